/*
 * Drives the now-playing screen: a three-page ViewPager (play queue, player with lyrics or
 * comments, album shopping page) plus transport buttons that send commands to PlayerService by
 * putting a "play_action" extra on the shared App.serviceIntent. Song state arrives through
 * setSongInfo, which picks the queue entry at the index stored under "songID" in LocalDbApi and
 * refreshes the titles, progress, artwork, lyrics and comments. Comment, collect and product
 * requests go through DataService and come back on handler_request, where requestSuccess branches
 * on the sign string. A background LrcRunable thread scrolls the lyric view until onDestroy sets
 * isDestroy. The static flag tells that thread that prev or next was pressed.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.psb.PlayerActivity;
import com.bm.psb.R;
import com.bm.psb.SendSongInfo;
import com.bm.psb.adapter.PlayQueueAdpter;
import com.bm.psb.adapter.SongCommentAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.Comment;
import com.bm.psb.bean.DataProductData;
import com.bm.psb.bean.ProductCollect;
import com.bm.psb.bean.ProductInfo;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.BaseImageLoadingListener;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.PakageInfoProvider;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;
import com.bm.psb.view.LyricView;
import com.bm.psb.view.SharePopWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the SendSongInfo receiver for player updates, the shared click listener for the screen's
 * buttons and price tags, and the ItemBtnClickListener for the queue rows.
 */
public class MusicPlayActivity extends PlayerActivity implements SendSongInfo, android.view.View.OnClickListener, ItemBtnClickListener {

	/**
	 * Queue entry shown as the current song; it stays null until a queue index is resolved in
	 * setSongInfo or onResume.
	 */
	private SongInQueue songInQueue;
	/**
	 * Id of the song the screen was last built for; setSongInfo compares against it so the views
	 * are rebuilt only when the song really changes.
	 */
	private String currentSongId;
	/**
	 * Playback position in milliseconds as reported by the player intent; it is divided by 1000
	 * for the seek bar and fed to the lyric view as is.
	 */
	private int currentPosition;
	/**
	 * Song length in seconds, used as the seek bar maximum and as the base of the remaining-time
	 * text.
	 */
	private int songTime;

	private Button btn_share; // 分享按钮
	private Button btn_collect; // 收藏按钮
	private Button btn_back; // 返回按钮
	private Button btn_add; // 加歌曲到歌单按钮
	private Button btn_lyricOrComment; // 切换歌词和评论按钮

	private ImageButton ibtn_play; // 播放和暂停按钮

	private TextView tv_music_track; // 歌曲名称
	private TextView tv_music_singer; // 歌手名称
	private TextView tv_music_list; // 播放列表
	private TextView tv_duration; // 歌曲持续时间

	private SeekBar pb_song;

	/**
	 * Reads and updates the stored play queue, including each song's collected state.
	 */
	private ManagerPlayQueue managerPlayQueue;

	// 存放viewPager各页的view
	private List<View> viewList;
	/**
	 * Indicator dots whose index matches the page index in viewList.
	 */
	private List<View> dots; // 存放底部小圆点

	private View view_main; // 主页面
	private View view_shopping; // 购物页面

	private View view_queue; // 播放列表
	/**
	 * Snapshot of the queue taken from managerPlayQueue; it is re-read in onResume and when the
	 * queue page opens.
	 */
	private ArrayList<SongInQueue> songInQueues; // 存储播放队列的歌曲

	private ListView lv; // 播放列表
	private ViewPager vp_music_main; // 滑动ViewPagers

	private SharePopWindow issuePopWindow;// 分享
	private Add2MusicMenuPopWindow addToMusicMenuPopWindow;// 添加到歌单

	private RelativeLayout rl_album_pic;// 专辑图片布局
	private ImageView iv_music_album;// 专辑图片

	private ListView lv_song_comment; // 歌曲评论
	private SongCommentAdapter songCommentAd; // 适配器
	private PlayQueueAdpter playQueueAd;
	private LinearLayout ll_no_song_comment; // 空的歌曲评论板块
	private LinearLayout ll_comment; // 分割栏

	private LyricView lv_lrc; // 歌词
	private LinearLayout ll_lrc; // 歌词板块
	private LinearLayout ll_have_no_lrc; // 没有找到歌词

	/**
	 * Comment page requested from the server; it is reset to 1 on each song change.
	 */
	private int pageIndex = 1;
	private boolean isLyric = false; // 标志，判断当前显示的是评论还是歌词，false是评论，true是歌词
										// 默认是评论

