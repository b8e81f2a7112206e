/*
 * Gson fills these fields by name from each reply. DataService reads result to choose success and
 * copies the other fields into the handler's bundle; setData lets it swap in a separately parsed
 * body.
 */
package com.bm.psb.bean;

import java.util.ArrayList;

/**
 * 接口返回的外层数据. result 为 "1" 时成功, data 是该接口的数据, 类型由解析时的 TypeToken 决定.
 */
public class BaseBean<T> {
	private String result;
	private String msg;
	private T data;
	private String total;
	private ArrayList<DtSimal> dtSimal;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public String getTotal() {
		return total;
	}

	public ArrayList<DtSimal> getDtSimal() {
		return dtSimal;
	}
}
