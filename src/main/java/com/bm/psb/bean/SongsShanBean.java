/*
 * Holds one song-list summary as eight private string fields, each with a getter and setter.
 * Counts such as singCount and commCount stay strings, so callers must parse them before doing
 * arithmetic.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
 * 歌单
 */
public class SongsShanBean implements Serializable {
	/**
	 * Every field starts null until set, and no setter checks its value.
	 */
	private String songshanId; // 歌单ID
	private String songshanName; // 歌单名称
	private String nickName; // 创建用户名
	private String albumPhoto; // 歌单显示的图片
	/**
	 * Integer.parseInt on this value throws NumberFormatException if it is null or not numeric;
	 * that conversion is left to the caller.
	 */
	private String singCount; //歌曲总量
	private String commCount; //评论总数
	private String isRelease;//1为择期发售
	private String songshanWapUrl;	//歌单WAP连接

	 
	public String getSongshanWapUrl() {
		return songshanWapUrl;
	}
	public void setSongshanWapUrl(String songshanWapUrl) {
		this.songshanWapUrl = songshanWapUrl;
	}
	public String getIsRelease() {
		return isRelease;
	}
	public void setIsRelease(String isRelease) {
		this.isRelease = isRelease;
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
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAlbumPhoto() {
		return albumPhoto;
	}
	public void setAlbumPhoto(String albumPhoto) {
		this.albumPhoto = albumPhoto;
	}
	public String getSingCount() {
		return singCount;
	}
	public void setSingCount(String singCount) {
		this.singCount = singCount;
	}
	public String getCommCount() {
		return commCount;
	}
	public void setCommCount(String commCount) {
		this.commCount = commCount;
	}
	/**
	 * Lists six of the eight fields. isRelease and songshanWapUrl are left out, so printed or
	 * logged beans do not show them.
	 */
	@Override
	public String toString() {
		return "SongsShanBean [songshanId=" + songshanId + ", songshanName="
				+ songshanName + ", nickName=" + nickName + ", albumPhoto="
				+ albumPhoto + ", singCount=" + singCount + ", commCount="
				+ commCount + "]";
	}
	
}
