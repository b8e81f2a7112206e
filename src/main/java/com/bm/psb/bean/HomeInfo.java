/*
 * Holds one parsed response for the home view: a status message and code plus three lists, of
 * AlbumItem, DtRecommend entries and DtHotTrack entries. Every field is set and read only through
 * plain accessors, so each list is stored and returned as the same object passed in and stays null
 * until its setter runs. The two nested classes are inner rather than static, so each instance is
 * tied to a HomeInfo and is serialized together with it. Only DtHotTrack adds logic, turning its
 * time string into seconds.
 */
package com.bm.psb.bean;

import com.bm.psb.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Without a serialVersionUID the runtime derives one from the class shape, so adding, removing or
 * retyping a field makes earlier serialized HomeInfo data unreadable.
 */
@SuppressWarnings("serial")
public class HomeInfo implements Serializable {
	private String msg;//返回状态信息
	private String result;//返回状态码
	/**
	 * Getters hand back these same list instances, so a caller that modifies a returned list
	 * changes this object's contents.
	 */
	private ArrayList<AlbumItem> dtAlbum;
	private ArrayList<DtRecommend> dtRecommend;
	private ArrayList<DtHotTrack> dtHotTrack;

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

	public ArrayList<AlbumItem> getDtAlbum() {
		return dtAlbum;
	}

	public void setDtAlbum(ArrayList<AlbumItem> dtAlbum) {
		this.dtAlbum = dtAlbum;
	}

	public ArrayList<DtRecommend> getDtRecommend() {
		return dtRecommend;
	}

	public void setDtRecommend(ArrayList<DtRecommend> dtRecommend) {
		this.dtRecommend = dtRecommend;
	}

	public ArrayList<DtHotTrack> getDtHotTrack() {
		return dtHotTrack;
	}

	public void setDtHotTrack(ArrayList<DtHotTrack> dtHotTrack) {
		this.dtHotTrack = dtHotTrack;
	}

	/**
	 * Inner class: creating one needs an enclosing HomeInfo, written as home.new DtRecommend(),
	 * and its hidden outer reference is serialized with it.
	 */
	public class DtRecommend implements Serializable {
		private String songshanId;
		private String songshanName;
		private String userName;
		private String songShanUrl;
		/**
		 * Counts and isCollect are kept as strings exactly as set; nothing here parses them.
		 */
		private String trackListentCount;
		private String collectCount;
		private String isCollect;
		public String getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}

		public String getSongshanId() {
			return songshanId;
		}

		public void setSongshanId(String songshanId) {
			this.songshanId = songshanId;
		}

		public String getSongshanName() {
			return songshanName;
		}

		public void setSongshanName(String songshanName) {
			this.songshanName = songshanName;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getSongShanUrl() {
			return songShanUrl;
		}

		public void setSongShanUrl(String songShanUrl) {
			this.songShanUrl = songShanUrl;
		}

		public String getTrackListentCount() {
			return trackListentCount;
		}

		public void setTrackListentCount(String trackListentCount) {
			this.trackListentCount = trackListentCount;
		}

		public String getCollectCount() {
			return collectCount;
		}

		public void setCollectCount(String collectCount) {
			this.collectCount = collectCount;
		}
	}

	/**
	 * Also an inner class tied to its HomeInfo; its fields are declared between the accessors, but
	 * every one is a private String.
	 */
	public class DtHotTrack implements Serializable {

		public String getTracksWapUrl() {
			return TracksWapUrl;
		}

		public void setTracksWapUrl(String tracksWapUrl) {
			TracksWapUrl = tracksWapUrl;
		}

		private String TracksWapUrl;
		public String getAlbumId() {
			return AlbumId;
		}

		public void setAlbumId(String albumId) {
			AlbumId = albumId;
		}

		public String getTracksLength() {
			return TracksLength;
		}

		public void setTracksLength(String tracksLength) {
			TracksLength = tracksLength;
		}

		// Seconds from the 2nd and 3rd ":"-separated parts; 3 minutes when unset
		public int getTracksTimes() {
			int trackTime = 3 * 60;
			if (!Tools.isNull(TracksTimes)) {
				// A value with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
				// non-numeric part throws NumberFormatException; the first part is never read.
				String[] times = TracksTimes.split(":");
				// Example: "00:03:25" splits to [00, 03, 25], giving 3 * 60 + 25 = 205 seconds.
				trackTime = Integer.parseInt(times[1]) * 60
						+ Integer.parseInt(times[2]);
			}
			return trackTime;
		}

		/**
		 * Stores the raw string; parsing happens on each getTracksTimes call, so a malformed value
		 * fails only when read.
		 */
		public void setTracksTimes(String tracksTimes) {
			TracksTimes = tracksTimes;
		}

		private String AlbumId;
		private String TracksLength;
		private String AlbumPhoto;

		public String getAlbumPhoto() {
			return AlbumPhoto;
		}

		public void setAlbumPhoto(String albumPhoto) {
			AlbumPhoto = albumPhoto;
		}

		private String TracksBigPhoto;
		private String isCollect;
		public String getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(String isCollect) {
			this.isCollect = isCollect;
		}

		private String TracksId;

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

		private String TracksName;
		private String TracksLyrics;
		private String TracksUrl;
		private String SingName;
		private String TracksPhoto;
		/**
		 * Raw time string used only by getTracksTimes; no getter returns it unparsed.
		 */
		private String TracksTimes;

	}

}
