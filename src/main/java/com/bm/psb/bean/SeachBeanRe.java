/*
 * Holds one search-history entry as four string fields and flattens them into a single
 * pipe-separated record.
 */
package com.bm.psb.bean;

import java.io.Serializable;

public class SeachBeanRe implements Serializable
{
	private String SingName="";
	private String AlbumName="";
	private String TracksName="";
	private String Type="";		//1代表是单曲,2代表是专辑
	/**
	 * Joins the fields in the order Type|SingName|AlbumName|TracksName. Unset fields give empty
	 * segments, and a value that itself contains "|" adds an extra segment.
	 */
	public String getSeachBeanReData()
	{
		return Type+"|"+SingName+"|"+AlbumName+"|"+TracksName;
	}
	public String getSingName() {
		return SingName;
	}
	public void setSingName(String singName) {
		SingName = singName;
	}
	public String getAlbumName() {
		return AlbumName;
	}
	public void setAlbumName(String albumName) {
		AlbumName = albumName;
	}
	public String getTracksName() {
		return TracksName;
	}
	public void setTracksName(String tracksName) {
		TracksName = tracksName;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
}
