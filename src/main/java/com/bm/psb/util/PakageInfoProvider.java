/*
 * Answers two questions about installed apps. One is whether one specific app is present. The
 * other is whether an ApplicationInfo belongs to a user-installed app or to an updated system app.
 */
package com.bm.psb.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PakageInfoProvider {

	private Context context;

	public PakageInfoProvider(Context context) {
		this.context = context;
	}

	/**
	 * 判断是否安装了淘宝客户端
	 */
	public static boolean isTaobaoInstalled(Context context) {
		PackageManager pm = context.getPackageManager();

		// GET_UNINSTALLED_PACKAGES also lists apps removed with their data kept, so those count as
		// present. Each package is matched first by name, then by either of two display labels.
		List<PackageInfo> pakageinfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (PackageInfo packageInfo : pakageinfos) {
			String pkg = packageInfo.packageName;
			if ("com.taobao.taobao".equals(pkg))
				return true;
			String str_name = packageInfo.applicationInfo.loadLabel(pm)
					.toString();

			if ("淘宝客户端".equals(str_name) || "手机淘宝".equals(str_name))
				return true;
		}
		return false;
	}

	/**
	 * Example: flags holding only FLAG_SYSTEM give false; FLAG_SYSTEM plus FLAG_UPDATED_SYSTEM_APP
	 * give true; no FLAG_SYSTEM gives true.
	 */
	public boolean filterApp(ApplicationInfo info) {

		if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			return true;
		} else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
			return true;
		}
		return false;

	}

}
