/*
 * Shows one album's details and lets the user collect it and play its tracks. On each resume it
 * reads the album id from the launching intent and asks DataService for the album info. Replies
 * arrive on handler_request as messages whose obj is a sign string naming the request, and
 * requestSuccess or requestSuccess3 branch on that sign to update the views and the is_collect
 * flag. Tapping a track row queues every track of the album and starts PlayerService at that row.
 * The shared Add2MusicMenuPopWindow is closed by any touch, click or back key before anything else
 * happens.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.AlbumSongAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.AlbumDetail;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;
import com.bm.psb.view.ExtraListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlbumDetailActivity extends MyActivity implements View.OnClickListener, ItemBtnClickListener {

	private final String mPageName = "专辑详情";
	private String AlbumId;
	private String AlbumSkip;
	private String AlbumName;
	private LinearLayout ll_factor, ll_people;
	private ScrollView sc;
	/**
	 * "1" means collected and "2" means not; onClick adds when it is "2" and removes otherwise.
	 * Until album info arrives it stays "1", so a tap on the collect icon then asks for removal.
	 */
	private String is_collect = "1";
	private String isProduct = "0";
	private ImageView iv_ablum_photo, iv_factor, iv_people;
	/**
	 * The cover is a square 3/5 of the screen width, and the second value is a third of that; with
	 * a width of 1080 they are 648 and 216.
	 */
	private int iv_ablum_photo_width, iv_ablum_photo_width_3;
	private Add2MusicMenuPopWindow addToMusicMenuPopWindow;
	private TextView tv_back, tv_playmusic, tv_ablum_name;
	private AlbumDetail albumDetail;
	private TextView tv_artist_name;
	private ExtraListView mExtraListView;

	private ArrayList<DataTrack> dataTracks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_album_detail);

		initLayout();
	}

	private void getData() {
		AlbumSkip = getIntent().getStringExtra("AlbumSkip");
		AlbumId = getIntent().getStringExtra("AlbumId");
		AlbumName = getIntent().getStringExtra("AlbumName");
		getAlbumInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen is measured only while the shared width is still 0; the cover width that
		// initLayout took from it is then taken again.
		if (App.SCREEN_WIDHT == 0) {
			Tools.getScreenWidht(this);
			iv_ablum_photo_width = App.SCREEN_WIDHT * 3 / 5;
		}
		// Fetching here rather than in onCreate reloads the collect state and track list each time
		// the screen comes back to the front, such as after returning from the player.
		getData();

	}

	private void initLayout() {
		try {
			// A failed construction is caught so the screen still opens; the field then stays
			// null, which the dismiss checks below test for.
			addToMusicMenuPopWindow = new Add2MusicMenuPopWindow(this, findViewById(R.id.ll_ac_album_detail), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sc = (ScrollView) findViewById(R.id.sc);
		// Returning false lets the scroll view go on scrolling; the listener only closes the
		// popup.
		sc.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
					addToMusicMenuPopWindow.dismiss();
				}
				return false;
			}
		});
		iv_ablum_photo = (ImageView) findViewById(R.id.iv_ablum_photo);
		iv_factor = (ImageView) findViewById(R.id.iv_factor);
		iv_people = (ImageView) findViewById(R.id.iv_people);
		ll_factor = (LinearLayout) findViewById(R.id.ll_factor);
		ll_people = (LinearLayout) findViewById(R.id.ll_people);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_artist_name = (TextView) findViewById(R.id.tv_artist_name);
		tv_playmusic = (TextView) findViewById(R.id.tv_playmusic);
		tv_ablum_name = (TextView) findViewById(R.id.tv_ablum_name);
		mExtraListView = (ExtraListView) findViewById(R.id.elv);

		// Uses the shared width as it is at creation; if it is still 0, the size is 0 until
		// onResume measures the screen and setAlbumInfo applies the new width.
		iv_ablum_photo_width = App.SCREEN_WIDHT * 3 / 5;
		iv_ablum_photo_width_3 = App.SCREEN_WIDHT * 3 / 5 / 3;
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iv_ablum_photo_width, iv_ablum_photo_width);
		iv_ablum_photo.setLayoutParams(ll);
		iv_factor.setOnClickListener(this);
		iv_people.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_playmusic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
			addToMusicMenuPopWindow.dismiss();
		}
		if (R.id.iv_factor == v.getId()) {
			// Here any flag other than "false" counts as logged in, while insertAlbumTrack and
			// deleteAlbumTrack check again through judeLogin, which needs exactly "true".
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				if ("2".equals(is_collect)) {
					MobclickAgent.onEvent(this, "收藏专辑");
					insertAlbumTrack();
				} else {
					MobclickAgent.onEvent(this, "取消收藏专辑");
					deleteAlbumTrack();
				}
			}
		} else if (R.id.iv_people == v.getId()) {
			Intent intent = new Intent(AlbumDetailActivity.this, ArtistDetailActivity.class);
			// Relies on albumDetail, which is set only after GetAlbumInfoById succeeds; the extra
			// keys must match what ArtistDetailActivity reads.
			intent.putExtra("userId", albumDetail.getSingId());
			intent.putExtra("uesrName", albumDetail.getSingName());
			startAc(intent);
		} else if (R.id.tv_back == v.getId()) {
			finish();
		} else if (R.id.tv_playmusic == v.getId()) {// 跳转播放界面
			Intent intent = new Intent(AlbumDetailActivity.this, MusicPlayActivity.class);
			startActivity(intent);
		}
	}

	// 播放歌曲。
	private void prepareSong(ArrayList<DataTrack> dataTracks, int index) {
		// Every track becomes a SongInQueue whose local path is SDCARD_PATH/music/<track name>,
		// the whole list goes into the queue, and the service is told which index to start at;
		// index 2 of five tracks queues all five and plays the third.
		Intent intent = new Intent(AlbumDetailActivity.this, PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		// The queue is bound to the current user id, which getAlbumInfo sets to "0" for anonymous
		// users.
		managerPlayQueue.init(AlbumDetailActivity.this, App.USER_ID);
		SongInQueue[] songInQueues = new SongInQueue[dataTracks.size()];
		for (int i = 0; i < dataTracks.size(); i++) {
			songInQueues[i] = new SongInQueue(dataTracks.get(i).getTracksId(),
					dataTracks.get(i).getTracksName(), StaticField.SDCARD_PATH + "/music" + "/"
							+ dataTracks.get(i).getTracksName(), dataTracks.get(i).getTracksUrl(), dataTracks.get(i)
							.getTracksTimes(), dataTracks.get(i).getSingName(), dataTracks.get(i)
							.getTracksBigPhoto(), dataTracks.get(i).getTracksLyrics(), dataTracks.get(i)
							.getTracksWapUrl(), dataTracks.get(i).getIsCollect(), dataTracks.get(i).getAlbumId());
		}
		managerPlayQueue.addSong2PlayQueue(songInQueues);
		intent.putExtra("play_song_index", index);
		startService(intent);
		// The broadcast update reports the track played.
		DataService.getInstance().UpdatetrackBroadcast(handler_request, dataTracks.get(index).getTracksId(),
				dataTracks.get(index).getAlbumId(), App.USER_ID);
	}

	private void insertAlbumTrack() {
		boolean isLogin = judeLogin();
		if (isLogin) {
			// The progress dialog stays up until handler_request receives any reply, which cancels
			// it on every path.
			showPD();
			DataService.getInstance().InsertAlbumTrack(handler_request, App.USER_ID, AlbumId);
		} else {
			showLD();
		}
	}

	private void deleteAlbumTrack() {
		boolean isLogin = judeLogin();
		if (isLogin) {
			showPD();
			DataService.getInstance().DeleteAlbumTrack(handler_request, App.USER_ID, AlbumId);
		} else {
			showLD();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getAlbumInfo() {
		// An empty user id is replaced with "0" so the request always carries an id, and later
		// calls reuse it.
		if (Tools.isNull(App.USER_ID)) {
			App.USER_ID = "0";
		}

		showPD();
		DataService.getInstance().GetAlbumInfoById(handler_request, App.USER_ID, AlbumId);

	}

	// what 为 1 或 3 表示请求成功，其余为失败
	public Handler handler_request = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				requestSuccess((String) msg.obj, msg.getData());
				cancelPD();
			} else if (msg.what == 3) {
				requestSuccess3((String) msg.obj, msg.getData());
				cancelPD();
			} else {
				// On failure the dialog is cancelled first, then the "msg" text from the reply
				// data is shown before requestFail runs.
				cancelPD();
				showToast(msg.getData().getString("msg"));
				requestFail((String) msg.obj, msg.getData());
			}
		}
	};

	/**
	 * A what 3 reply is handled only for InsertAlbumTrack: the icon is marked collected and the
	 * server's message is shown, but the collect state is not saved through Tools.saveCollect as
	 * requestSuccess does.
	 */
	private void requestSuccess3(String sign, Bundle data) {
		if (sign.equals("InsertAlbumTrack")) {
			is_collect = "1";
			iv_factor.setImageResource(R.drawable.album_collect_select);
			showToast(data.getString("msg"));
		}
	}

	/**
	 * 请求成功调用的方法，要根据sign来区分
	 * 
	 * @param sign
	 *            OK的方法标识
	 * @param bundle
	 *            OK返回的消息
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		/** 处理OK的方法 **/
		if (sign.equals("GetAlbumInfoById")) {
			setAlbumInfo(bundle);
			// The scroll view is shown only once album info has been applied.
			sc.setVisibility(View.VISIBLE);
		} else if (sign.equals("InsertAlbumTrack")) {
			is_collect = "1";
			iv_factor.setImageResource(R.drawable.album_collect_select);
			Tools.Toast(this, getString(R.string.success_collect_album));
			// Tools.saveCollect records the collect state for this user and album.
			Tools.saveCollect(App.USER_ID, AlbumId, true);
		} else if (sign.equals("DeleteAlbum")) {
			is_collect = "2";
			iv_factor.setImageResource(R.drawable.album_collect_nomal);
			Tools.Toast(this, getString(R.string.cancle_collect_album));
			Tools.saveCollect(App.USER_ID, AlbumId, false);
		} else if ("GetAlbumListInfo".equals(sign)) {
			// The listen count is kept as a decimal string, so it is parsed, increased and written
			// back; "41" becomes "42".
			albumDetail.setAlbumSongListenCount(String.valueOf(Integer.parseInt(albumDetail.getAlbumSongListenCount()) + 1));
		}
	}

	/**
	 * Any collect value other than "1" is turned into "2", so the toggle in onClick only ever sees
	 * two states. The cover width is applied again here because onResume may have recalculated it.
	 * An empty or missing track list leaves the list view's adapter as it was.
	 */
	private void setAlbumInfo(Bundle bundle) {
		albumDetail = (AlbumDetail) bundle.getSerializable("result");
		if (albumDetail != null) {
			String artist_name = albumDetail.getSingName();
			tv_artist_name.setText(artist_name);
			App.LoadImage(albumDetail.getAlbumPhoto(), iv_ablum_photo);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iv_ablum_photo_width, iv_ablum_photo_width);
			iv_ablum_photo.setLayoutParams(ll);
			tv_ablum_name.setText(albumDetail.getAlbumName());

			is_collect = albumDetail.getIsCollect();
			if ("1".equals(is_collect)) {
				is_collect = "1";
				iv_factor.setImageResource(R.drawable.album_collect_select);
			} else {
				is_collect = "2";
				iv_factor.setImageResource(R.drawable.album_collect_nomal);
			}
			isProduct = albumDetail.getIsProduct();
			dataTracks = albumDetail.getDataTrack();
			if (!Tools.isEmptyList(dataTracks)) {
				AlbumSongAdapter albumSongAd = new AlbumSongAdapter(this, dataTracks, artist_name, addToMusicMenuPopWindow);
				albumSongAd.setOnCollectSongListener(this);
				mExtraListView.setAdapter(albumSongAd);
			}

		}
	}

	/**
	 * 请求失败调用的方法，要根据sign来区分
	 * 
	 * @param sign
	 *            NG的方法标识
	 * @param bundle
	 *            NG返回的消息
	 */

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		/** 处理NG的方法 **/
	}

	/**
	 * 统计使用，设置activity名称
	 * 
	 * @return
	 */
	@Override
	protected String setActivityName() {
		return mPageName;
	}

	/**
	 * 判断用户是否登录成功了
	 * 
	 * @return
	 */
	private Boolean judeLogin() {
		// Only the exact string "true" counts; a missing key falls back to "false".
		if ("true".equals(LocalDbApi.getString("isLogin", "false"))) {
			return true;
		}
		return false;
	}

	@Override
	public void btnClickListener(View view, int postion) {
		// The row and its play button both play from that position; the add button needs a login
		// and fills the popup with the track's id, photo, name and singer before showing it.
		switch (view.getId()) {
		case R.id.ll_album_item1:
			prepareSong(dataTracks, postion);
			break;
		case R.id.ll_add_songshan:
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				DataTrack dataTrack = dataTracks.get(postion);
				addToMusicMenuPopWindow.setDtHotTrack(dataTrack.getTracksId(), dataTrack.getTracksBigPhoto(),
						dataTrack.getTracksName(), dataTrack.getSingName());
				addToMusicMenuPopWindow.show();
			}
			break;
		case R.id.ll_add_play:
			prepareSong(dataTracks, postion);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key; otherwise normal back handling
		// runs.
		if ((KeyEvent.KEYCODE_BACK == keyCode) && addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
			addToMusicMenuPopWindow.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
