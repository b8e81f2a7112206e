/*
 * Holds one album's details as plain string fields, plus the list of DataTrack entries that belong
 * to it, each with a getter and setter. Nothing is computed or validated. Each getter returns the
 * stored reference, so callers share the same list that was set. Counts and flags are kept as
 * text, so any numeric or yes/no use needs parsing by the caller. Because DataTrack is also
 * Serializable, the album can be written out together with its tracks.
 */
package com.bm.psb.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumDetail implements Serializable {
    /**
     * Package-private with no initializer, so it stays null until setDataTrack is called or the
     * field is assigned directly; callers must check for null before iterating.
     */
    ArrayList<DataTrack> dataTrack;
    private String Album_Large_url;
    private String TracksBigPhoto;
    /**
     * A flag held as text; no value is checked here, so any string the source supplies, including
     * null, is kept as it is.
     */
    private String isCollect;
    private String msg;
    /**
     * result and msg are stored verbatim next to the album data; this class never reads or
     * interprets them.
     */
    private String result;
    /**
     * Both counts are strings, so a caller that sorts or adds them must parse them first and
     * handle null or non-numeric text.
     */
    private String albumSongListenCount;
    private String albumCommentCount;
    private String AlbumName; // 专辑名称
    private String isProduct;
    private String AlbumPhoto; // 专辑图片
    private String SingName; // 歌手名字
    private String SingId; // 歌手id
    private String SingPhoto; // 歌手照片
    private String AlbumDesc; // 专辑介绍

    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }
    private String productId;
    public String getAlbum_Large_url() {
        return Album_Large_url;
    }
    public void setAlbum_Large_url(String album_Large_url) {
        Album_Large_url = album_Large_url;
    }
    public String getTracksBigPhoto() {
        return TracksBigPhoto;
    }
    public void setTracksBigPhoto(String tracksBigPhoto) {
        TracksBigPhoto = tracksBigPhoto;
    }
    public String getIsCollect() {
        return isCollect;
    }
    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getResult() {
        return result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public String getAlbumSongListenCount() {
        return albumSongListenCount;
    }
    public void setAlbumSongListenCount(String albumSongListenCount) {
        this.albumSongListenCount = albumSongListenCount;
    }
    public String getAlbumCommentCount() {
        return albumCommentCount;
    }
    public void setAlbumCommentCount(String albumCommentCount) {
        this.albumCommentCount = albumCommentCount;
    }

    public String getIsProduct() {
        return isProduct;
    }
    public void setIsProduct(String isProduct) {
        this.isProduct = isProduct;
    }

    public String getAlbumName() {
        return AlbumName;
    }
    public void setAlbumName(String albumName) {
        AlbumName = albumName;
    }

    public String getAlbumPhoto() {
        return AlbumPhoto;
    }
    public void setAlbumPhoto(String albumPhoto) {
        AlbumPhoto = albumPhoto;
    }

    public String getSingName() {
        return SingName;
    }
    public void setSingName(String singName) {
        SingName = singName;
    }

    public String getSingId() {
        return SingId;
    }
    public void setSingId(String singId) {
        SingId = singId;
    }

    public String getSingPhoto() {
        return SingPhoto;
    }
    public void setSingPhoto(String singPhoto) {
        SingPhoto = singPhoto;
    }

    public String getAlbumDesc() {
        return AlbumDesc;
    }
    public void setAlbumDesc(String albumDesc) {
        AlbumDesc = albumDesc;
    }
    /**
     * Returns the stored list itself, not a copy, so adding or removing tracks through it changes
     * this object.
     */
    public ArrayList<DataTrack> getDataTrack() {
        return dataTrack;
    }

    public void setDataTrack(ArrayList<DataTrack> dataTrack) {
        this.dataTrack = dataTrack;
    }
}
