/*
 * Serializable pair of strings naming a music style and its video, with accessors and a toString
 * that prints both.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
 * @ClassName: MyMusicTypeInfo
 * @Description: 风格视频
 * 获取所有专辑风格的专辑视频
 */
public class MyMusicTypeInfo implements Serializable {

	/**
	 * Package-private, so classes in this package can read and write these without the accessors.
	 */
	String musicStyleVideo;
	String musicStyleName;

	public String getMusicStyleName() {
		return musicStyleName;
	}

	public void setMusicStyleName(String musicStyleName) {
		this.musicStyleName = musicStyleName;
	}

	public String getMusicStyleVideo() {
		return musicStyleVideo;
	}

	public void setMusicStyleVideo(String musicStyleVideo) {
		this.musicStyleVideo = musicStyleVideo;
	}

	@Override
	public String toString() {
		return "MyMusicTypeInfo [musicStyleName=" + musicStyleName
				+ ", musicStyleVideo=" + musicStyleVideo + "]";
	}

}
