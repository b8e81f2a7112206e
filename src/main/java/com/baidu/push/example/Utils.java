/*
 * Keeps push-related settings for the app: setBind stores a true/false flag in the private "push"
 * preferences, and getMetaValue reads one string from the application's manifest meta-data.
 */
package com.baidu.push.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class Utils {
	/** 记录是否已绑定推送 */
	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		sp.edit().putBoolean("bind_flag", flag).commit();
	}

	/** 读取 manifest 中 application 的 meta-data, 没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data, and getString gives
			// null for a missing key, so either case returns null.
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
