package com.bm.psb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.net.StaticField;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every screen: toasts and logs, text and list checks, screen size,
 * image loading and the files under StaticField.SDCARD_PATH.
 */
public final class Tools {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 大陆手机号: 11位, 1开头
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern IMG = Pattern.compile("\\.(jpg|jpeg|png|gif|bmp|webp)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Pages of the personality test, by slot, until finishActivity closes them.
	 */
	private static HashMap<Integer, Activity> testActivities = new HashMap<Integer, Activity>();

	// 专辑、商品图片
	private static DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_picture)
			.showImageOnFail(R.drawable.no_picture)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisc(true).build();

	// 头像, drawn round
	private static DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_head_nomal)
			.showImageForEmptyUri(R.drawable.user_head_nomal)
			.showImageOnFail(R.drawable.user_head_nomal)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new BitmapDisplayer() {
				@Override
				public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
					Bitmap round = toRoundCorner(bitmap, bitmap.getHeight() / 2);
					imageView.setImageBitmap(round);
					return round;
				}
			}).build();

	private Tools() {
	}

	/**
	 * Short toast. A null text shows nothing.
	 */
	public static void Toast(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
	}

	public static void Log(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	/**
	 * True when any value is null, blank or the text "null".
	 */
	public static boolean isNull(String... values) {
		if (values == null) {
			return true;
		}
		for (String value : values) {
			if (value == null || value.trim().length() == 0 || "null".equals(value.trim())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.size() == 0;
	}

	/**
	 * Null-safe: true only when both are non-null and equal.
	 */
	public static boolean judgeStringEquals(String a, String b) {
		return a != null && a.equals(b);
	}

	public static int DPtoPX(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	// 屏幕宽高
	public static void getWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		App.SCREEN_WIDHT = dm.widthPixels;
		App.SCREEN_HEIGHT = dm.heightPixels;
	}

	public static void getScreenWidht(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		App.SCREEN_HEIGHT = dm.heightPixels;
		App.SCREEN_WIDHT = dm.widthPixels;
	}

	/**
	 * Creates the app folder and its music folder. Without external storage nothing is created.
	 */
	public static void initSD() {
		try {
			File music = new File(StaticField.SDCARD_PATH, "music");
			if (!music.exists()) {
				music.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers a test page in its slot; a page registered again replaces the old one.
	 */
	public static void addActivity(Activity activity, int index) {
		testActivities.put(index, activity);
	}

	/**
	 * Finishes every registered test page still open and empties the registry.
	 */
	public static void finishActivity() {
		for (Activity activity : testActivities.values()) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		testActivities.clear();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	public static boolean isPhone(String s) {
		return s != null && PHONE.matcher(s.trim()).matches();
	}

	/**
	 * True for text starting with http:// or https://, whatever follows (e.g. "url|productId").
	 */
	public static boolean isUrl(String s) {
		if (s == null) {
			return false;
		}
		String lower = s.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * A web address whose path ends with a picture extension.
	 */
	public static boolean isImgUrl(String s) {
		if (!isUrl(s)) {
			return false;
		}
		String path = s.trim();
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		return IMG.matcher(path).find();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void loadImageBitmap(String url, ImageView iv) {
		App.imageLoader.displayImage(url, iv, imgOptions);
	}

	public static void loadHeadImageBitmap(String url, ImageView iv) {
		App.imageLoader.displayImage(url, iv, headOptions);
	}

	// 关注、粉丝头像
	public static void loadFriendsHeadImageBitmap(String url, ImageView iv) {
		App.imageLoader.displayImage(url, iv, headOptions);
	}

	/**
	 * A copy with rounded corners; a radius of half the height makes a square a circle.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Writes the bitmap as JPEG to SDCARD_PATH/fileName before returning.
	 */
	public static void storeInSD(Bitmap bitmap, String fileName) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(StaticField.SDCARD_PATH, fileName);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Bitmap getDiskBitmap(String pathString) {
		try {
			if (pathString != null && new File(pathString).exists()) {
				return BitmapFactory.decodeFile(pathString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void delPhoto(String fileName) {
		File file = new File(StaticField.SDCARD_PATH, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * A copy "size" pixels wide, keeping the aspect ratio.
	 */
	public static Bitmap scaleImg(Bitmap bitmap, int size) {
		if (bitmap == null || bitmap.getWidth() == 0) {
			return bitmap;
		}
		int height = bitmap.getHeight() * size / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, size, Math.max(height, 1), true);
	}

	/**
	 * Remembers locally that the user collected (or uncollected) an album or a shop item.
	 */
	public static void saveCollect(String userId, String id, boolean isCollect) {
		LocalDbApi.update("collect_" + userId + "_" + id, isCollect ? "1" : "0");
	}
}
