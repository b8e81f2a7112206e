/*
 * Represents one track, with string fields for ids, names, addresses, images and counters. An
 * all-argument constructor fills them, and accessors read and change them afterwards. Two getters
 * convert instead of returning raw text. getTracksLength turns a size string into kilobytes and
 * writes the stripped text back into the field. getTracksTimes turns a colon-separated duration
 * into seconds, with a fixed fallback when Tools.isNull accepts the stored value.
 */
package com.bm.psb.bean;

import com.bm.psb.util.Tools;

import java.io.Serializable;

public class DataTrack implements Serializable {
    private String TracksId;
    private String TracksName;
    private String TracksLyrics;
    private String TracksUrl;
    private String SingName;
    private String AlbumId;
    private String AlbumPhoto;
    private String Album_middle_url;
    private String TracksPhoto;
    private String TracksBigPhoto;
    private String TracksLength;
    private String TracksTimes;
    /**
     * Counters and the collect flag are strings, so any arithmetic or yes/no test needs parsing by
     * the caller.
     */
    private String trackListentCount;// 播放量
    private String trackCommentCount;// 评论量
    private String isCollect;// 是否收藏
    private String TracksWapUrl;

    public String getAlbum_Large_url() {
        return Album_Large_url;
    }

    public void setAlbum_Large_url(String album_Large_url) {
        Album_Large_url = album_Large_url;
    }

    /**
     * Declared after its accessors; it is filled by the last constructor argument, albumLargeUrl.
     */
    private String Album_Large_url;

    /**
     * Takes seventeen Strings and assigns them in order. TracksLength and TracksTimes are stored
     * raw; their format is only checked later, when the converting getters parse them.
     */
    public DataTrack(String tracksId, String tracksName, String TracksLyrics,
                     String tracksUrl, String singName, String albumId,
                     String albumPhoto, String album_middle_url, String tracksPhoto,
                     String tracksBigPhoto, String tracksLength, String tracksTimes,
                     String trackListentCount, String trackCommentCount,
                     String isCollect, String tracksWapUrl, String albumLargeUrl) {
        super();
        TracksId = tracksId;
        TracksName = tracksName;
        this.TracksLyrics = TracksLyrics;
        TracksUrl = tracksUrl;
        SingName = singName;
        AlbumId = albumId;
        AlbumPhoto = albumPhoto;
        this.Album_middle_url = album_middle_url;
        this.TracksPhoto = tracksPhoto;
        TracksBigPhoto = tracksBigPhoto;
        this.TracksLength = tracksLength;
        TracksTimes = tracksTimes;
        this.trackListentCount = trackListentCount;
        this.trackCommentCount = trackCommentCount;
        this.isCollect = isCollect;
        TracksWapUrl = tracksWapUrl;
        Album_Large_url = albumLargeUrl;
    }

    public String getTracksWapUrl() {
        return TracksWapUrl;
    }

    public void setTracksWapUrl(String TracksWapUrl) {
        this.TracksWapUrl = TracksWapUrl;
    }

    public String getAlbumId() {
        return AlbumId;
    }

    public void setAlbumId(String albumId) {
        AlbumId = albumId;
    }

    public String getAlbum_middle_url() {
        return Album_middle_url;
    }

    public void setAlbum_middle_url(String album_middle_url) {
        Album_middle_url = album_middle_url;
    }

    public String getSingName() {
        return SingName;
    }

    public void setSingName(String singName) {
        SingName = singName;
    }

    // Size string such as "3.5M" converted to kilobytes
    public float getTracksLength() {
        // Writes the stripped text back into TracksLength. The next call finds no M and parses the
        // same number again, so repeated calls return the same result.
        TracksLength = TracksLength.replace("M", "");
        // For "3.5M" this gives 3.5 * 1024 = 3584.0. A null field throws NullPointerException at
        // the replace, and text that is still non-numeric after stripping throws
        // NumberFormatException.
        return Float.parseFloat(TracksLength) * 1024;
    }

    public void setTracksLength(String tracksLength) {
        TracksLength = tracksLength;
    }

    // Duration "h:m:s" in seconds, 240 when unknown
    public int getTracksTimes() {
        // When Tools.isNull accepts the raw string, the method returns 60 * 4 = 240 without
        // parsing.
        if (Tools.isNull(TracksTimes)) {
            return 60 * 4;
        }
        // Splitting on colons needs at least three parts. With fewer, the index access below
        // throws ArrayIndexOutOfBoundsException.
        String[] strings = TracksTimes.split(":");
        // Sums only the second and third parts, as minutes and seconds: "00:03:45" gives 3 * 60 +
        // 45 = 225. The first part is not added, so "01:03:45" also gives 225.
        return Integer.parseInt(strings[1]) * 60
                + Integer.parseInt(strings[2]);
    }

    public void setTracksTimes(String tracksTimes) {
        TracksTimes = tracksTimes;
    }

    public String getTracksId() {
        return TracksId;
    }

    public void setTracksId(String tracksId) {
        TracksId = tracksId;
    }

    public String getTracksName() {
        return TracksName;
    }

    public void setTracksName(String tracksName) {
        TracksName = tracksName;
    }

    public String getTracksLyrics() {
        return TracksLyrics;
    }

    public void setTracksLyrics(String tracksLyrics) {
        TracksLyrics = tracksLyrics;
    }

    public String getTracksUrl() {
        return TracksUrl;
    }

    public void setTracksUrl(String tracksUrl) {
        TracksUrl = tracksUrl;
    }

    public String getAlbumPhoto() {
        return AlbumPhoto;
    }

    public void setAlbumPhoto(String albumPhoto) {
        AlbumPhoto = albumPhoto;
    }

    public String getTracksPhoto() {
        return TracksPhoto;
    }

    public void setTracksPhoto(String tracksPhoto) {
        TracksPhoto = tracksPhoto;
    }

    public String getTracksBigPhoto() {
        return TracksBigPhoto;
    }

    public void setTracksBigPhoto(String tracksBigPhoto) {
        TracksBigPhoto = tracksBigPhoto;
    }

    public String getTrackListentCount() {
        return trackListentCount;
    }

    public void setTrackListentCount(String trackListentCount) {
        this.trackListentCount = trackListentCount;
    }

    public String getTrackCommentCount() {
        return trackCommentCount;
    }

    public void setTrackCommentCount(String trackCommentCount) {
        this.trackCommentCount = trackCommentCount;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

}
