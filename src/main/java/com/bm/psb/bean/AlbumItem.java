/*
 * Carries the summary of one album as eleven independent string fields, each with a plain getter
 * and setter. No field is derived from another. Setting one image address does not fill AlbumPhoto
 * or the other address. toString gives a readable dump of every field for logging.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class AlbumItem implements Serializable{
	private String AlbumId; // 专辑ID
	private String AlbumName; // 专辑名称
	private String AlbumPhoto; // 专辑图片
	private String SingName; // 歌手名字
	private String SingId; // 歌手id
	private String SingPhoto; // 歌手照片
	private String AlbumDesc; // 专辑介绍
	/**
	 * Album_middle_url and Album_Large_url are separate strings; nothing here picks one over the
	 * other or falls back when one is null.
	 */
	private String Album_middle_url;
	private String Album_Large_url;
	/**
	 * background and word_color are free-form text; no colour format is parsed or checked, so a
	 * malformed value only shows up where a caller uses it.
	 */
	private String background; //背景
	private String word_color;

	public String getAlbumId() {
		return AlbumId;
	}
	public void setAlbumId(String albumId) {
		AlbumId = albumId;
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
	public String getAlbum_middle_url() {
		return Album_middle_url;
	}
	public void setAlbum_middle_url(String album_middle_url) {
		Album_middle_url = album_middle_url;
	}
	public String getAlbum_Large_url() {
		return Album_Large_url;
	}
	public void setAlbum_Large_url(String album_Large_url) {
		Album_Large_url = album_Large_url;
	}
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public String getWord_color() {
		return word_color;
	}
	public void setWord_color(String word_color) {
		this.word_color = word_color;
	}
	@Override
	public String toString() {
		// Concatenates all eleven fields in declaration order into one line; a null field prints
		// as the word null rather than throwing.
		return "AlbumItem [AlbumId=" + AlbumId + ", AlbumName=" + AlbumName
				+ ", AlbumPhoto=" + AlbumPhoto + ", SingName=" + SingName
				+ ", SingId=" + SingId + ", SingPhoto=" + SingPhoto
				+ ", AlbumDesc=" + AlbumDesc + ", Album_middle_url="
				+ Album_middle_url + ", Album_Large_url=" + Album_Large_url
				+ ", background=" + background + ", word_color=" + word_color
				+ "]";
	}

}
