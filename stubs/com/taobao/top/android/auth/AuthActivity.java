package com.taobao.top.android.auth;

import com.bm.psb.ui.MyActivity;
import com.taobao.top.android.TopAndroidClient;

/**
 * Stands in for the Taobao TOP sign-in screen base: it hands the answer of
 * TopAndroidClient.authorize to the screen's listener.
 */
public abstract class AuthActivity extends MyActivity {

	protected abstract TopAndroidClient getTopAndroidClient();

	protected abstract AuthorizeListener getAuthorizeListener();

	/** The answer of authorize: the token, or an error when there is none. */
	public void onAuthorize(AccessToken token) {
		AuthorizeListener listener = getAuthorizeListener();
		if (token != null) {
			listener.onComplete(token);
		} else {
			listener.onError(new AuthError("authorization denied"));
		}
	}
}
