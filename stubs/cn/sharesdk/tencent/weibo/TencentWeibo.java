package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

/**
 * Stands in for ShareSDK's Tencent Weibo platform: its name and share fields.
 */
public class TencentWeibo {

	public static final String NAME = "TencentWeibo";

	public static class ShareParams extends Platform.ShareParams {
		public String text;
		public String imagePath;
		public String imageUrl;
	}
}
