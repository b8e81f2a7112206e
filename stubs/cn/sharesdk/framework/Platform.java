package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stands in for a ShareSDK platform. Results come later on the main looper, to the listener set at
 * that time: showUser signs in with the account handed to ShareSDK.setAccount (else cancel), share
 * ends as ShareSDK.setShareResult says.
 */
public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private String name;
	private PlatformActionListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 已授权 */
	public boolean isValid() {
		return ShareSDK.signedIn.containsKey(name);
	}

	public PlatformDb getDb() {
		return new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void removeAccount() {
		ShareSDK.signedIn.remove(name);
	}

	/** 获取用户资料 */
	public void showUser(String account) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = ShareSDK.accounts.get(name);
				if (res != null) {
					ShareSDK.signedIn.put(name, res);
				}
				if (listener == null) {
					return;
				}
				if (res != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				} else {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				}
			}
		});
	}

	public void share(ShareParams sp) {
		ShareSDK.lastShare = sp;
		final int result = ShareSDK.shareResult;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (result == ShareSDK.RESULT_COMPLETE) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				} else if (result == ShareSDK.RESULT_ERROR) {
					listener.onError(Platform.this, ACTION_SHARE, new Throwable("share failed"));
				} else {
					listener.onCancel(Platform.this, ACTION_SHARE);
				}
			}
		});
	}

	/** 分享参数, each platform adds its own fields */
	public static class ShareParams {
	}
}
