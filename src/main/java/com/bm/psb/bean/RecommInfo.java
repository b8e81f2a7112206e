/*
 * Holds one recommended track as received: track ids, names, lyrics, links and images, album and
 * singer details, display colors and a collect flag, all stored as strings. Each accessor only
 * stores or returns its field, so unlike DtHotTrack and SeachBean, getTracksTimes here returns the
 * raw time string with no parsing and no default.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and any field
 * change breaks reading older serialized copies.
 */
@SuppressWarnings("serial")
public class RecommInfo implements Serializable {
	private String TracksId;
	private String TracksName;
	private String TracksLyrics;
	private String TracksUrl;
	private String TracksPhoto;
	private String TracksBigPhoto;
	private String AlbumPhoto;
	private String TracksLength;
	private String SingName;
	private String SingId;
	private String TracksTimes;
	private String AlbumDesc;
	/**
	 * background and word_color are kept exactly as set; nothing here checks their format.
	 */
	private String   background;
	private String  word_color;
	public String   getBackground() {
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

	public String getAlbumDesc() {
		return AlbumDesc;
	}

	public void setAlbumDesc(String albumDesc) {
		AlbumDesc = albumDesc;
	}

	public String getAlbumName() {
		return AlbumName;
	}

	public void setAlbumName(String albumName) {
		AlbumName = albumName;
	}

	public String getAlbumId() {
		return AlbumId;
	}

	public void setAlbumId(String albumId) {
		AlbumId = albumId;
	}

	/**
	 * These fields sit between accessors but are private strings like those above.
	 */
	private String AlbumName;
	private String AlbumId;
	private String TracksWapUrl;
	
	public String getTracksWapUrl() {
		return TracksWapUrl;
	}

	public void setTracksWapUrl(String tracksWapUrl) {
		TracksWapUrl = tracksWapUrl;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	private String isCollect;

	/**
	 * Returns the stored string; callers that need seconds must parse it themselves, and null
	 * comes back when unset.
	 */
	public String getTracksTimes() {
		return TracksTimes;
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

	public String getAlbumPhoto() {
		return AlbumPhoto;
	}

	public void setAlbumPhoto(String albumPhoto) {
		AlbumPhoto = albumPhoto;
	}

	public String getTracksLength() {
		return TracksLength;
	}

	public void setTracksLength(String tracksLength) {
		TracksLength = tracksLength;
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

	/**
	 * Declared last but read by getSingPhoto above; like the rest, null until set.
	 */
	private String SingPhoto;

}