	// 购物页面
	private RelativeLayout rl_content;
	private ImageView aiv;// 商品的大图
	private LinearLayout ll_aiv;
	private LinearLayout ll_1; // 商品1的布局
	private LinearLayout ll_2; // 商品2的布局
	private LinearLayout ll_3; // 商品3的布局
	private TextView tv_name; // 商品的描述
	private ImageView iv_fac;// 收藏按钮
	// 商品的布局
	private LinearLayout ll_0_0;
	private LinearLayout ll_0_1;
	private LinearLayout ll_0_2;
	private LinearLayout ll_1_0;
	private LinearLayout ll_1_1;
	private LinearLayout ll_1_2;
	private LinearLayout ll_2_0;
	private LinearLayout ll_2_1;
	private LinearLayout ll_2_2;
	// 商品价格的标签
	private TextView tv_0_0_t;
	private TextView tv_0_1_t;
	private TextView tv_0_2_t;
	private TextView tv_1_0_t;
	private TextView tv_1_1_t;
	private TextView tv_1_2_t;
	private TextView tv_2_0_t;
	private TextView tv_2_1_t;
	private TextView tv_2_2_t;
	/**
	 * The array is built while the fields are still null, so every slot starts null and only
	 * becomes usable after initLayout fills slot i from ll_ids[i]. Index i is a product slot in a
	 * 3 by 3 grid, row i / 3 and column i % 3.
	 */
	private LinearLayout[] lls = { ll_0_0, ll_0_1, ll_0_2, ll_1_0, ll_1_1, ll_1_2, ll_2_0, ll_2_1, ll_2_2 }; // 商品的布局数组
	/**
	 * Resource ids in the same order as lls, so the loop in initLayout can pair them by index.
	 */
	private int ll_ids[] = { R.id.ll_0_0, R.id.ll_0_1, R.id.ll_0_2, R.id.ll_1_0, R.id.ll_1_1, R.id.ll_1_2, R.id.ll_2_0, R.id.ll_2_1, R.id.ll_2_2 };
	/**
	 * Price tags, filled by index from tv_t_ids in initLayout; each tag's view tag later holds
	 * "url|productId" for the click handler.
	 */
	private TextView[] tv_ts = { tv_0_0_t, tv_0_1_t, tv_0_2_t, tv_1_0_t, tv_1_1_t, tv_1_2_t, tv_2_0_t, tv_2_1_t, tv_2_2_t }; // 商品价格的标签
	private int tv_t_ids[] = { R.id.tv_0_0_t, R.id.tv_0_1_t, R.id.tv_0_2_t, R.id.tv_1_0_t, R.id.tv_1_1_t, R.id.tv_1_2_t, R.id.tv_2_0_t, R.id.tv_2_1_t, R.id.tv_2_2_t };
	private int tv_b_ids[] = { R.id.tv_0_0_b, R.id.tv_0_1_b, R.id.tv_0_2_b, R.id.tv_1_0_b, R.id.tv_1_1_b, R.id.tv_1_2_b, R.id.tv_2_0_b, R.id.tv_2_1_b, R.id.tv_2_2_b };
	/**
	 * Sent when adding the shown product to the user's collection.
	 */
	private String Collocation_id; // 收藏商品的id
	/**
	 * Sent when removing the product; it is refreshed from the add response so a later delete uses
	 * the server's new id.
	 */
	private String Collocation_of_id; // 取消商品的id
	/**
	 * "1" means collected; the delete response sets it to "2", and the heart icon and click action
	 * follow it.
	 */
	private String isCollect; // 当前商品是否被收藏

	/**
	 * Set to 1 by the prev and next buttons and cleared by LrcRunable after it resets the lyric
	 * offset. Because it is static, the value is shared by every instance of this screen and by
	 * every lyric thread.
	 */
	private static int flag;

	private boolean isShowDelete = false;
	/**
	 * The song a collect request was sent for, kept so the response updates that song even if the
	 * current song has changed in the meantime.
	 */
	private SongInQueue collectSong; // 正在收藏或取消收藏的歌曲
	/**
	 * Volatile so the lyric threads see the change made on the main thread.
	 */
	private volatile boolean isDestroy = false; // 界面已销毁，歌词线程据此结束

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pop-up windows are built in try blocks, so either may stay null; every later use
		// checks for null first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_music_main);
		
