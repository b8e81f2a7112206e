package com.baidu.android.pushservice;

/**
 * Stands in for the Baidu push SDK's notification layout builder; it builds nothing.
 */
public class CustomPushNotificationBuilder {

	public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
	}

	public void setNotificationFlags(int flags) {
	}

	public void setNotificationDefaults(int defaults) {
	}

	public void setStatusbarIcon(int icon) {
	}

	public void setLayoutDrawable(int drawable) {
	}
}
