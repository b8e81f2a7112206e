package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stands in for ShareSDK's callback of a sign-in or a share.
 */
public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
