/*
 * Holds one photo URL string, filled from the getTaobaoPhoto reply data.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
 * 淘宝用户头像
 */
public class Taobaobean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String user_pic_url;

	public String getUser_pic_url() {
		return user_pic_url;
	}
}
