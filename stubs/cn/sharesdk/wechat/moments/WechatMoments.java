package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Stands in for ShareSDK's WeChat Moments platform: its name and share fields.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String url;
		public int shareType;
		public String imagePath;
		public String imageUrl;
	}
}
