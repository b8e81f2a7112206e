/*
 * Shows a user's collection screen: a count of collected sounds and a swipeable list of song
 * menus, either for the signed-in user or, when an "otherUserID" extra is given, read-only for
 * that user. onCreate and onResume issue DataService requests, and every reply comes back through
 * requestSuccess, which branches on the request's sign string. Row buttons reach btnClickListener,
 * which stores the row in currentPosition and the menu id in musicMenuId before sending a request.
 * The reply handlers read those same fields to know which row the reply belongs to. A reply
 * arriving after a second click therefore acts on the newer row.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.MySongsShanListAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.ChangeMusicMenuNameDialog;
import com.bm.psb.view.SharePopWindow;
import com.bm.psb.wsg.act.view.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Takes row button clicks from the adapter through ItemBtnClickListener, and network replies
 * through the requestSuccess and requestFail overrides.
 */
public class MyCollectActivity extends MyActivity implements
		ItemBtnClickListener {

	private LinearLayout ll_my_music;
	private TextView tv_my_music, tv_my_fac_name,tv_my_musiclist, play_music;
	private SwipeListView lv;

	// 我的收藏进来的歌单列表
	Bundle musicBundle;
	// 我的收藏进来的每个歌单歌曲列表的数据
	Bundle songShanBundle;

	// 歌单列表adapter
	private MySongsShanListAdapter mMySongsShanListAd;
	// 歌单列表数据
	private ArrayList<SongsShanBean> mSongsShanBeanDataTracks;
	/**
	 * Row index of the last row button click, read later by the GetSingList, DeleteSongshan and
	 * UpdateSongshan reply branches.
	 */
	private int currentPosition;
	/**
	 * Menu id of the last opened row, forwarded to the song list screen together with the
	 * GetSingList reply.
	 */
	private String musicMenuId;
	// 分享的popwindow
	private SharePopWindow issuePopWindow;
	/**
	 * Null means the signed-in user's own collection; any value switches to read-only mode and is
	 * used in place of App.USER_ID in requests.
	 */
	private String otherUserID;
	// 更名
	private ChangeMusicMenuNameDialog changeMusicMenuNameDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_collect_music_1);

		// 接受歌单
		Intent intent = getIntent();
		// A "music" bundle already holds a sound count result, so onCreate can show it without
		// asking the server.
		musicBundle = intent.getBundleExtra("music");
		otherUserID = intent.getStringExtra("otherUserID");
		initLayout();

		// 创建分享
		try {
			// If construction throws, issuePopWindow stays null, which is why the share branch and
			// onKeyDown test it before use.
			issuePopWindow = new SharePopWindow(this,
					findViewById(R.id.rl_collect_music), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 修改歌单名称dialog
		changeMusicMenuNameDialog = new ChangeMusicMenuNameDialog(this,
				yesClickListener);

		// A passed bundle wins over both fetches; otherwise the count is requested for the other
		// user if one is set, else for the signed-in user.
		if (musicBundle != null)
			setCollectMusicData(musicBundle);
		else if (otherUserID != null)
			getCollectSing(otherUserID);
		else
			getCollectSing(App.USER_ID);
	}

	// 初始化布局
	private void initLayout() {
		// 歌单列表adapter
		mSongsShanBeanDataTracks = new ArrayList<SongsShanBean>();

		ll_my_music = (LinearLayout) findViewById(R.id.ll_my_music);
		tv_my_music = (TextView) findViewById(R.id.tv_my_music);
		tv_my_musiclist = (TextView) findViewById(R.id.tv_my_musiclist);
		tv_my_fac_name = (TextView) findViewById(R.id.tv_my_fac_name);
		play_music = (TextView) findViewById(R.id.tv_playmusic);

		play_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCollectActivity.this,
						MusicPlayActivity.class);
				startActivity(intent);
			}
		});

		lv = (SwipeListView) findViewById(R.id.lv);
		lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		lv.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// Keeps the row's left swipe offset 80 dp short of the screen width.
		lv.setOffsetLeft(App.SCREEN_WIDHT - Tools.DPtoPX(this, 80));
		lv.setAnimationTime(0);
		lv.setSwipeOpenOnLongPress(false);

		mMySongsShanListAd = new MySongsShanListAdapter(this,
				mSongsShanBeanDataTracks);
		mMySongsShanListAd.setOnCollectSongListener(this);
		
		// 他人的收藏不允许滑动编辑
		if (otherUserID != null)
		{
			mMySongsShanListAd.setOtherUser(true);
			// These calls override the swipe setup above with different raw values, so rows of
			// another user cannot be swiped open for editing.
			lv.setSwipeMode(0);
			lv.setSwipeActionLeft(3);
			lv.setOffsetLeft(App.SCREEN_WIDHT);
			lv.setAnimationTime(0);
			lv.setSwipeOpenOnLongPress(false);
			tv_my_fac_name.setText("他的收藏");
		}
			
		// The adapter is attached only after the swipe mode is chosen, so the first layout already
		// uses the final settings.
		lv.setAdapter(mMySongsShanListAd);

	}
	
	//组织歌曲信息，并发起播放请求
	private void prepareSong(ArrayList<DataTrack> dataTracks) {
		Intent intent = new Intent(MyCollectActivity.this,PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(MyCollectActivity.this, App.USER_ID);
		// Converts each track into a queue entry, with a local file path of SDCARD_PATH +
		// "/music/" + track name.
		SongInQueue[] songInQueues = new SongInQueue[dataTracks.size()];
		for (int i = 0; i < dataTracks.size(); i++) {
			songInQueues[i] = new SongInQueue(dataTracks.get(i).getTracksId(),
					dataTracks.get(i).getTracksName(),
					StaticField.SDCARD_PATH + "/music/"+ dataTracks.get(i).getTracksName(),
					dataTracks.get(i).getTracksUrl(),
					dataTracks.get(i).getTracksTimes(),
					dataTracks.get(i).getSingName(),
					dataTracks.get(i).getTracksBigPhoto(),
					dataTracks.get(i).getTracksLyrics(),
					dataTracks.get(i).getTracksWapUrl(),
					dataTracks.get(i).getIsCollect(), dataTracks.get(i).getAlbumId());
		}
		// The combined queue may differ from the input, so the loop below finds where the first
		// requested song ended up; if it is absent, no "play_song_index" extra is set.
		ArrayList<SongInQueue> playQueues = managerPlayQueue
				.addSong2PlayQueue(songInQueues);

		for (int i = 0; i < playQueues.size(); i++) {
			if (songInQueues[0].songId.equals(playQueues.get(i).songId)) {
				intent.putExtra("play_song_index", i);
				break;
			}
		}
		startService(intent);

		//发送播放广播
		DataService.getInstance().UpdatetrackBroadcast(handler_request,dataTracks.get(0).getTracksId(),
				dataTracks.get(0).getAlbumId(),
				App.USER_ID);
	}

	/** 我收藏的声音总数 */
	private void getCollectSing(String userID) {
		// A stored "isLogin" of "false", or no stored value at all, counts as signed out and opens
		// the login prompt instead of a request. The request asks for page 1.
		if ("false".equals(LocalDbApi.getString("isLogin", "false")))
			showLD();
		else {
			showPD();
			DataService.getInstance().GetCollectSing(handler_request, userID, 1);
		}

	}

	/** 获取我的歌单列表数据 */
	private void getSongShanList(String userID, String otherUserID) {
		if ("false".equals(LocalDbApi.getString("isLogin", "false")))
			showLD();
		else {
			showPD();
			// otherUserID,如果为null时 限制为0
			String iid = otherUserID == null ? "0" : otherUserID;
			DataService.getInstance().GetMySongsShanInfo(handler_request,
					userID, iid);
		}

	}

	@Override
	protected void requestSuccess(String sign, Bundle data) {
		if ("GetCollectSing".equals(sign)) {
			// 我收藏的声音总数
			this.musicBundle = data;
			setCollectMusicData(data);
			// Clearing this flag stops onResume from fetching the count again until something sets
			// it back to true. Another user's count leaves the flag for the user's own.
			if (otherUserID == null)
				App.USER_MUSIC_FACTOR_IS = false;

		} else if ("GetMySongsShanInfo".equals(sign)) {
			// 歌单列表 add to adapter 完成
			mSongsShanBeanDataTracks.clear();
			ArrayList<SongsShanBean> dataTracks = (ArrayList<SongsShanBean>) data
					.getSerializable("result");
			if (!Tools.isEmptyList(dataTracks))
				mSongsShanBeanDataTracks.addAll(dataTracks);
			mMySongsShanListAd.setDataTracks(mSongsShanBeanDataTracks);
			tv_my_musiclist
					.setText("" + mMySongsShanListAd.getCount());
			mMySongsShanListAd.notifyDataSetChanged();

		} else if ("GetSingList".equals(sign)) {
			// 进入每个歌单歌曲列表
			songShanBundle = data;
			Intent myIntent = new Intent();
			myIntent.putExtras(data);
			// The menu is taken from currentPosition, i.e. the row clicked before the GetSingList
			// request.
			myIntent.putExtra("mSongsShanBean", mSongsShanBeanDataTracks.get(currentPosition));
			myIntent.putExtra("musicMenuName", mSongsShanBeanDataTracks.get(currentPosition).getSongshanName());
			myIntent.putExtra("musicMenuId", musicMenuId);
			myIntent.putExtra("otherUserID", otherUserID);
			myIntent.setClass(this, MySongsShanMusicListActivity.class);
			startActivity(myIntent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.alpha_out);

		} else if ("DeleteSongshan".equals(sign)) {
			// 删除歌单完成
			Tools.Toast(this, getString(R.string.success_delete_music_menu));
			// The row is closed before it is removed, while currentPosition still points at it.
			lv.closeAnimate(currentPosition);
			mSongsShanBeanDataTracks.remove(currentPosition);
			mMySongsShanListAd
					.setDataTracks(mSongsShanBeanDataTracks);
			tv_my_musiclist
					.setText("" + mMySongsShanListAd.getCount());
			mMySongsShanListAd.notifyDataSetChanged();
			
		} else if ("UpdateSongshan".equals(sign)) {
			// 歌单更名 完成
			if (changeMusicMenuNameDialog.isShowing())
				changeMusicMenuNameDialog.dismiss();
			Tools.Toast(this,
					getString(R.string.success_change_music_menu_name));
			lv.closeAnimate(currentPosition);

			// After a rename the whole list is fetched again rather than patched locally.
			getSongShanList(App.USER_ID,otherUserID);

		} else if ("GetSongshanBroadcast".equals(sign)) {
			// 播放歌单
			ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) data
					.getSerializable("result");
			// An empty or null track list plays nothing.
			if (!Tools.isEmptyList(dataTracks))
				prepareSong(dataTracks);
		}
	}
	 

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the menu list loads on first display. The
		// own count is fetched again only while App.USER_MUSIC_FACTOR_IS is true.
		if (otherUserID != null)
		{
			getSongShanList(App.USER_ID,otherUserID);
		} else {
			if (App.USER_MUSIC_FACTOR_IS) 
				getCollectSing(App.USER_ID);
			getSongShanList(App.USER_ID,otherUserID);
		}
	}

	private void setCollectMusicData(final Bundle data) {
		ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) data
				.getSerializable("result");
		// An empty or null result shows 0 and drops the click listener of an earlier result.
		if (!Tools.isEmptyList(dataTracks)) {
			// Integer.parseInt throws NumberFormatException if "total" is null or not a whole
			// number, so the server must send digits.
			String total = (String) data.getSerializable("total");
			if(otherUserID == null)
				App.USER_MUSIC_FACTOR = Integer.parseInt(total);
			tv_my_music.setText("" + total);
			// The listener captures this reply's bundle and hands all of it to the sound list
			// screen.
			ll_my_music.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent myIntent = new Intent();
					myIntent.putExtras(data);
					myIntent.putExtra("otherUserID", otherUserID);
					myIntent.setClass(MyCollectActivity.this,
									MyCollectMusicListActivity.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.alpha_out);
				}
			});
		} else {
			tv_my_music.setText("0");
			ll_my_music.setOnClickListener(null);
		}

	}

	/**
	 * Failed requests get no handling in this screen.
	 */
	@Override
	protected void requestFail(String sign, Bundle data) {

	}

	@Override
	protected String setActivityName() {
		// Returns a label chosen only by whether another user's collection is shown.
		return otherUserID != null ? "小伙伴的收藏" : "我的收藏";
	}

	// 歌单编辑的回调
	@Override
	public void btnClickListener(View view, int position) {
		// Stored before the switch so reply handlers can find the row.
		currentPosition = position;
		switch (view.getId()) {
		// The two branches differ only in whose user id is sent, and in both the menu id is kept
		// for the reply.
		case R.id.ll_item_bg:
			// 进入歌单歌曲列表
			if (otherUserID != null)
			{
				musicMenuId = mSongsShanBeanDataTracks.get(position)
						.getSongshanId();
				showPD();
				DataService.getInstance().GetSingList(handler_request, otherUserID,
						musicMenuId, "1");
			} else {
				musicMenuId = mSongsShanBeanDataTracks.get(position)
						.getSongshanId();
				showPD();
				DataService.getInstance().GetSingList(handler_request,
						App.USER_ID, musicMenuId, "1");
			}
			break;
		case R.id.iv_play:
			// 播放歌单
			if (otherUserID != null)
			{
				showPD();
				DataService.getInstance().GetSongshanBroadcast(handler_request,
						otherUserID, mSongsShanBeanDataTracks
								.get(position).getSongshanId());
			} else {
				showPD();
				DataService.getInstance().GetSongshanBroadcast(handler_request,
						App.USER_ID, mSongsShanBeanDataTracks
								.get(position).getSongshanId());
			}
			break;

		// Deletion is refused for another user's menus and for a signed-out user; the row is
		// removed only when the DeleteSongshan reply arrives.
		case R.id.tv_delete:
			// 删除歌单
			if(otherUserID != null)
				Tools.Toast(this, "无法删除他人歌单数据!");
			else if ("false".equals(LocalDbApi.getString("isLogin","false")))
				showLD();
			else {
				showPD();
				DataService.getInstance().DeleteSongshan(
						handler_request,
						mSongsShanBeanDataTracks.get(position)
								.getSongshanId());
			}
			break;

		case R.id.tv_change_name:
			// 歌单更名
			changeMusicMenuNameDialog
					.setSongShanId(mSongsShanBeanDataTracks.get(position)
							.getSongshanId());
			changeMusicMenuNameDialog
					.setOldName(mSongsShanBeanDataTracks.get(position)
							.getSongshanName());
			changeMusicMenuNameDialog.show();
			break;

		case R.id.iv_share:
			// 分享
			if(otherUserID != null)
				Tools.Toast(this, "无法分享他人歌单数据!");
			else if ("false".equals(LocalDbApi.getString("isLogin","false")))
				showLD();
			else {
				// Guards against a position past the end of the list or a null entry.
				if (mSongsShanBeanDataTracks.size() > position
						&& mSongsShanBeanDataTracks.get(position) != null) {
					SongsShanBean s = mSongsShanBeanDataTracks
							.get(position);
					String ssId = s.getSongshanId();
					// The analytics event name carries the menu id, e.g. "分享歌单 " followed by "17".
					MobclickAgent.onEvent(this, "分享歌单 " + ssId);
					DataService.getInstance().InsertReleaseSongshan(
							handler_request, ssId, App.USER_ID);

					if (issuePopWindow != null) {
						issuePopWindow.show(s.getSongshanName(),
								s.getSongshanWapUrl(), StaticField.SDCARD_PATH
										+ "/" + s.getSongshanId() + ".jpg", SharePopWindow.MENU_MUSIC);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back closes an open share popup and consumes the key; any other key, or Back with no
		// popup, gets the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && issuePopWindow != null
				&& issuePopWindow.isShowing()) {
			issuePopWindow.dismiss();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 修改歌单名称的点击回调
	private View.OnClickListener yesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A blank new name only shows an error and keeps the dialog open. Otherwise the dialog
			// is closed by the UpdateSongshan reply branch, not here.
			if (Tools.isNull(changeMusicMenuNameDialog.getNewName()))
				showToast(getString(R.string.error_input_new_muisc_menu_name));
			else {
				DataService.getInstance().UpdateSongshan(
						handler_request,
						changeMusicMenuNameDialog.getSongShanId(),
						changeMusicMenuNameDialog.getNewName());
			}

		}
	};
}
