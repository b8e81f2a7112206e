/*
 * Integer message codes for hiding or showing the shop title animation and for showing its title
 * and type content.
 */
package com.bm.psb.fragment;

public class ConfigC {

	/**
	 * 关闭title动画
	 */
	public static final int SHOW_MAIN_MUSIC_SHOP_CLOSE_TITLE = 0x1110;

	/**
	 * 显示title动画
	 */
	public static final int SHOW_MAIN_MUSIC_SHOP_SHOW_TITLE = 0x1111;

	/**
	 * 显示title内容
	 */
	public static final int SHOW_MAIN_SHOP_TITLE = 0x1112;

	/**
	 * 显示类型内容
	 */
	public static final int SHOW_MAIN_SHOP_TYPE = 0x1113;
}
