package com.android.pc.ioc.internet;

/**
 * Replaces the android-ioc request settings: the timeout in seconds.
 */
public class InternetConfig {

	private int time = 30;

	public void setTime(int time) {
		this.time = time;
	}

	int getTime() {
		return time;
	}
}
