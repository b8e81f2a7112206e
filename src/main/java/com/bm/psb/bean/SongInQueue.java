/*
 * Represents one queued song. Descriptive data comes in through the constructor; songSize and
 * totalReadCount start at 0 and are set later through their setters. The collection flag arrives
 * as a string and is kept as a boolean.
 */
package com.bm.psb.bean;

import com.bm.psb.util.Tools;

import java.io.Serializable;

public class SongInQueue implements Serializable 
{
	public String songId;// 歌曲ID
	public String songName;
	public int songSize;//歌曲大小
	public int totalReadCount;//总的读取字节数

	private boolean	isCollected;//是否被收藏
	public String artistName;//演唱者名称
	public String artistPhoto;//演唱者头像
	public String songLocalPath;//歌曲存储路径

	public String songUrl; //歌曲地址
	public String songLrc; //歌词文件
	public int songTime; //歌曲长度
	public String album_id;  //专辑ID
	public String songWapUrl; //歌曲分享连接

	public SongInQueue(String songId,String songName,String songLocalPath,String songUrl,int songTime,String artistName,String artistPhoto,String songLrc,String songWapUrl,String isCollect,String album_id)
	{
		this.songId=songId;
		this.songName=songName;
		this.songLocalPath = songLocalPath;
		this.songUrl=songUrl;
		this.songTime=songTime;
		this.artistName=artistName;
		this.artistPhoto=artistPhoto;
		this.songLrc=songLrc;
		this.songWapUrl=songWapUrl;
		// Only the exact string "1" marks the song as collected; null, "0" or any other value
		// leaves it false. Calling equals on the constant avoids a NullPointerException when
		// isCollect is null.
		if("1".equals(isCollect))
		{
			this.isCollected=true;
		}
		else
		{
			this.isCollected=false;
		}
		this.album_id=album_id;
		// Runs after every constructor field is assigned, so the logged text is complete. songSize
		// and totalReadCount still show 0 at this point.
		Tools.Log("sq", this.toString());
		
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}
	
	public void setSongSize(int songSize)
	{
		this.songSize=songSize;
	}
	
	public int getSongSize()
	{
		return songSize;
	}
	public int getTotalReadCount() {
		return totalReadCount;
	}

	public void setTotalReadCount(int totalReadCount) {
		this.totalReadCount = totalReadCount;
	}

	/**
	 * Prints every field, so songLocalPath and all the URLs appear wherever this text is logged.
	 */
	@Override
	public String toString() {
		return "SongInQueue [songId=" + songId + ", songName=" + songName
				+ ", songSize=" + songSize + ", totalReadCount="
				+ totalReadCount + ", artistName=" + artistName
				+ ", artistPhoto=" + artistPhoto + ", songLocalPath="
				+ songLocalPath + ", songUrl=" + songUrl + ", songLrc="
				+ songLrc + ", songTime=" + songTime + ", songWapUrl="
				+ songWapUrl + ", album_id=" + album_id + ", isCollected="
				+ isCollected + "]";
	}
	
	
	
}
