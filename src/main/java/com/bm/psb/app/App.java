/*
 * Application subclass whose onCreate sets up process-wide state: it initializes LocalDbApi,
 * starts PlayerService, builds the shared image loader, registers TopAndroidClient with appKey,
 * appSecret and redirectURI, prepares storage and screen size through Tools, and starts location
 * updates. Results are kept in public static fields, such as app, imageLoader, options,
 * mLocationClient and the user and screen values, which other code reads and writes directly.
 * LoadImage depends on initImageLoader having run, and roate depends on the screen width being
 * read first.
 */
package com.bm.psb.app;

import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.Tools;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.taobao.top.android.TopAndroidClient;
import com.umeng.analytics.MobclickAgent;

public class App extends Application {

	public static Intent serviceIntent;
	private ImageLoaderConfiguration config;
	/**
	 * Assigned at the start of onCreate; null before the application object is created.
	 */
	public static App app;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;

	public static String appKey = "YOUR_APP_KEY";
	public static String appSecret = "YOUR_APP_SECRET";
	public static String redirectURI = "callback://www.baidu.com";

	public static String USER_ID = "0";
	public static String APP_PUSH_TYPE = "0";
	public static String APP_PUSH = "0";
	public static String USER_NAME = "";
	public static String USER_TYPE = "";
	public static String USER_EMAIL = "";
	public static String channelId = "";
	public static String baiduUserId = "";
	public static String baiduAppId = "";
	public static int USER_LEVEL = 0;// 用户等级
	public static int USER_MUSIC_FACTOR = -1;
	public static int USER_SHOP_FACTOR = -1;
	public static boolean USER_MUSIC_FACTOR_IS = false;
	/**
	 * Written by the location listener; both stay 0 until a fix arrives, and the listener treats 0
	 * as no position yet.
	 */
	public static double USER_LONGITUDE = 0f;
	public static double USER_LATITUDE = 0f;
	public static int SCREEN_WIDHT = 0;
	public static int SCREEN_HEIGHT = 0;
	public static int height = 0;

	static public String SONGID = null;// 当前歌曲

	public final static int BANNER_W = 640;
	public final static int BANNER_H = 300;

	public static boolean isUpdateUserInfo = false;

	/**
	 * Screen width scale against a 480-pixel baseline, set at the end of onCreate.
	 */
	public float roate;

	public static LocationClient mLocationClient;

	public static final int USER_BASE = 1;
	public static final int USER_VIP1 = 2;
	public static final int USER_VIP2 = 3;

	public static final int VISITOR = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that code reaching App.app during the rest of onCreate finds this
		// instance.
		app = this;

		// umeng分析
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(App.this);

		// local database
		LocalDbApi.init(this);

		// Intent
		serviceIntent = new Intent(this, PlayerService.class);
		startService(serviceIntent);

		// image loader
		initImageLoader();

		// taobao api
		TopAndroidClient.registerAndroidClient(getApplicationContext(), appKey,
				appSecret, redirectURI);

		// sd卡
		Tools.initSD();

		// 屏幕宽高
		Tools.getWH(this);

		// Dividing by 480.0 keeps the result in floating point: a width of 720 gives 1.5, while a
		// width still at 0 gives 0, so this line must follow Tools.getWH.
		roate = (float) (SCREEN_WIDHT / 480.0);

		setLocationOption();
	}

	private void initImageLoader() {
		// Display options enable disc caching only; the configuration names cached files by MD5
		// and runs tasks LIFO, so the most recently requested image loads first.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true).build();
		config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public static void LoadImage(String url, ImageView imageView) {
		// imageLoader and options are null until initImageLoader runs inside onCreate.
		imageLoader.displayImage(url, imageView, options);
	}

	public static final int SELECTMAN = 1;
	public static final int SELECTWOMAN = 2;
	public static final int HIDEPOP = 0;
	public static final int WELLCOME = 3;
	public static final int COLLECT = 4;
	public static final int SETTING = 5;

	/**
	 * Builds the location client, attaches a listener that stores each fix in USER_LATITUDE and
	 * USER_LONGITUDE, then starts the client and asks for a location.
	 */
	private void setLocationOption() {
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.setAccessKey("YOUR_ACCESS_KEY");
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		option.setScanSpan(3000);
		option.setPriority(2);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				USER_LATITUDE = arg0.getLatitude();
				USER_LONGITUDE = arg0.getLongitude();
				// 取得有效位置后停止定位
				if (USER_LATITUDE != 0 && USER_LONGITUDE != 0) {
					if (null != mLocationClient) {
						mLocationClient.stop();
					}
				}
				Log.d("LocSDK_2.0_Demo1", USER_LATITUDE + "+" + USER_LONGITUDE);
			}

			@Override
			public void onReceivePoi(BDLocation arg0) {
			}

		});
		mLocationClient.start();
		// requestLocation runs once right after start, and a second time only when isStarted
		// reports true; otherwise just a debug line is logged.
		mLocationClient.requestLocation();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			Log.d("LocSDK_2.0_Demo1", "locClient is null or not started");
	}
}
