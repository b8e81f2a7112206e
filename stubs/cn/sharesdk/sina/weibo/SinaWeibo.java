package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stands in for ShareSDK's Sina Weibo platform: its name and share fields.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
		public String text;
		public String imagePath;
		public String imageUrl;
	}
}
