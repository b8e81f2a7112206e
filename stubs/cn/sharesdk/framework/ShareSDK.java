package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stands in for ShareSDK. There is no network and no sign-in page: a platform signs in only with
 * the account a test or a run handed to setAccount, and a share ends as setShareResult says (its
 * params kept for getLastShare).
 */
public class ShareSDK {

	public static final int RESULT_CANCEL = 0;
	public static final int RESULT_COMPLETE = 1;
	public static final int RESULT_ERROR = 2;

	/** the profile each platform signs in with, by platform name */
	static final HashMap<String, HashMap<String, Object>> accounts = new HashMap<String, HashMap<String, Object>>();
	/** the profiles signed in on this device, by platform name */
	static final HashMap<String, HashMap<String, Object>> signedIn = new HashMap<String, HashMap<String, Object>>();
	static int shareResult = RESULT_CANCEL;

	/** what the last share sent */
	static Platform.ShareParams lastShare;

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	/**
	 * Hands over the profile (the map onComplete reports) that the next showUser on the platform
	 * signs in with. The platform is signed out; null takes the account away.
	 */
	public static void setAccount(String platformName, HashMap<String, Object> res) {
		signedIn.remove(platformName);
		if (res == null) {
			accounts.remove(platformName);
		} else {
			accounts.put(platformName, res);
		}
	}

	/** The params the last share sent (their class tells the platform); null before any. */
	public static Platform.ShareParams getLastShare() {
		return lastShare;
	}

	/** How every share ends from now on: RESULT_CANCEL (the start), RESULT_COMPLETE or RESULT_ERROR. */
	public static void setShareResult(int result) {
		shareResult = result;
	}
}
