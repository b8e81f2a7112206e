/*
 * Describes one track inside a song list. It has the same fields as TrackInfo plus AlbumPhoto, all
 * private strings with plain accessors that store values unchecked. The only computed accessor is
 * getTracksTimes, which turns the colon-separated duration text into an int of seconds, or a fixed
 * default when Tools.isNull reports the text as unset.
 */
package com.bm.psb.bean;

import com.bm.psb.util.Tools;

import java.io.Serializable;

public class TrackInfoSongShan implements Serializable {

	private String AlbumId; // 专辑ID
	private String Album_middle_url;
	private String TracksId; // 歌曲ID
	private String TracksName; // 歌曲名称
	private String SingName; // 演唱者名称
	private String TracksLyrics; // 歌词文件
	private String TracksUrl; // 歌曲地址
	private String TracksPhoto; // 歌曲头像图片
	/**
	 * Sits alongside TracksPhoto and TracksBigPhoto as a separate image field; each is set and
	 * read independently.
	 */
	private String AlbumPhoto; // 专辑头像图片
	private String TracksBigPhoto; // 歌曲背景图片
	private String isCollect; // 是否收藏
	private String TracksTimes; // 歌曲长度
	private String TracksWapUrl;

	public String getAlbumPhoto() {
		return AlbumPhoto;
	}

	public void setAlbumPhoto(String albumPhoto) {
		AlbumPhoto = albumPhoto;
	}

	public String getTracksWapUrl() {
		return TracksWapUrl;
	}

	public void setTracksWapUrl(String tracksWapUrl) {
		TracksWapUrl = tracksWapUrl;
	}

	/**
	 * The return type is int seconds while the setter takes the raw string. The stored text needs
	 * at least three colon-separated numeric parts, otherwise ArrayIndexOutOfBoundsException or
	 * NumberFormatException reaches the caller.
	 */
	public int getTracksTimes() {
		if (!Tools.isNull(TracksTimes)) {
			String[] time = TracksTimes.split(":");
			// Part 1 counts as minutes and part 2 as seconds, and part 0 is not read. For example,
			// "00:02:45" becomes 2*60+45 = 165.
			return Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
		} else {
			// Text that Tools.isNull treats as unset returns 180 seconds without parsing.
			return 180;

		}
	}

	public void setTracksTimes(String tracksTimes) {
		TracksTimes = tracksTimes;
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

	public String getSingName() {
		return SingName;
	}

	public void setSingName(String singName) {
		SingName = singName;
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

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

}
