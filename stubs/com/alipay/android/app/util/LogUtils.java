package com.alipay.android.app.util;

import android.util.Log;

/**
 * Stands in for the log helper of the Alipay SDK: it writes to android.util.Log.
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
