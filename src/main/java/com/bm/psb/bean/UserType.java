/*
 * One entry of the GetUserType list: an id, a name and two image addresses, all strings. It is
 * Serializable so that lists of it fit into the handler bundle.
 */
package com.bm.psb.bean;

import java.io.Serializable;

/**
 * 用户类型 (风格), type_img 为普通图片, type_img_two 为选中时的图片
 */
public class UserType implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userTypeId;
	public String userTypeName;
	public String type_img;
	public String type_img_two;

	public String getUserTypeId() {
		return userTypeId;
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public String getType_img() {
		return type_img;
	}

	public String getType_img_two() {
		return type_img_two;
	}
}
