/*
 * Public-field holder of one lyric line and its timing values; ints start at 0, lrc at null.
 */
package com.bm.psb.bean;

public class LyricObject {

	public int begintime;
	public int endtime; 
	public int timeline;
	public String lrc;

	public LyricObject() {
	}

	@Override
	public String toString() {
		return "LyricObject [begintime=" + begintime + ", endtime=" + endtime
				+ ", timeline=" + timeline + ", lrc=" + lrc + "]";
	}

}
