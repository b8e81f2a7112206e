/*
 * Holds one magazine's vote data: id, photo, content text, an isproduct flag kept as a string, and
 * a list of DatatTrack entries. Each DatatTrack carries its own list of DataUser entries plus a
 * userPercentage string. Nesting is done with inner classes, so a DataUser belongs to a
 * DatatTrack, which belongs to a MagazineVoteInfo. All accessors store and return references
 * directly with no checks, so the lists remain null until set.
 */
package com.bm.psb.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * DatatTrack and its DataUser are Serializable too, so this object serializes with its tracks and
 * their users.
 */
@SuppressWarnings("serial")
public class MagazineVoteInfo implements Serializable {
	/**
	 * Without a serialVersionUID the runtime computes one from this class, so changing its fields
	 * breaks reading data serialized before the change.
	 */
	private String magazineId;
	private String magazinePhoto;
	private String magazineContent;
	private String isproduct;
	private ArrayList<DatatTrack> datatTrack;

	public String getMagazineId() {
		return magazineId;
	}

	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}

	public String getMagazinePhoto() {
		return magazinePhoto;
	}

	public void setMagazinePhoto(String magazinePhoto) {
		this.magazinePhoto = magazinePhoto;
	}

	public String getMagazineContent() {
		return magazineContent;
	}

	public void setMagazineContent(String magazineContent) {
		this.magazineContent = magazineContent;
	}

	public String getIsproduct() {
		return isproduct;
	}

	public void setIsproduct(String isproduct) {
		this.isproduct = isproduct;
	}

	public ArrayList<DatatTrack> getDatatTrack() {
		return datatTrack;
	}

	public void setDatatTrack(ArrayList<DatatTrack> datatTrack) {
		this.datatTrack = datatTrack;
	}

	/**
	 * Inner class: construct it as info.new DatatTrack(); its hidden reference to the enclosing
	 * MagazineVoteInfo is part of its serialized form.
	 */
	public class DatatTrack implements Serializable {
		private String songVoteId;

		public String getSongVoteId() {
			return songVoteId;
		}

		public void setSongVoteId(String songVoteId) {
			this.songVoteId = songVoteId;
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

		public String getTracksLyrics() {
			return TracksLyrics;
		}

		public void setTracksLyrics(String tracksLyrics) {
			TracksLyrics = tracksLyrics;
		}

		private String TracksId;
		private String TracksName;
		private String TracksUrl;
		private String SingName;
		private String TracksLyrics;
		/**
		 * Voters for this track; userPercentage below is a separate, unparsed string.
		 */
		private ArrayList<DataUser> dataUser;

		public String getUserPercentage() {
			return userPercentage;
		}

		public void setUserPercentage(String userPercentage) {
			this.userPercentage = userPercentage;
		}

		private String userPercentage;
		public ArrayList<DataUser> getDataUser() {
			return dataUser;
		}

		public void setDataUser(ArrayList<DataUser> dataUser) {
			this.dataUser = dataUser;
		}

		/**
		 * Inner class of DatatTrack, created as track.new DataUser(); serializing one also writes
		 * its track and, through that, the MagazineVoteInfo.
		 */
		public class DataUser implements Serializable {
			private String userId;
			private String nickName;

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getNickName() {
				return nickName;
			}

			public void setNickName(String nickName) {
				this.nickName = nickName;
			}

			public String getUserPhoto() {
				return userPhoto;
			}

			public void setUserPhoto(String userPhoto) {
				this.userPhoto = userPhoto;
			}

			private String userPhoto;
		}

	}

}
