/*
 * Carries one song list's display data as strings: photo, id, name, collect flag, WAP link, owner
 * nickname and two counts. Fields are package-private and scattered among the accessors, which
 * only store and return values.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
* @ClassName: MySongShanInfo
* @Description: 首页:推荐歌单
* 
* 获取歌单信息
*/
public class MySongShanInfo implements Serializable{
	
	/**
	 * No serialVersionUID is declared, so the runtime derives one and any field change breaks
	 * reading older serialized copies.
	 */
	String albumPhoto;
	String songshanId;
	String songshanName;
	String isCollect;
	String songshanWapUrl;
	
	public String getSongshanWapUrl() {
		return songshanWapUrl;
	}

	public void setSongshanWapUrl(String songshanWapUrl) {
		this.songshanWapUrl = songshanWapUrl;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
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
	 * Declared here but used by the accessors above; the counts stay strings and are never parsed.
	 */
	String nickName;
	String singCount;
	String commCount;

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

	
}
