package com.taobao.top.android.auth;

/**
 * Stands in for the Taobao TOP sign-in error.
 */
public class AuthError {

	private String errorDescription;

	AuthError(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
}
