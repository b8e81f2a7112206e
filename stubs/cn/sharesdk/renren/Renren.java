package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

/**
 * Stands in for ShareSDK's Renren platform: its name and share fields.
 */
public class Renren {

	public static final String NAME = "Renren";

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String titleUrl;
		public String comment;
		public String text;
		public String imagePath;
		public String imageUrl;
	}
}
