package com.android.pc.ioc.internet;

/**
 * Replaces the android-ioc response: status 0 when a body came back, and the body.
 */
public class ResponseEntity {

	int status = -1;
	String content;

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}
}
