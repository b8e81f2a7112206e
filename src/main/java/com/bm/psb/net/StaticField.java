package com.bm.psb.net;

import android.os.Environment;

public class StaticField {
	/** 服务器地址, 请求地址为 SITE_CUSTOMS + 接口名. 由系统属性 psb.site 设置 */
	public static String SITE_CUSTOMS = System.getProperty("psb.site", "http://127.0.0.1:8080/psb/");
	/**
	 * 应用在SD卡上的目录, 以 "/" 结尾: SDCARD_PATH + "music/..." 与 SDCARD_PATH + "/music" 指向同一个目录
	 */
	public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/psb/";
}
