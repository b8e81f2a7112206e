/*
 * Holds one comment on a song as six public string fields, all filled at once by the constructor.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
 * 歌曲评论
 */
public class SongComment implements Serializable {


	/**
	 * 歌曲评论ID
	 */
	public String songshanCommentId;
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 用户图像
	 */
	public String userPhoto;
	/**
	 * 用户名
	 */
	public String nickName;
	/**
	 * 点评内容
	 */
	public String songshanContent;
	/**
	 * 创建时间
	 */
	public String createDate;


	/**
	 * Stores the arguments in the given order without checks. Because all six are Strings,
	 * swapping two at a call site still compiles but puts values in the wrong fields.
	 */
	public SongComment(String songshanCommentId,String userId,String userPhoto,String nickName,String songshanContent,String createDate)
	{
		this.songshanCommentId=songshanCommentId;
		this.userId=userId;
		this.userPhoto=userPhoto;
		this.nickName=nickName;
		this.songshanContent=songshanContent;
		this.createDate=createDate;
	}


}
