/*
 * A bottom popup where the user ticks any of four platforms (WeChat Moments, Sina Weibo, Tencent
 * Weibo, Renren), sees the coin bonus for those ticks, and then shares a playlist or a song
 * through ShareSDK. show() stores the name, link and image and opens the window. onClick toggles
 * the sharePath flags and the paibi count, and the issue button starts share(). Each platform
 * reports back through platformActionListener, which posts to handler. A success there credits the
 * stored user and calls share() for the next ticked platform, while dismiss() resets every flag,
 * button and count.
 */
package com.bm.psb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.net.DataService;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.Tools;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 分享popWindow
 * 
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Playlist type: show() uses the passed songId as the link unchanged, and the texts speak of a
	 * playlist (歌单).
	 */
	public static final int MENU_MUSIC = 11;
	
	/**
	 * Any type other than MENU_MUSIC, such as this one, makes show() build a play-page link, and
	 * the texts speak of a single song (单曲).
	 */
	public static final int SONG = 12;

	/** 上下文 */
	private Context context;

	/** 分享内容的类型 */
	private int shareContentType = MENU_MUSIC;

	/** 分享的歌歌名*/
	private String name;

	/** 分享的歌曲地址 */
	private String url;
	
	/**
	 * Each share2* method sends this as a local imagePath when a file exists at this path,
	 * otherwise as an imageUrl.
	 */
	private String imgPath;
	
	/** 分享的平台 当Integer[]=1时，选择分享。为0时，不选择分享 */
	private Integer[] sharePath = { 0, 0, 0, 0 };

	/** 底下的view */
	private View parentView;

	/** 拍币数 */
	private int paibi = 0;

	/** view */
	private View view;

	/** 分享到微信朋友圈 */
	private ImageButton ibtn_wechat;

	/** 分享到新浪微博 */
	private ImageButton ibtn_sina;

	/** 分享到腾讯微博 */
	private ImageButton ibtn_tencent;
	
	/** 分享到人人网 */
	private ImageButton ibtn_renren;

	/** 拍币数 */
	private TextView tv_paibi;

	/** 成功 */
	private static final int SHARE_SUCCESS = 1;

	/** 错误 */
	private static final int SHARE_ERROR = 0;

	/** 取消 */
	private static final int SHARE_CANCEL = 3;
	
	/**
	 * Read from the saved "user_login_info" object in the constructor; each completed share raises
	 * its money by 5 and writes it back under the same key.
	 */
	private LoginInfo info;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param parentView
	 */
	@SuppressLint("InflateParams")
	public SharePopWindow(Context context, View parentView, AttributeSet attributeSet) {
		super(context,attributeSet);
		this.parentView = parentView;
		this.context = context;
		info = (LoginInfo) FileUtil.getObject("user_login_info");
		setTouchable(true);
		setOutsideTouchable(false);
		// Inflated with a null root, which the InflateParams suppression covers; the issue button
		// and the four platform toggles are wired to this listener before the view becomes the
		// content.
		view = LayoutInflater.from(context).inflate(R.layout.popwindow_issue,
				null);
		view.findViewById(R.id.btn_issue).setOnClickListener(this);
		ibtn_sina = (ImageButton) view.findViewById(R.id.ibtn_sina);
		ibtn_sina.setOnClickListener(this);
		ibtn_tencent = (ImageButton) view.findViewById(R.id.ibtn_tencent);
		ibtn_tencent.setOnClickListener(this);
		ibtn_renren = (ImageButton) view.findViewById(R.id.ibtn_renren);
		ibtn_renren.setOnClickListener(this);		
		ibtn_wechat = (ImageButton) view.findViewById(R.id.ibtn_wechat);
		ibtn_wechat.setOnClickListener(this);
		tv_paibi = (TextView) view.findViewById(R.id.tv_paibi);
		setContentView(view);
		initLayout();
	}

	/**
	 * 初始化弹窗布局
	 */
	private void initLayout() {
		setAnimationStyle(R.style.anim_issue_popwindow);
		// Full width and only as tall as its content, so with the bottom gravity used in show() it
		// sits as a strip along the bottom edge.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示分享弹窗
	 * 
	 * @param name
	 * @param songId
	 * @param imgPath
	 * @param type
	 */
	public void show(String name,String songId, String imgPath, int type) {
		// Both branches store the same fields, init ShareSDK and show at the bottom centre of
		// parentView; they differ only in how url is made.
		if (type == MENU_MUSIC) {
			this.name = name;
			this.imgPath = imgPath;
			this.url = songId;
			this.shareContentType = type;
			ShareSDK.initSDK(context);
			showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		} else {
			this.name = name;
			this.imgPath = imgPath;
			// For a song the link carries the track id and the URL-encoded user name; songId 42
			// with user name "a b" gives ...trackid=42&nickname=a+b.
			try {
				this.url = "http://wap.songshare.example/play.php?trackid="
						+ songId + "&nickname="
						+ URLEncoder.encode(App.USER_NAME, "utf8");
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, url is not assigned and keeps whatever an earlier show() set.
				e.printStackTrace();
			}
			this.shareContentType = type;
			ShareSDK.initSDK(context);
			showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 当popWindow隐藏
	 */
	@Override
	public void dismiss() {
		// Each show() calls initSDK and each dismiss stops it; the steps below then undo
		// everything a showing changed before the window closes.
		ShareSDK.stopSDK(context);
		// Sets every tag to "no", which is not "1", so the next click on any button takes the
		// select branch.
		shareSuccess();
		for (int i = 0; i < sharePath.length; i++) {
			sharePath[i] = 0;
		}
		paibi = 0;
		tv_paibi.setText("拍币 + " + paibi);
		super.dismiss();
	}
 
	@Override
	public void onClick(View v) {
		// Each platform button toggles on its tag: a tag reading "1" means selected, so the click
		// deselects, clears its sharePath slot and subtracts 5; any other tag selects and adds 5.
		// Ticking WeChat and Sina shows 拍币 + 10, and unticking Sina then shows 拍币 + 5.
		switch (v.getId()) {
		case R.id.ibtn_wechat:
			if (ibtn_wechat.getTag().toString().equals("1")) {
				ibtn_wechat.setImageResource(R.drawable.share_pyq_2);
				sharePath[0] = 0;
				ibtn_wechat.setTag(0);
				paibi = paibi - 5;
				tv_paibi.setText("拍币 + " + paibi);
			} else {
				ibtn_wechat.setImageResource(R.drawable.share_pyq_1);
				sharePath[0] = 1;
				ibtn_wechat.setTag(1);
				paibi = paibi + 5;
				tv_paibi.setText("拍币 + " + paibi);
			}
			break;
		case R.id.ibtn_sina:
			if (ibtn_sina.getTag().toString().equals("1")) {
				ibtn_sina.setImageResource(R.drawable.share_sina_2);
				sharePath[1] = 0;
				ibtn_sina.setTag(0);
				paibi = paibi - 5;
				tv_paibi.setText("拍币 + " + paibi);
			} else {
				ibtn_sina.setImageResource(R.drawable.share_sina_1);
				sharePath[1] = 1;
				ibtn_sina.setTag(1);
				paibi = paibi + 5;
				tv_paibi.setText("拍币 + " + paibi);
			}
			break;
		case R.id.ibtn_tencent:
			if (ibtn_tencent.getTag().toString().equals("1")) {
				ibtn_tencent.setImageResource(R.drawable.share_txweibo_2);
				sharePath[2] = 0;
				ibtn_tencent.setTag(0);
				paibi = paibi - 5;
				tv_paibi.setText("拍币 + " + paibi);
			} else {
				ibtn_tencent.setImageResource(R.drawable.share_txweibo_1);
				sharePath[2] = 1;
				ibtn_tencent.setTag(1);
				paibi = paibi + 5;
				tv_paibi.setText("拍币 + " + paibi);
			}
			break;
		case R.id.ibtn_renren:
			if (ibtn_renren.getTag().toString().equals("1")) {
				ibtn_renren.setImageResource(R.drawable.share_renren_2);
				sharePath[3] = 0;
				ibtn_renren.setTag(0);
				paibi -= 5;
				tv_paibi.setText("拍币 + " + paibi);
			} else {
				ibtn_renren.setImageResource(R.drawable.share_renren_1);
				sharePath[3] = 1;
				ibtn_renren.setTag(1);
				paibi += 5;
				tv_paibi.setText("拍币 + " + paibi);
			}			
			break;			
		// Starts the chain of shares over the ticked platforms.
		case R.id.btn_issue:
			judgeShareStats();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断要分享的平台
	 */
	private void judgeShareStats() {
		share();
	}

	/**
	 * 分享
	 */
	private void share() {
		// Shares to the first platform still marked 1, in the order WeChat Moments, Sina, Tencent,
		// Renren, and clears its mark. A completed share calls share() again for the next one. With
		// none left the window is dismissed, which clears every mark.
		for (int i = 0; i < sharePath.length; i++) {
			if (i == 0) {
				if (sharePath[i] == 1) {
					sharePath[i] = 0;
					share2WeChat();
					return;
				}
			}
			if (i == 1) {
				if (sharePath[i] == 1) {
					sharePath[i] = 0;
					share2Sina();
					return;
				}
			}
			if (i == 2) {
				if (sharePath[i] == 1) {
					sharePath[i] = 0;
					share2Tencent();
					return;
				}
			}
			if (i == 3) {
				if (sharePath[i] == 1) {
					sharePath[i] = 0;
					share2RenRen();
					return;
				}
			}
		}
		// Reached when no slot is still 1, either because none was ticked or because the last
		// ticked share has completed.
		paibi = 0;
		dismiss();
	}

	/**
	 * 微信分享
	 */
	@SuppressWarnings("deprecation")
	private void share2WeChat() {
		// WeChat Moments gets a web-page share: the name as title, the short title string as text,
		// and the link from show() as url.
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = name;
		sp.text = getShareTitle(name);
		sp.url = url;
		sp.shareType = Platform.SHARE_WEBPAGE;
		String imageUrl = imgPath;
		// A path that exists on disk is sent as a local file; anything else is passed to ShareSDK
		// as an image URL to download.
		File f = new File(imageUrl);
		if (f.exists()) {
			// 本地图片
			sp.imagePath = imageUrl;
		} else {
			// 下载图片
			sp.imageUrl = imageUrl;
		}
		Platform wechat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		// All four platforms use this same listener, so every result funnels into handler.
		wechat.setPlatformActionListener(platformActionListener);
		wechat.SSOSetting(false); 
		wechat.share(sp);
	}

	/**
	 * 腾讯微博分享
	 */
	@SuppressWarnings("deprecation")
	private void share2Tencent() {
		TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		// Tencent and Sina get only text and image, so the link travels inside the text built by
		// getShareContent.
		sp.text = getShareContent(name,url);
		String imageUrl = imgPath;
		File f = new File(imageUrl);
		if (f.exists()) {
			sp.imagePath = imageUrl;
		} else {
			// 下载图片
			sp.imageUrl = imageUrl;
		}
		Platform tencent = ShareSDK.getPlatform(context, TencentWeibo.NAME);
		tencent.setPlatformActionListener(platformActionListener);
		tencent.SSOSetting(false); 
		tencent.share(sp);
	}

	/**
	 * 人人网分享
	 */
	@SuppressWarnings("deprecation")
	private void share2RenRen() {
		Renren.ShareParams sp = new Renren.ShareParams();
		// Renren gets a fixed title and site link, the short title as comment, and the full
		// content with the link as text.
		sp.title = "乐潮";
		sp.titleUrl = "http://www.songshare.example";
		sp.comment = getShareTitle(name);
		sp.text =  getShareContent(name,url);
		String imageUrl = imgPath;
		File f = new File(imageUrl);
		if (f.exists()) {
			sp.imagePath = imageUrl;
		} else {
			// 下载图片
			sp.imageUrl = imageUrl;
		}
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		renren.setPlatformActionListener(platformActionListener);
		renren.SSOSetting(false); 
		renren.share(sp);
	}
	
	/**
	 * 新浪微博分享
	 */
	@SuppressWarnings("deprecation")
	private void share2Sina() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.text = getShareContent(name,url);
		String imageUrl = imgPath;
		File f = new File(imageUrl);
		if (f.exists()) {
			sp.imagePath = imageUrl;
		} else {
			// 下载图片
			sp.imageUrl = imageUrl;
		}
		Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		weibo.setPlatformActionListener(platformActionListener);
		weibo.SSOSetting(false); 
		weibo.share(sp);
	}

	/**
	 * 不同分享类型的内容
	 */
	private String getShareContent(String name,String url) {
		// The link follows the message with no separator; a song named Blue gives 我从@乐潮App 分享了一首单曲
		// ' Blue'。快来听听! followed directly by url.
		if (shareContentType == MENU_MUSIC) {
			return "我从@乐潮App "
					+ "分享了一张歌单 "
					+ "' " + name
					+ " '" + "。戳这里可以试听呦!"
					+ url;
		} else {
			return "我从@乐潮App "
					+ "分享了一首单曲 "
					+ "' " + name
					+ "'" + "。快来听听!" 
					+ url;
		}

	}

	/**
	 * 不同分享类型的标题
	 */
	private String getShareTitle(String name) {
		// Same wording as getShareContent but ending at 。 with no link; WeChat gets the link in
		// its own url field, and Renren gets this as its comment.
		if (shareContentType == MENU_MUSIC) {
			return "我从@乐潮App "
					+ "分享了一张歌单 "
					+ "' " + name
					+ " ' " + "。";
		} else {
			return "我从@乐潮App "
					+ "分享了一首单曲 "
					+ "' " + name
					+ " ' " + "。";
		}

	}

	/**
	 * Called from dismiss(); it returns every button to its unselected image with a tag other than
	 * "1".
	 */
	private void shareSuccess() {
		ibtn_sina.setImageResource(R.drawable.share_sina_2);
		ibtn_sina.setTag("no");
		ibtn_tencent.setImageResource(R.drawable.share_txweibo_2);
		ibtn_tencent.setTag("no");
		ibtn_renren.setImageResource(R.drawable.share_renren_2);
		ibtn_renren.setTag("no");		
		ibtn_wechat.setImageResource(R.drawable.share_pyq_2);
		ibtn_wechat.setTag("no");
	}
	
	/** 监听分享成功失败等消息 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Handler() binds to the Looper of the thread that constructs this window, so these
			// cases run there rather than on the thread ShareSDK calls back on.
			switch (msg.what) {
			case SHARE_SUCCESS:
				Tools.Toast(context,context.getString(R.string.share_completed));
				// Credits 5 to the stored balance for each share the platform reports complete.
				// Integer.parseInt throws if getUserMoney() is not an integer string.
				DataService.getInstance().ShareSongshan(
						new Handler(), App.USER_ID,
						"5");
				// Example: a stored money of "20" becomes "25" and is saved before the next share
				// starts.
				info.setUserMoney(String.valueOf(Integer.parseInt(info.getUserMoney())+5));
				FileUtil.saveObject(info, "user_login_info");
				// Calls share() again, which shares to the next platform still marked 1, or
				// dismisses the window when none is left.
				share();
				break;
			case SHARE_ERROR:
				// The failure text from onError is added to the toast; if it is null, no toast is
				// shown and the window still closes.
				if (msg.obj != null)
					Tools.Toast(context,context.getString(R.string.share_failed)+"  " + msg.obj.toString());
				// A failed or cancelled share credits nothing and ends the round.
				dismiss();
				break;		
			case SHARE_CANCEL:
				Tools.Toast(context,context.getString(R.string.share_canceled));
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/** 平台分享结果回调函数 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// A new Message has what 0, which equals SHARE_ERROR, so errors reach that case
			// without setting what.
			Message m = new Message();
			// getMessage() can return null; the SHARE_ERROR case checks obj before using it.
			m.obj = arg2.getMessage();
			handler.sendMessage(m);
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(SHARE_SUCCESS);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			// Cancel ends the whole round through dismiss(), so platforms still ticked after this
			// one are not shared.
			handler.sendEmptyMessage(SHARE_CANCEL);
		}
	};

}
