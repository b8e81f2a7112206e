package com.bm.psb.bean;

import java.util.ArrayList;

/**
 * 评论. toNickName 为 "0" 时是一级评论, 它的回复在 dataTwo 里; 回复的 commentId 是所在一级评论的id.
 */
public class Comment extends SongComment {
	private static final long serialVersionUID = 1L;

	public String commentId;
	public String toNickName;
	/**
	 * Starts as an empty list, so a first-level comment whose JSON has no dataTwo still yields no
	 * replies rather than null.
	 */
	public ArrayList<Comment> dataTwo = new ArrayList<Comment>();

	/**
	 * Passes null for all six parent constructor arguments, so every inherited field starts empty
	 * until it is filled from JSON.
	 */
	public Comment() {
		super(null, null, null, null, null, null);
	}

	public String getSongshanCommentId() {
		return songshanCommentId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public String getNickName() {
		return nickName;
	}

	public String getToNickName() {
		return toNickName;
	}

	public String getSongshanContent() {
		return songshanContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public ArrayList<Comment> getDataTwo() {
		return dataTwo;
	}
}
