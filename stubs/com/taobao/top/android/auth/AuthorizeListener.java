package com.taobao.top.android.auth;

/**
 * Stands in for the Taobao TOP sign-in callback.
 */
public interface AuthorizeListener {

	void onComplete(AccessToken accessToken);

	void onError(AuthError error);

	void onAuthException(AuthException exception);
}
