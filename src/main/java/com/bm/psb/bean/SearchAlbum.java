/*
 * Carries one album search response: result code, count and message as strings, plus the list of
 * DataAlbum entries.
 */
package com.bm.psb.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchAlbum implements Serializable
{
   String result;
   String resultcount;
   String msg;
   /**
    * Stays null until setDataAlbum is called. The getter returns this same list, so a caller who
    * changes it changes this bean's contents.
    */
   ArrayList<DataAlbum> dataAlbum;
public String getResult() {
	return result;
}
public void setResult(String result) {
	this.result = result;
}
public String getResultcount() {
	return resultcount;
}
public void setResultcount(String resultcount) {
	this.resultcount = resultcount;
}
public String getMsg() {
	return msg;
}
public void setMsg(String msg) {
	this.msg = msg;
}
public ArrayList<DataAlbum> getDataAlbum() {
	return dataAlbum;
}
public void setDataAlbum(ArrayList<DataAlbum> dataAlbum) {
	this.dataAlbum = dataAlbum;
}
   
}
