package cn.sharesdk.framework;

import java.util.HashMap;

import cn.sharesdk.tencent.weibo.TencentWeibo;

/**
 * Stands in for ShareSDK's store of a signed-in account.
 */
public class PlatformDb {

	private String name;

	PlatformDb(String name) {
		this.name = name;
	}

	/** The id of the signed-in profile ("openid" for Tencent Weibo, else "id"), or null. */
	public String getUserId() {
		HashMap<String, Object> res = ShareSDK.signedIn.get(name);
		if (res == null) {
			return null;
		}
		Object id = res.get(TencentWeibo.NAME.equals(name) ? "openid" : "id");
		return id != null ? id.toString() : null;
	}
}
