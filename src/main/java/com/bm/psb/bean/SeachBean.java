/*
 * Holds one search result with a Type string, album, singer and track data, display colors and a
 * collect flag, all kept as strings. Accessors store and return fields unchanged except
 * getTracksTimes, which turns the stored time string into seconds through Tools.isNull and a split
 * on ":". toString prints every stored field except isCollect and shows the raw TracksTimes string
 * rather than seconds.
 */
package com.bm.psb.bean;

import com.bm.psb.util.Tools;

import java.io.Serializable;

/**
 * With no serialVersionUID, the runtime derives one from the class shape, so adding or renaming a
 * field breaks reading older serialized copies.
 */
@SuppressWarnings("serial")
public class SeachBean implements Serializable {
	/**
	 * Type is only stored and printed; nothing in this class branches on it.
	 */
	private String Type;
	private String AlbumDesc;
	private String AlbumId;
	private String AlbumName;
	private String AlbumPhoto;
	private String Album_Large_url;
	private String Album_middle_url;
	private String SingId;
	private String SingName;
	private String SingPhoto;
	private String TracksId;
	private String TracksName;
	private String TracksLyrics;
	private String TracksUrl;
	private String TracksPhoto;
	private String TracksLength;
	private String TracksTimes;

	public String getAlbumDesc() {
		return AlbumDesc;
	}

	public void setAlbumDesc(String albumDesc) {
		AlbumDesc = albumDesc;
	}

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

	public String getAlbum_Large_url() {
		return Album_Large_url;
	}

	public void setAlbum_Large_url(String album_Large_url) {
		Album_Large_url = album_Large_url;
	}

	public String getAlbum_middle_url() {
		return Album_middle_url;
	}

	public void setAlbum_middle_url(String album_middle_url) {
		Album_middle_url = album_middle_url;
	}

	public String getSingId() {
		return SingId;
	}

	public void setSingId(String singId) {
		SingId = singId;
	}

	public String getSingName() {
		return SingName;
	}

	public void setSingName(String singName) {
		SingName = singName;
	}

	public String getSingPhoto() {
		return SingPhoto;
	}

	public void setSingPhoto(String singPhoto) {
		SingPhoto = singPhoto;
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

	/**
	 * These two and the fields below are declared between accessors but are private strings like
	 * the rest, null until set.
	 */
	private String background;
	private String word_color;

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	private String isCollect;
	private String TracksBigPhoto;

	public String getTracksBigPhoto() {
		return TracksBigPhoto;
	}

	public void setTracksBigPhoto(String tracksBigPhoto) {
		TracksBigPhoto = tracksBigPhoto;
	}

	public String getTracksId() {
		return TracksId;
	}

	public void setTracksId(String tracksId) {
		TracksId = tracksId;
	}

	public String getTracksLength() {
		return TracksLength;
	}

	public void setTracksLength(String tracksLength) {
		TracksLength = tracksLength;
	}

	public String getTracksLyrics() {
		return TracksLyrics;
	}

	public void setTracksLyrics(String tracksLyrics) {
		TracksLyrics = tracksLyrics;
	}

	public String getTracksName() {
		return TracksName;
	}

	public void setTracksName(String tracksName) {
		TracksName = tracksName;
	}

	public String getTracksPhoto() {
		return TracksPhoto;
	}

	public void setTracksPhoto(String tracksPhoto) {
		TracksPhoto = tracksPhoto;
	}

	// Seconds from the 2nd and 3rd ":"-separated parts; 4 minutes when unset
	public int getTracksTimes() {
		int trackTime = 4 * 60;
		// The default differs from DtHotTrack's 180 seconds, so the same missing time yields 240
		// here.
		if (!Tools.isNull(TracksTimes)) {
			// Fewer than three parts throws ArrayIndexOutOfBoundsException and a non-numeric part
			// NumberFormatException; the first part is not read.
			String[] times = TracksTimes.split(":");
			// Example: "00:04:10" splits to [00, 04, 10], so 4 * 60 + 10 = 250 seconds.
			trackTime = Integer.parseInt(times[1]) * 60
					+ Integer.parseInt(times[2]);
		}
		return trackTime;
	}

	/**
	 * Stores the raw string; a malformed value fails only when getTracksTimes parses it, on every
	 * call.
	 */
	public void setTracksTimes(String tracksTimes) {
		TracksTimes = tracksTimes;
	}

	public String getTracksUrl() {
		return TracksUrl;
	}

	public void setTracksUrl(String tracksUrl) {
		TracksUrl = tracksUrl;
	}

	private String TracksWapUrl;

	public String getTracksWapUrl() {
		return TracksWapUrl;
	}

	public void setTracksWapUrl(String tracksWapUrl) {
		TracksWapUrl = tracksWapUrl;
	}

	@Override
	public String toString() {
		// Built by concatenation, so null fields print as "null"; TracksTimes appears raw, not as
		// seconds, and isCollect is left out.
		return "SeachBean [AlbumDesc=" + AlbumDesc + ", AlbumId=" + AlbumId
				+ ", AlbumName=" + AlbumName + ", AlbumPhoto=" + AlbumPhoto
				+ ", Album_Large_url=" + Album_Large_url + ", Album_middle_url="
				+ Album_middle_url + ", SingId=" + SingId + ", SingName="
				+ SingName + ", SingPhoto=" + SingPhoto + ", background="
				+ background + ", word_color=" + word_color + ", Type=" + Type
				+ ", TracksBigPhoto=" + TracksBigPhoto + ", TracksId="
				+ TracksId + ", TracksLength=" + TracksLength
				+ ", TracksLyrics=" + TracksLyrics + ", TracksName="
				+ TracksName + ", TracksPhoto=" + TracksPhoto
				+ ", TracksTimes=" + TracksTimes + ", TracksUrl=" + TracksUrl
				+ ", TracksWapUrl=" + TracksWapUrl + "]";
	}

}