		try {
			View v = findViewById(R.id.ac_music_main);
			if (v != null) {
				addToMusicMenuPopWindow = new Add2MusicMenuPopWindow(this, v, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			issuePopWindow = new SharePopWindow(this, findViewById(R.id.ac_music_main), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The stored queue is loaded before initLayout and getSongInfo, because setSongInfo
		// indexes into songInQueues.
		managerPlayQueue = new ManagerPlayQueue(this, App.USER_ID);

		managerPlayQueue.init(this, App.USER_ID);
		songInQueues = managerPlayQueue.getPlayQueue();

		// LocalDbApi is initialised before any read of "songID" or "isLogin" by the code below.
		LocalDbApi.init(this);

		// 初始化布局
		initLayout();

		// Called last so that any setSongInfo callback it leads to finds the views and the queue
		// ready.
		getSongInfo(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the loop of every running LrcRunable on its next check.
		isDestroy = true;
		if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
			addToMusicMenuPopWindow.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Comments are refetched on each return to the screen, but only once a song has been
		// shown.
		if (!Tools.isNull(currentSongId)) {
			// 查询评论
			GetSongComment();
		}

		// Re-reads the stored queue so the collect button matches the stored collected state. The
		// size check skips the update when the saved index is past the end of the queue, for
		// example index 5 in a queue of 3.
		songInQueues = managerPlayQueue.getPlayQueue();
		if (songInQueues != null && songInQueues.size() > LocalDbApi.getInt("songID", 0)) {
			songInQueue = songInQueues.get(LocalDbApi.getInt("songID", 0));
			if (songInQueue.isCollected()) {
				btn_collect.setBackgroundResource(R.drawable.music_collect_select);
			} else {
				btn_collect.setBackgroundResource(R.drawable.music_collect_nomal);
			}
		}

		if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
			addToMusicMenuPopWindow.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open pop-up and consumes the key; only when none is showing does it
		// leave the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (issuePopWindow != null && issuePopWindow.isShowing()) {
				issuePopWindow.dismiss();
				return true;
			}
			if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
				addToMusicMenuPopWindow.dismiss();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// 初始化布局
	private void initLayout() {
		ibtn_play = (ImageButton) findViewById(R.id.ibtn_play);
		tv_music_track = (TextView) findViewById(R.id.tv_music_track);
		tv_music_singer = (TextView) findViewById(R.id.tv_music_singer);
		tv_music_list = (TextView) findViewById(R.id.tv_music_list);

		// 返回按钮
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// 歌曲持续时间
		tv_duration = (TextView) findViewById(R.id.tv_duration);

		// 滚动条
		pb_song = (SeekBar) findViewById(R.id.pb_song);
		pb_song.setOnSeekBarChangeListener(seekBarChangeListener);

		// The three pages are inflated once and reused; the pager adds and removes these same view
		// objects.
		view_main = getLayoutInflater().inflate(R.layout.item_music_main, null);
		view_shopping = getLayoutInflater().inflate(R.layout.itemt_music_shopping, null);
		view_queue = getLayoutInflater().inflate(R.layout.item_play_queue_main, null);

		lv = (ListView) view_queue.findViewById(R.id.lv);

		rl_content = (RelativeLayout) view_shopping.findViewById(R.id.rl_content);
		aiv = (ImageView) view_shopping.findViewById(R.id.aiv);
		ll_aiv = (LinearLayout) view_shopping.findViewById(R.id.ll_aiv);
		ll_1 = (LinearLayout) view_shopping.findViewById(R.id.ll_1); // ll_1
		ll_2 = (LinearLayout) view_shopping.findViewById(R.id.ll_2); // ll_2
		ll_3 = (LinearLayout) view_shopping.findViewById(R.id.ll_3); // ll_3
		tv_name = (TextView) view_shopping.findViewById(R.id.tv_name); // 商品的描述
		iv_fac = (ImageView) view_shopping.findViewById(R.id.iv_fac); // 收藏按钮

		// Fills the view arrays by index and makes each price tag clickable; its click falls into
		// the default branch of onClick.
		for (int i = 0; i < lls.length; i++) {
			lls[i] = (LinearLayout) view_shopping.findViewById(ll_ids[i]);
			tv_ts[i] = (TextView) view_shopping.findViewById(tv_t_ids[i]);
			tv_ts[i].setOnClickListener(this);
		}

		rl_album_pic = (RelativeLayout) view_main.findViewById(R.id.rl_album_pic);
		iv_music_album = (ImageView) view_main.findViewById(R.id.iv_music_album); // 专辑图
																					// 按屏幕宽度设置专辑图大小
		iv_music_album.setLayoutParams(new RelativeLayout.LayoutParams(App.SCREEN_WIDHT, App.SCREEN_WIDHT));

		findViewById(R.id.ibtn_play).setOnClickListener(this);
		findViewById(R.id.ibtn_next).setOnClickListener(this);
		findViewById(R.id.ibtn_prev).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_album_info).setOnClickListener(this);

		btn_share = (Button) findViewById(R.id.btn_share);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_collect = (Button) findViewById(R.id.btn_collect);
		btn_lyricOrComment = (Button) findViewById(R.id.btn_lyricOrComment);

		btn_add.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_lyricOrComment.setOnClickListener(this);

		// ViewPager的各页
		viewList = new ArrayList<View>();

		viewList.add(view_queue);

		viewList.add(view_main);
		viewList.add(view_shopping);

		// 设置ViewPager的数据
		vp_music_main = (ViewPager) findViewById(R.id.vp_music_main);

		// 设置小圆点
		dots = new ArrayList<View>();
		dots.add(findViewById(R.id.v_dot0));
		dots.add(findViewById(R.id.v_dot1));
		dots.add(findViewById(R.id.v_dot2));

		vp_music_main.setOnPageChangeListener(new MyPageChangeListener());
		vp_music_main.setAdapter(new MusicMainAdapter());
		// The screen opens on the player page in the middle.
		vp_music_main.setCurrentItem(1);

		// 歌曲评论的部分
		ll_no_song_comment = (LinearLayout) view_main.findViewById(R.id.ll_no_song_comment);
		ll_comment = (LinearLayout) view_main.findViewById(R.id.ll_comment);
		lv_song_comment = (ListView) view_main.findViewById(R.id.lv_song_comment);
		songCommentAd = new SongCommentAdapter(this);
		lv_song_comment.setAdapter(songCommentAd);

		// 空的评论板块，点击去评论
		ll_no_song_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing "isLogin" value counts as logged out, which shows the login prompt
				// instead of opening the comment screen.
				if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
					showLD();
				} else {
					if (songInQueue != null) {
						Intent mIntent = new Intent(MusicPlayActivity.this, CommentActivity.class);
						mIntent.putExtra("name", songInQueue.songName);
						mIntent.putExtra("id", songInQueue.songId);
						mIntent.putExtra("sign", 2);
						startAc(mIntent);
					}
				}
			}
		});

