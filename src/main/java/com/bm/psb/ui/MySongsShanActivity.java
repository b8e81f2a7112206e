/*
 * Lists song lists ("songshan") in a SwipeListView: the logged-in user's own lists, or another
 * user's lists in read-only form when the "otherUserID" extra is set. Loading, creating, deleting,
 * opening and playing all go through DataService with handler_request, and the replies come back
 * to requestSuccess keyed by a sign string. Row buttons call btnClickListener, which first stores
 * the tapped row, its id and its name in fields that the GetSingList and DeleteSongshan replies
 * later read. A "musicId" extra enables the create row, and its dialog sends that id along with
 * the new name. Playing a list turns its tracks into a queue entry array and starts PlayerService
 * on the first of them.
 */
package com.bm.psb.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.bm.psb.view.SharePopWindow;
import com.bm.psb.wsg.act.view.BaseSwipeListViewListener;
import com.bm.psb.wsg.act.view.SwipeListView;

import java.util.ArrayList;

/**
 * 我的歌单界面 / 他人的歌单也用这个界面
 */

public class MySongsShanActivity extends MyActivity implements
		ItemBtnClickListener, View.OnClickListener {

	private SwipeListView lv;
	/**
	 * Backing list handed to the adapter; swipe dismissal removes entries from it directly.
	 */
	private ArrayList<SongsShanBean> mSongsShanBeanDataTracks;
	private MySongsShanListAdapter mMySongsShanListAd;
	private Dialog mSongshanCreatDialog;
	private TextView tv_back, tv_showCenter;
	private TextView tv_playmusic;
	private LinearLayout ll_songshanlist, ll_songshannew;
	private SharePopWindow issuePopWindow;

	private int currentPosition;
	private SongsShanBean mSongsShanBean;
	private String musicMenuId;
	private String musicMenuName;

	private String otherUserID;
	/**
	 * Null when the screen opens without a "musicId" extra, which hides the create row.
	 */
	private String musicId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_songsshan_detail);
		Intent mIntent = getIntent();
		musicId = getIntent().getStringExtra("musicId");
		otherUserID = mIntent.getStringExtra("otherUserID");
		initLayout();
	}

	private void initLayout() {
		// Construction errors are caught and printed, leaving issuePopWindow null, which onKeyDown
		// checks for.
		try {
			issuePopWindow = new SharePopWindow(this, findViewById(R.id.rl_songshan_detail),null);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_showCenter = (TextView) findViewById(R.id.showCenter);
		tv_playmusic = (TextView) findViewById(R.id.tv_playmusic);
		tv_back.setOnClickListener(this);
		tv_playmusic.setOnClickListener(this);

		ll_songshanlist = (LinearLayout) findViewById(R.id.ll_songshanlist);
		ll_songshannew = (LinearLayout) findViewById(R.id.ll_songshannew);
		ll_songshannew.setOnClickListener(this);
		if (musicId == null) {
			ll_songshannew.setVisibility(View.GONE);
		}
		lv = (SwipeListView) findViewById(R.id.lv);
		// 1.设置swipe mode
		lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		// 2.设置左滑动作
		lv.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// 3.左侧偏移量
		lv.setOffsetLeft(App.SCREEN_WIDHT - Tools.DPtoPX(this, 80));
		// 4.设置动画时间
		lv.setAnimationTime(0);// 动画时间
		// 5.是否切长按操作打开右侧面板
		lv.setSwipeOpenOnLongPress(false);
		// SwipeListView侦听事件
		lv.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
			}

			// 删除操作
			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// The positions arrive reverse-sorted, so removing from the highest index down
				// keeps the remaining indices valid.
				for (int position : reverseSortedPositions) {
					mSongsShanBeanDataTracks.remove(position);

				}
				mMySongsShanListAd.notifyDataSetChanged();
			}
		});
		// =============设置listview数据===============
		mSongsShanBeanDataTracks = new ArrayList<SongsShanBean>();
		mMySongsShanListAd = new MySongsShanListAdapter(this,
				mSongsShanBeanDataTracks);
		mMySongsShanListAd.setView(true);
		mMySongsShanListAd.setOnCollectSongListener(this);
		lv.setAdapter(mMySongsShanListAd);

		// 查看他人的歌单
		if (otherUserID != null) {
			tv_showCenter.setText("歌单");
			ll_songshannew.setVisibility(View.GONE);
			mMySongsShanListAd.setOtherUser(true);
			lv.setSwipeMode(0);
			lv.setSwipeActionLeft(3);
			lv.setOffsetLeft(App.SCREEN_WIDHT);
			lv.setAnimationTime(0);// 动画时间
			lv.setSwipeOpenOnLongPress(false);

		}
		// Loads the lists once at creation; afterwards only a successful CreateSongshan reloads
		// them.
		GetMySongsShanInfo(otherUserID);
	}

	/**
	 * 获取歌单信息
	 */
	private void GetMySongsShanInfo(String otherUserId) {
		if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
			showLD();
		} else {
			showPD();
			// A null id requests the own lists with "0" as the target; the logged-in id is sent in
			// both cases.
			if (otherUserId == null) {
				DataService.getInstance().GetMySongsShanInfo(handler_request,
						App.USER_ID, "0");
			} else {
				DataService.getInstance().GetMySongsShanInfo(handler_request,
						App.USER_ID, otherUserId);
			}
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("DeleteSingCollect".equals(sign)) {
			// 取消收藏成功(删除收藏)
			Tools.Toast(this, getString(R.string.success_delete_collect_song));
			App.USER_MUSIC_FACTOR_IS = true;
		} else if ("GetMySongsShanInfo".equals(sign)) {
			// 获取我的歌单信息
			setSongShanListData(bundle);
		} else if (sign.equals("CreateSongshan")) {
			Tools.Toast(this, getString(R.string.success_create_music_menu)); // 创建歌单成功
			// The create dialog stays open until creation succeeds, then the list is reloaded so
			// the new entry appears.
			if (mSongshanCreatDialog != null && mSongshanCreatDialog.isShowing()) {
				mSongshanCreatDialog.dismiss();
			}
			GetMySongsShanInfo(otherUserID);
		} else if (sign.equals("InsertSingList")) {
			// 添加歌曲到歌单成功
			Tools.Toast(this, getString(R.string.success_add_2_music_menu));
		} else if ("GetSingList".equals(sign)) {
			// Forwards the whole reply bundle plus the tapped list's bean, name and id and the
			// owner id, all taken from fields set by btnClickListener.
			Intent myIntent = new Intent();
			myIntent.putExtras(bundle);
			myIntent.putExtra("mSongsShanBean", mSongsShanBean);
			myIntent.putExtra("musicMenuName", musicMenuName);
			myIntent.putExtra("musicMenuId", musicMenuId);
			myIntent.putExtra("otherUserID", otherUserID);
			myIntent.setClass(this, MySongsShanMusicListActivity.class);
			startAc(myIntent);
		} else if ("DeleteSongshan".equals(sign)) {
			// 删除歌单
			Tools.Toast(this, getString(R.string.success_delete_music_menu));
			// closeAnimate folds the row back, then dismiss leads to onDismiss, which removes
			// currentPosition from the backing list.
			lv.closeAnimate(currentPosition);// 关闭SwipeListView右侧面板
			lv.dismiss(currentPosition);// 删除Item
		} else if ("UpdateSongshan".equals(sign)) {
			// 窃听歌曲成功
		} else if ("GetSongshanBroadcast".equals(sign)) {
			// 歌单播放
			ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) bundle
					.getSerializable("result");
			if (!Tools.isEmptyList(dataTracks)) {
				prepareSong(dataTracks);
			}
		}
	}

	private void setSongShanListData(Bundle bundle) {
		ArrayList<SongsShanBean> dataTracks = (ArrayList<SongsShanBean>) bundle
				.getSerializable("result");
		// An empty or missing result keeps the rows already shown rather than clearing them.
		if (!Tools.isEmptyList(dataTracks)) {
			mSongsShanBeanDataTracks.clear();
			mSongsShanBeanDataTracks.addAll(dataTracks);
			mMySongsShanListAd.setDataTracks(mSongsShanBeanDataTracks);
			mMySongsShanListAd.notifyDataSetChanged();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	public void btnClickListener(View view, int position) {
		currentPosition = position;
		// Captured before the switch so that the later GetSingList and DeleteSongshan replies know
		// which row and list were tapped.
		mSongsShanBean = mSongsShanBeanDataTracks.get(position);
		musicMenuId = mSongsShanBean.getSongshanId();
		musicMenuName = mSongsShanBean.getSongshanName();
		switch (view.getId()) {
		case R.id.ll_item_bg:// 点击Item
			// Another user's lists are fetched with their id and the own lists with the logged-in
			// id; the trailing "1" is passed the same way in both cases.
			if (otherUserID != null) {
				showPD();
				DataService.getInstance().GetSingList(handler_request,
						otherUserID, musicMenuId, "1");
			} else {
				showPD();
				DataService.getInstance().GetSingList(handler_request,
						App.USER_ID, musicMenuId, "1");
			}
			break;
		case R.id.iv_play:// 窃听歌曲songshan广播
			if (otherUserID != null) {
				showPD();
				DataService.getInstance().GetSongshanBroadcast(handler_request,
						otherUserID, musicMenuId);
			} else {
				showPD();
				DataService.getInstance().GetSongshanBroadcast(handler_request,
						App.USER_ID, musicMenuId);
			}
			break;
		case R.id.tv_delete:// 删除歌单
			// Deletion is refused for another user's lists before any login check.
			if (otherUserID != null) {
				Tools.Toast(this, "无法删除他人歌单数据!");
				return;
			}
			if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
				showLD();
			} else {
				showPD();
				DataService.getInstance().DeleteSongshan(handler_request,
						musicMenuId);
			}
			break;
		}
	}

	@Override
	protected String setActivityName() {
		return otherUserID != null ? "小伙伴的歌单界面" : "我的歌单界面";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		case R.id.tv_playmusic:
			Intent intent = new Intent(MySongsShanActivity.this,
					MusicPlayActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_songshannew:
			// The dialog is built once and reused, so the name field keeps its last text on later
			// openings.
			if (mSongshanCreatDialog == null){
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					 mSongshanCreatDialog = new Dialog(
							this, R.style.my_dialog);
					View layout = inflater.inflate(R.layout.songshan_creat_dialog,
							null);
					mSongshanCreatDialog.addContentView(layout,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					final EditText et_songshanname = (EditText) mSongshanCreatDialog
							.findViewById(R.id.et_songshanname);
					TextView tv_no = (TextView) mSongshanCreatDialog
							.findViewById(R.id.tv_no);
					TextView tv_yes = (TextView) mSongshanCreatDialog
							.findViewById(R.id.tv_yes);
					tv_no.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mSongshanCreatDialog.dismiss();
						}
					});
					tv_yes.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String songshanname = et_songshanname.getText()
									.toString();
							// Only a name that Tools.isNull accepts as present is sent, together
							// with musicId from the intent; an empty name only shows a toast.
							if (!Tools.isNull(songshanname)) {
								showPD();
								DataService.getInstance().CreateSongshan(
										handler_request, App.USER_ID,
										songshanname, musicId);
							} else {
								Tools.Toast(
										MySongsShanActivity.this,
										getString(R.string.error_edittext_is_null));
							}
						}
					});
			}
			if (mSongshanCreatDialog != null && !mSongshanCreatDialog.isShowing()) {
				mSongshanCreatDialog.show();
			}
			break;
		}

	}

	/**
	 * 准备窃听添加到播放列表
	 */
	private void prepareSong(ArrayList<DataTrack> dataTracks) {
		// 后台播放
		Intent intent = new Intent(this, PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(this, App.USER_ID);
		// One queue entry per track, each with a local path under SDCARD_PATH plus "/music/" and
		// the track name.
		SongInQueue[] songInQueues = new SongInQueue[dataTracks.size()];
		for (int i = 0; i < dataTracks.size(); i++) {
			songInQueues[i] = new SongInQueue(dataTracks.get(i).getTracksId(),
					dataTracks.get(i).getTracksName(), StaticField.SDCARD_PATH
							+ "/music/" + dataTracks.get(i).getTracksName(),
					dataTracks.get(i).getTracksUrl(), dataTracks.get(i)
							.getTracksTimes(), dataTracks.get(i).getSingName(),
					dataTracks.get(i).getTracksBigPhoto(), dataTracks.get(i)
							.getTracksLyrics(),
					dataTracks.get(i).getTracksWapUrl(),
					dataTracks.get(i).getIsCollect(), dataTracks.get(i)
							.getAlbumId()
            );
		}
		ArrayList<SongInQueue> playQueues = managerPlayQueue
				.addSong2PlayQueue(songInQueues);
		// Finds where the first requested track sits in the returned queue; for example, if its id
		// matches entry 4, play_song_index is 4. With no match the extra is left out.
		for (int i = 0; i < playQueues.size(); i++) {
			if (songInQueues[0].songId.equals(playQueues.get(i).songId)) {
				intent.putExtra("play_song_index", i);// 设置播放歌曲的位置
                break;
			}
		}
		startService(intent);

		// Reports the first track, the same one play_song_index points to.
		DataService
				.getInstance()
				.UpdatetrackBroadcast(
						handler_request,
						dataTracks.get(0).getTracksId(),
						dataTracks.get(0).getAlbumId(),
						App.USER_ID);
	}


    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean b;
		// 返回键关闭分享弹窗
		if (KeyEvent.KEYCODE_BACK == keyCode && issuePopWindow != null
				&& issuePopWindow.isShowing()) {
			issuePopWindow.dismiss();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
    }
}
