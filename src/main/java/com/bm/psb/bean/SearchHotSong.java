/*
 * Holds one hot-song entry as private string fields with a getter and setter for each. Only
 * getTracksTimes does any work: it turns the stored colon-separated duration text into seconds.
 * Tools.isNull decides whether that text is parsed or a fixed fallback is used.
 */
package com.bm.psb.bean;

import com.bm.psb.util.Tools;

import java.io.Serializable;

public class SearchHotSong implements Serializable {
	private String AlbumId; // 专辑ID
	private String TracksId; // 歌曲ID
	private String TracksName; // 歌曲名称
	private String TracksLyrics; // 歌词文件
	private String TracksUrl; // 歌曲地址
	private String SingName; // 歌手名称
	private String AlbumPhoto; // 专辑图片
	private String Album_middle_url; // 正方形小图
	private String Album_Large_url; // 大图
	private String isCollect; // 是否收藏
	private String TracksTimes; // 歌曲长度
	private String TracksWapUrl; // 歌曲的wap 分享界面连接

	public String getTracksWapUrl() {
		return TracksWapUrl;
	}

	public void setTracksWapUrl(String tracksWapUrl) {
		TracksWapUrl = tracksWapUrl;
	}

	/**
	 * Returns an int of seconds while setTracksTimes takes the raw string. The text needs at least
	 * three colon-separated numeric parts. Fewer parts throw ArrayIndexOutOfBoundsException,
	 * non-digits throw NumberFormatException, and neither is caught here.
	 */
	public int getTracksTimes() {
		if (!Tools.isNull(TracksTimes)) {
			String[] time = TracksTimes.split(":");
			// Treats part 1 as minutes and part 2 as seconds and does not use part 0. For example,
			// "00:03:25" gives 3*60+25 = 205, and "01:03:25" also gives 205.
			return Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
		} else {
			// When Tools.isNull reports the text as unset, a fixed 180 seconds is returned instead
			// of parsing.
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

	public String getSingName() {
		return SingName;
	}

	public void setSingName(String singName) {
		SingName = singName;
	}

	public String getAlbumPhoto() {
		return AlbumPhoto;
	}

	public void setAlbumPhoto(String albumPhoto) {
		AlbumPhoto = albumPhoto;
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

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

}