		ll_lrc = (LinearLayout) view_main.findViewById(R.id.ll_lrc);
		// The lyric panel starts hidden to match isLyric being false.
		ll_lrc.setVisibility(View.GONE);
		lv_lrc = (LyricView) view_main.findViewById(R.id.lv_lrc);
		ll_have_no_lrc = (LinearLayout) view_main.findViewById(R.id.ll_have_no_lrc);
	}

	/**
	 * Rebuilds the queue manager and the list adapter from the stored queue each time the queue
	 * page is selected, so the list shows the latest queue. Row button clicks come back to
	 * btnClickListener.
	 */
	private void init() {
		managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(this, App.USER_ID);
		songInQueues = managerPlayQueue.getPlayQueue();

		playQueueAd = new PlayQueueAdpter(this, issuePopWindow, songInQueues);
		playQueueAd.setItemBtnClickListener(this);
		lv.setAdapter(playQueueAd);

	}

	/**
	 * 购物车相关
	 */
	private void getProductInfo() {
		// 获取goods的信息
		if (songInQueue != null)
			DataService.getInstance().GetProductInfoNew(handler_request, App.USER_ID, songInQueue.album_id);
	}

	@Override
	public void setSongInfo(Intent intent) {
		// An index equal to the queue size falls back to 0 (stored 3 with 3 songs gives song 0),
		// while a larger index keeps the previous songInQueue.
		if (songInQueues.size() > 0 && LocalDbApi.getInt("songID", 0) <= songInQueues.size()) {
			int index = LocalDbApi.getInt("songID", 0);
			if (index >= songInQueues.size()) {
				index = 0;
			}

			songInQueue = songInQueues.get(index);
		}
		// The song-specific views are rebuilt only when the song id differs from the last one
		// shown; plain position updates skip straight to the play and pause handling below.
		if (songInQueue != null && (Tools.isNull(currentSongId) || !currentSongId.equals(songInQueue.songId))) {
			// Clears the old song's comments at once so they don't stay visible while the new ones
			// load.
			ArrayList<Comment> list = new ArrayList<Comment>();
			songCommentAd.setComments(list);
			songCommentAd.notifyDataSetChanged();

			// 初始化查询评论的页数
			pageIndex = 1;

			currentSongId = songInQueue.songId;
			songTime = intent.getIntExtra("songTime", 0);
			tv_music_track.setText(songInQueue.songName);
			tv_music_singer.setText(songInQueue.artistName);
			tv_music_track.setVisibility(View.VISIBLE);
			tv_music_singer.setVisibility(View.VISIBLE);
			tv_music_list.setVisibility(View.GONE);
			pb_song.setMax(songTime);

			tv_duration.setText(getMinute(songTime));
			if (songInQueue.isCollected()) {
				btn_collect.setBackgroundResource(R.drawable.music_collect_select);
			} else {
				btn_collect.setBackgroundResource(R.drawable.music_collect_nomal);
			}
			// 更新专辑图片
			iv_music_album.setLayoutParams(new RelativeLayout.LayoutParams(App.SCREEN_WIDHT, App.SCREEN_WIDHT));
			App.LoadImage(songInQueue.artistPhoto, iv_music_album);

			// The id is copied before the async load, so the thumbnail is stored under the song
			// that started the load even if the song changes first.
			final String SongId = songInQueue.songId;
			App.imageLoader.loadImage(songInQueue.artistPhoto, new BaseImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) {
						Bitmap newBitmap = loadedImage;
						// 小图
						newBitmap = Tools.scaleImg(loadedImage, 100);
						// 临时小图
						Tools.storeInSD(newBitmap, SongId);
					}
				}
			});

			// 查询歌词
			searchLrc();
			// 查询评论
			GetSongComment();
			// Starts a lyric-scrolling thread each time the song changes. It ends with the screen.
			new Thread(new LrcRunable()).start();
		}

		// 修改播放暂停
		if (currentPosition == intent.getIntExtra("currentPosition", 0)) {
			ibtn_play.setBackgroundResource(R.drawable.music_play);
		} else {
			currentPosition = intent.getIntExtra("currentPosition", 0);
			ibtn_play.setBackgroundResource(R.drawable.music_pause);
			pb_song.setProgress(currentPosition / 1000);
			tv_duration.setText(getMinute(songTime - currentPosition / 1000));
		}
	}

	/**
	 * Created with the activity on the main thread, so posts from the lyric thread run there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mUpdateResults = new Runnable() {

		@Override
		public void run() {
			lv_lrc.invalidate(); // 更新视图
		}
	};

	/**
	 * Ticks every 100 ms until the screen is destroyed. After prev or next (flag == 1) it waits
	 * another 500 ms and resets the offset to 320. Otherwise it scrolls up by speedLrc. The redraw
	 * is posted through mHandler so invalidate runs on the main thread.
	 */
	class LrcRunable implements Runnable {

		@Override
		public void run() {
			while (!isDestroy) {
				try {
					Thread.sleep(100);
					if (flag == 1) {
						Thread.sleep(500);
						// Resets the scroll offset to 320 on a track change; flag is then cleared
						// so this runs once per press.
						lv_lrc.setOffsetY(320);
						flag = 0;
					} else {
						lv_lrc.setOffsetY(lv_lrc.getOffsetY() - lv_lrc.speedLrc());
					}
					// Highlights the lyric line for the last reported playback position in
					// milliseconds.
					lv_lrc.selectIndex(currentPosition);
					mHandler.post(mUpdateResults);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Lyrics show only when a ".lrc_finish" file exists next to the ".lrc" file, both named by the
	 * trimmed song name in PlayerService.SONG_PATH. It reads songInQueue without a null check, so
	 * callers must have set it.
	 */
	public void searchLrc() {
		File file = new File(PlayerService.SONG_PATH + "/" + songInQueue.songName.trim() + ".lrc_finish");
		if (file.exists()) {
			// 显示歌词的情况
			ll_have_no_lrc.setVisibility(View.GONE);
			lv_lrc.setVisibility(View.VISIBLE);
			lv_lrc.read(PlayerService.SONG_PATH + "/" + songInQueue.songName.trim() + ".lrc");
		} else {
			// 未找到歌词的情况
			ll_have_no_lrc.setVisibility(View.VISIBLE);
			lv_lrc.setVisibility(View.GONE);
		}
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		// Seeking is sent only when the drag ends, so one drag sends one command. The progress is
		// in seconds, since the bar's max is songTime.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 调整到指定进度
			App.serviceIntent.putExtra("prograssPosition", seekBar.getProgress());
			sendPlayAction(PlayerService.ACTION_POGRESS);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	/**
	 * Formats seconds as mm:ss with zero padding, for example 125 gives "02:05". Minutes are not
	 * capped, so 6000 seconds gives "100:00".
	 */
	private String getMinute(int second) {
		int minute = second / 60;
		int _second = second % 60;
		return (minute < 10 ? "0" + minute : minute) + ":" + (_second < 10 ? "0" + _second : _second);
	}

	/**
	 * 发送命令
	 *
	 * @param action
	 *            发送的命令值
	 */
	private void sendPlayAction(int action) {
		// App.serviceIntent is shared and reused, so extras put earlier, such as
		// "prograssPosition", stay on it for later commands.
		App.serviceIntent.putExtra("play_action", action);
		startService(App.serviceIntent);
	}

	// 查询评论
	private void GetSongComment() {
		// Always asks for the current pageIndex of comments for currentSongId; the result returns
		// as sign "GetTopSongComment".
		DataService.getInstance().GetTopSongComment(handler_request, currentSongId, App.USER_ID, pageIndex);
	}

	public final int RE_SUCCESS = 1;
	/**
	 * Every DataService call in this screen reports here: msg.obj is the request's sign string and
	 * msg.getData() carries the result bundle.
	 */
	public Handler handler_request = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == RE_SUCCESS) {
				requestSuccess((String) msg.obj, msg.getData());
				cancelPD();
			} else {
				cancelPD();
				requestFail((String) msg.obj, msg.getData());
			}
		};
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

		// An empty or missing comment list swaps the list for the "no comments" panel, which opens
		// the comment screen when tapped.
		if ("GetTopSongComment".equals(sign)) {
			ArrayList<Comment> list = (ArrayList<Comment>) bundle.getSerializable("result");

			if (Tools.isEmptyList(list)) {
				// 为空
				list = new ArrayList<Comment>();
				lv_song_comment.setVisibility(View.GONE);
				ll_no_song_comment.setVisibility(View.VISIBLE);
			} else {
				// 不为空
				lv_song_comment.setVisibility(View.VISIBLE);
				ll_no_song_comment.setVisibility(View.GONE);
			}

			songCommentAd.setComments(list);
			songCommentAd.notifyDataSetChanged();

		} else if ("InsertSingCollect".equals(sign)) {
			// 收藏歌曲成功
			showToast(getString(R.string.success_collect_song));
			// 收藏按钮只在点的是当前歌曲时改
			if (collectSong.songId.equals(songInQueue.songId))
				btn_collect.setBackgroundResource(R.drawable.music_collect_select);
			collectSong.setCollected(true);
			managerPlayQueue.changeCollectStatusBySongId(collectSong.songId, true);
			if (playQueueAd != null)
				playQueueAd.notifyDataSetChanged();
		} else if ("DeleteSingCollect".equals(sign)) {
			showToast(getString(R.string.success_delete_collect_song));
			if (collectSong.songId.equals(songInQueue.songId))
				btn_collect.setBackgroundResource(R.drawable.music_collect_nomal);
			collectSong.setCollected(false);
			managerPlayQueue.changeCollectStatusBySongId(collectSong.songId, false);
			if (playQueueAd != null)
				playQueueAd.notifyDataSetChanged();
		} else if (sign.equals("GetProductInfo")) {

			// All nine slots are hidden first so products from the previous album don't linger.
			for (int i = 0; i < lls.length; i++) {
				lls[i].setVisibility(View.INVISIBLE);
			}

			ArrayList<ProductInfo> list = (ArrayList<ProductInfo>) bundle.getSerializable("result");

			if (Tools.isEmptyList(list))
				return;

			// Only the first ProductInfo in the result is used.
			ProductInfo mProductInfo = list.get(0);

			isCollect = mProductInfo.getIsCollect();

			Collocation_of_id = mProductInfo.getCollocation_of_id();
			Collocation_id = mProductInfo.getCollocation_id();

			String productPhoto = mProductInfo.getProductPhoto();
			String productContent = mProductInfo.getProductContent();
			ArrayList<DataProductData> dataProducts = mProductInfo.getDataProduct();

			// The big image keeps a 640 by 740 ratio at 80% of the screen width. For a 720 pixel
			// screen, h is 720 * 740 / 640 = 832, which scales to 576 by 665.
			int productWidth = 640;
			int productHeight = 740;

			int w = App.SCREEN_WIDHT;
			int h = w * productHeight / productWidth;

			w = (int) (w * 0.8f);
			h = (int) (h * 0.8f);

			aiv.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
			
			ll_aiv.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
			App.LoadImage(productPhoto, aiv);

			for (int i = 0; i < dataProducts.size(); i++) {
				DataProductData dataProductData = dataProducts.get(i);

				// 得到商品所属布局的下标
				int indexProductShop = dataProductData.getProductShop() - 1;
				String indexProdductPrice = dataProductData.getProdductPrice();
				String indexProductUrl = dataProductData.getProductUrl();
				String productId = dataProductData.getProductId();
				lls[indexProductShop].setVisibility(View.VISIBLE);

				// 去掉小数部分末尾的0和小数点
				while (indexProdductPrice.indexOf(".") != -1) {
					if (indexProdductPrice.endsWith("0") || indexProdductPrice.endsWith(".")) {
						indexProdductPrice = indexProdductPrice.substring(0, indexProdductPrice.length() - 1);
					} else {
						break;
					}
				}
				tv_ts[indexProductShop].setText("¥ " + indexProdductPrice);
				// 把url加上
				tv_ts[indexProductShop].setTag(indexProductUrl + "|" + productId);

				tv_ts[indexProductShop].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				// The slot's column (index % 3) picks the left, center or right tag background and
				// shows the matching column layout ll_1, ll_2 or ll_3.
				if (indexProductShop == 0 || indexProductShop == 3 || indexProductShop == 6) {
					tv_ts[indexProductShop].setBackgroundResource(R.drawable.shop_show_left);
					ll_1.setVisibility(View.VISIBLE);
				} else if (indexProductShop == 1 || indexProductShop == 4 || indexProductShop == 7) {
					tv_ts[indexProductShop].setBackgroundResource(R.drawable.shop_show_center);
					ll_2.setVisibility(View.VISIBLE);
				} else if (indexProductShop == 2 || indexProductShop == 5 || indexProductShop == 8) {
					tv_ts[indexProductShop].setBackgroundResource(R.drawable.shop_show_right);
					ll_3.setVisibility(View.VISIBLE);
				}

				tv_ts[indexProductShop].setText("¥ " + indexProdductPrice);
			}
			rl_content.invalidate();
			tv_name.setText(Html.fromHtml(productContent));

			if ("1".equals(isCollect)) {
				iv_fac.setImageResource(R.drawable.shop_collect_select);
			} else {
				iv_fac.setImageResource(R.drawable.shop_collect_nomal);
			}

			// The listener is installed again on every product response. It reads isCollect when
			// clicked, so it follows later add and delete results.
			iv_fac.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
						showLD(); //登录提示框
					} else {						
						if ("1".equals(isCollect)) {
							delCollectInfo();
						} else {
							addCollectInfo();
						}
					
					}
					
					
				}
			});

		} else if (sign.equals("Add_UserCollocation_of")) {
			// Keeps the id from the add response so a later delete removes this new collection
			// entry.
			ProductCollect mProductCollect = (ProductCollect) bundle.getSerializable("result");
			Collocation_of_id = mProductCollect.getCollocation_of_id();

			Tools.Toast(this, "添加收藏成功");
			iv_fac.setImageResource(R.drawable.shop_collect_select);
			isCollect = "1";

		} else if (sign.equals("Del_UserCollocation_of")) {
			Tools.Toast(this, "取消收藏成功");
			isCollect = "2";
			iv_fac.setImageResource(R.drawable.shop_collect_nomal);
		}
	}

	/**
	 * Adds the shown product to the user's collection; the result returns as
	 * "Add_UserCollocation_of".
	 */
	private void addCollectInfo() {
		DataService.getInstance().AddCollectProduct(handler_request, App.USER_ID, Collocation_id);
	}

	/**
	 * Removes it; the result returns as "Del_UserCollocation_of".
	 */
	private void delCollectInfo() {
		DataService.getInstance().DelCollectProduct(handler_request, App.USER_ID, Collocation_of_id);
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// Any failed request, including collect and product calls, resets the comment area to its
		// empty state.
		ArrayList<Comment> list = new ArrayList<Comment>();

		songCommentAd.setComments(list);
		songCommentAd.notifyDataSetChanged();
		lv_song_comment.setVisibility(View.GONE);
		ll_no_song_comment.setVisibility(View.VISIBLE);
	}

	@Override
	protected String setActivityName() {
		return "播放界面";
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.push_left_out);
			break;
		case R.id.btn_album_info:// 点击专辑信息
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				if (songInQueue != null) {
					Intent mIntent = new Intent(this, CommentActivity.class);
					mIntent.putExtra("name", songInQueue.songName);
					mIntent.putExtra("id", songInQueue.songId);
					mIntent.putExtra("sign", 2);
					startAc(mIntent);
				}
			}
			break;
		case R.id.ibtn_play:
			MobclickAgent.onEvent(this, "musicPlayId", "播放/暂停");
			sendPlayAction(PlayerService.ACTION_PAUSE);
			break;
		case R.id.btn_lyricOrComment: // 歌词和评论切换
			// Switches between the lyric panel and the album art; the comment strip ll_comment is
			// hidden in both states.
			if (!isLyric) {
				btn_lyricOrComment.setBackgroundResource(R.drawable.music_comment);
				ll_lrc.setVisibility(View.VISIBLE);
				rl_album_pic.setVisibility(View.GONE);
				ll_comment.setVisibility(View.GONE);
				isLyric = true;
			} else {
				btn_lyricOrComment.setBackgroundResource(R.drawable.music_lyric);
				ll_lrc.setVisibility(View.GONE);
				ll_comment.setVisibility(View.GONE);
				rl_album_pic.setVisibility(View.VISIBLE);
				isLyric = false;
			}
			break;
		case R.id.btn_add:
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				if (songInQueue != null) {
					MobclickAgent.onEvent(this, "musicPlayId", "加到歌单");
					if (addToMusicMenuPopWindow != null) {
						addToMusicMenuPopWindow.setDtHotTrack(songInQueue.songId, songInQueue.artistPhoto, songInQueue.songName, songInQueue.artistName);
						addToMusicMenuPopWindow.show();
					}
				}
			}
			break;
		case R.id.ibtn_prev:
			MobclickAgent.onEvent(this, "musicPlayId", "上一首");
			sendPlayAction(PlayerService.ACTION_PREV);
			// Tells the lyric thread to wait and reset its offset for the new track; the same is
			// done for next.
			flag = 1;
			break;
		case R.id.btn_collect:

			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				if (songInQueue != null) {
					// The song is remembered before the request so the response updates this song.
					collectSong = songInQueue;
					if (songInQueue.isCollected()) {
						MobclickAgent.onEvent(this, "musicPlayId", "取消收藏");
						// 已经被收藏了，来取消收藏
						DataService.getInstance().DeleteSingCollect(handler_request, App.USER_ID, songInQueue.songId);
					} else {
						MobclickAgent.onEvent(this, "musicPlayId", "添加收藏");
						// 没有收藏，来收藏
						DataService.getInstance().InsertSingCollect(handler_request, App.USER_ID, songInQueue.songId);
					}
				}
			}
			break;
		case R.id.ibtn_next:
			MobclickAgent.onEvent(this, "musicPlayId", "下一首");
			sendPlayAction(PlayerService.ACTION_NEXT);
			flag = 1;
			break;
		case R.id.btn_share: // 分享
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				if (songInQueue != null) {
					MobclickAgent.onEvent(this, "musicPlayId", "分享歌曲 " + songInQueue.songName);
					if (issuePopWindow != null) {
						// 动态设置路径，如果没有，默认使用网络图片
						String impath = StaticField.SDCARD_PATH + "/" + songInQueue.songId;
						File f = new File(impath);
						if (!f.exists()) {
							impath = songInQueue.artistPhoto;
						}
						issuePopWindow.show(songInQueue.songName, songInQueue.songId, impath, SharePopWindow.SONG);
					}
				}
			}
			break;
		default:
			try {

				// Any other clicked view is treated as a product price tag whose tag is
				// "url|productId"; parse errors are caught below and shown as a toast.
				String urlInfo = (String) v.getTag();
				if (Tools.isUrl(urlInfo)) {
					String[] ss = urlInfo.split("\\|");
					String url = ss[0];
					String productId = ss[1];
					try {
						// 统计点击的商品
						if (App.USER_ID == null) {
							// A missing user id is replaced with "0" before the click is counted.
							App.USER_ID = "0";
						}
						MobclickAgent.onEvent(this, "musicPlayId", "播放页面点击商品 userId=" + App.USER_ID + ";productId=" + productId);
						DataService.getInstance().UserProductCount(handler_request, App.USER_ID, productId);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Without the shopping app the page opens in ShopWebViewActivity; otherwise
					// the scheme is rebuilt from everything after the first four characters of the
					// url.
					if (!PakageInfoProvider.isTaobaoInstalled(MusicPlayActivity.this)) { //没有安装淘宝

						// 用webview打开
						Intent intent = new Intent(MusicPlayActivity.this, ShopWebViewActivity.class);
						intent.putExtra("url", url);
						startAc(intent);
					} else { //安装淘宝
						// 用淘宝打开
						url = "taobao" + url.substring("http".length(), url.length());
						Uri uri = Uri.parse(url);
						Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
						startAc(viewIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tools.Toast(this, "点击产品错误");
			}
			break;
		}
	}

	@Override
	public void btnClickListener(View view, final int position) {
		// Stores the tapped row index in currentPosition, the same field setSongInfo uses for the
		// playback position.
		currentPosition = position;
		if (R.id.iv_collect == view.getId()) {
			// 喜欢
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				// The same collectSong bookkeeping as the main collect button, applied to the
				// tapped queue row.
				String trackId = songInQueues.get(position).songId;
				collectSong = songInQueues.get(position);
				if (songInQueues.get(position).isCollected()) {
					DataService.getInstance().DeleteSingCollect(handler_request, App.USER_ID, trackId);
				} else {
					DataService.getInstance().InsertSingCollect(handler_request, App.USER_ID, trackId);
				}
			}
		} else if (R.id.iv_add_gedan == view.getId()) {
			// 加歌单
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				if (addToMusicMenuPopWindow != null) {
					addToMusicMenuPopWindow.setDtHotTrack(songInQueues.get(position).songId, songInQueues.get(position).artistPhoto,
							songInQueues.get(position).songName, songInQueues.get(position).artistName);
					addToMusicMenuPopWindow.show();
				}
			}
		} else if (R.id.tv_delete == view.getId()) {
			// 删除
			if (songInQueue == null) {
				return;
			}
			// Deleting the song that is currently playing toggles playback first. The queue entry
			// is then removed and playback restarts with ACTION_DELETE.
			if (songInQueue.songId.equals(songInQueues.get(position).songId)) {
				sendPlayAction(PlayerService.ACTION_PAUSE);
				MobclickAgent.onEvent(this, "musicPlayId", "播放暂停");
			}

			managerPlayQueue.deleteSong(songInQueues.get(position).songId);
			// 重新播放音乐
			sendPlayAction(PlayerService.ACTION_DELETE);
			MobclickAgent.onEvent(this, "musicPlayId", "重新播放");
		}
	}

	/**
	 * Serves the three pre-inflated views; isViewFromObject relies on instantiateItem returning
	 * the view itself.
	 */
	private class MusicMainAdapter extends PagerAdapter {

		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		// 当显示的界面切换时的方法
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList.get(position));
			return viewList.get(position);
		}

		// 当显示的界面切换时的方法
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the page whose dot is currently highlighted, so the next selection can reset
		 * it.
		 */
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// 页面切换时调用
		public void onPageSelected(int position) {
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;

			// Opening the shop page requests the album's products each time, and the lyric toggle
			// is hidden there.
			if (position == 2) {
				getProductInfo();
				btn_lyricOrComment.setVisibility(View.INVISIBLE);
			}

			if (position == 0) {
				// Opening the queue page rebuilds the queue list and shows the list title in place
				// of the song title.
				init();
				btn_lyricOrComment.setVisibility(View.INVISIBLE);
				tv_music_track.setVisibility(View.GONE);
				tv_music_singer.setVisibility(View.GONE);
				tv_music_list.setVisibility(View.VISIBLE);
			}

			// Back on the player page, the song title and the lyric toggle come back.
			if (position == 1) {
				btn_lyricOrComment.setVisibility(View.VISIBLE);
				tv_music_track.setVisibility(View.VISIBLE);
				tv_music_singer.setVisibility(View.VISIBLE);
				tv_music_list.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Takes the clicked view and a Runnable; its body is empty.
	 */
	public void startComposerButtonClickedAnimations(View view, final Runnable runnable) {
	}

	/**
	 * Click listener that forwards the clicked view and its stored Runnable to
	 * startComposerButtonClickedAnimations.
	 */
	private class ComposerLauncher implements View.OnClickListener {
		private final Runnable runnable;

		private ComposerLauncher(Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void onClick(View view) {
			startComposerButtonClickedAnimations(view, runnable);
		}
	}

}
