/*
 * Shows a pull-to-refresh list of collected tracks, either the signed-in user's or, when the
 * launching intent carries "otherUserID", another user's. The first page comes straight from the
 * intent extras. Later pages come from DataService requests whose answers arrive in requestSuccess
 * or requestFail, matched by a sign string. One dataTracks list is shared with the adapter.
 * isClearList, page and currentPosition carry state from the user's gesture to the response that
 * follows it. Tapping a row queues and plays a track through PlayerService, and row buttons either
 * delete the collection entry or append the track to the play queue.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.MyCollectMusicListAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.PullToRefreshView;
import com.bm.psb.wsg.act.view.BaseSwipeListViewListener;
import com.bm.psb.wsg.act.view.SwipeListView;

import java.util.ArrayList;

public class MyCollectMusicListActivity extends MyActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, ItemBtnClickListener {

	private PullToRefreshView prv;
	private MyCollectMusicListAdapter mMyCollectMusicListAd;
	Bundle musicBundle;
	/**
	 * One-based page index sent with every request; onFooterRefresh raises it before asking, and
	 * requestFail lowers it again.
	 */
	private int page = 1;
	private SwipeListView lv;
	/**
	 * Set by onHeaderRefresh; the next non-empty result clears the list before appending and then
	 * resets the flag, so an empty refresh leaves the old rows and the flag in place.
	 */
	private boolean isClearList;
	private TextView play_music;
	private ArrayList<DataTrack> dataTracks;
	/**
	 * Row index recorded by btnClickListener and used when a DeleteSingCollect success arrives.
	 */
	private int currentPosition;
	/**
	 * Non-null means the list belongs to another user, so requests use this id and deleting is
	 * refused.
	 */
	private String otherUserID;

	/** 获取收藏的音乐 */
	private void getCollectSing(String userID) {
		showPD();
		DataService.getInstance().GetCollectSing(handler_request, userID, page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_collect_music_list);
		musicBundle = getIntent().getExtras();
		otherUserID = getIntent().getStringExtra("otherUserID");
		initLayout();
	}

	private void initLayout() {
		prv = (PullToRefreshView) findViewById(R.id.prv);
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
		play_music = (TextView) findViewById(R.id.tv_playmusic);
		play_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCollectMusicListActivity.this, MusicPlayActivity.class);
				startActivity(intent);
			}
		});

		lv = (SwipeListView) findViewById(R.id.lv);
		lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		lv.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
		// The offset is the screen width less 80dp; for example, 1080px at density 3 gives 1080 -
		// 240 = 840px.
		lv.setOffsetLeft(App.SCREEN_WIDHT - Tools.DPtoPX(this, 80)); // left side offset
		lv.setAnimationTime(0); // Animation time
		lv.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress

		lv.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				prepareSong(dataTracks.get(position));
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Positions arrive in descending order, so removing the higher indexes first keeps
				// the lower ones valid.
				for (int position : reverseSortedPositions) {
					dataTracks.remove(position);
				}
				mMyCollectMusicListAd.notifyDataSetChanged();
			}
		});
		// The adapter holds this same list instance, so every add, clear or remove here shows up
		// after notifyDataSetChanged.
		dataTracks = new ArrayList<DataTrack>();
		mMyCollectMusicListAd = new MyCollectMusicListAdapter(this, dataTracks);
		mMyCollectMusicListAd.setOnCollectSongListener(this);
		lv.setAdapter(mMyCollectMusicListAd);

		// For another user's list the adapter is flagged and the swipe settings are replaced, with
		// an offset of the full screen width.
		if (otherUserID != null) {
			mMyCollectMusicListAd.setOtherUser(true);
			lv.setSwipeMode(0);
			lv.setSwipeActionLeft(3);
			lv.setOffsetLeft(App.SCREEN_WIDHT); // left side offset
			lv.setAnimationTime(0); // Animation time
			lv.setSwipeOpenOnLongPress(false); // enable or disable
		}
		// Fills the first page from the launch extras without a network request.
		setCollectMusicData(musicBundle);
	}

	/**
	 * Builds a queue entry whose local path is SDCARD_PATH + "/music/" + the track name, adds it
	 * to the play queue, and sends PlayerService the index where that id appears. It then reports
	 * the play through UpdatetrackBroadcast.
	 */
	private void prepareSong(DataTrack track) {
		Intent intent = new Intent(this, PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(this, App.USER_ID);

		SongInQueue currentSong = new SongInQueue(track.getTracksId(), track.getTracksName(), StaticField.SDCARD_PATH
				+ "/music/" + track.getTracksName(), track.getTracksUrl(), track.getTracksTimes(),
				track.getSingName(), track.getTracksPhoto(), track.getTracksLyrics(), track.getTracksWapUrl(),
				track.getIsCollect(), track.getAlbumId());

		ArrayList<SongInQueue> playQueue = managerPlayQueue.addSong2PlayQueue(currentSong);
		// The first queue entry with a matching id gives the index; if none matches, no
		// "play_song_index" extra is sent.
		for (int i = 0; i < playQueue.size(); i++) {
			if (currentSong.songId.equals(playQueue.get(i).songId)) {
				intent.putExtra("play_song_index", i);
				break;
			}
		}
		startService(intent);
		DataService.getInstance().UpdatetrackBroadcast(handler_request, track.getTracksId(), track.getAlbumId(),
				App.USER_ID);
	}

	/**
	 * Same as prepareSong, but it uses the big photo, takes the last queue position as the index
	 * and sends no UpdatetrackBroadcast.
	 */
	private void playSong(int index) {
		Intent intent = new Intent(this, PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(this, App.USER_ID);

		SongInQueue currentSong = new SongInQueue(dataTracks.get(index).getTracksId(),
				dataTracks.get(index).getTracksName(), StaticField.SDCARD_PATH + "/music/"
						+ dataTracks.get(index).getTracksName(), dataTracks.get(index).getTracksUrl(), dataTracks
						.get(index).getTracksTimes(), dataTracks.get(index).getSingName(), dataTracks.get(index)
						.getTracksBigPhoto(), dataTracks.get(index).getTracksLyrics(), dataTracks.get(index)
						.getTracksWapUrl(), dataTracks.get(index).getIsCollect(), dataTracks.get(index).getAlbumId());

		ArrayList<SongInQueue> playQueue = managerPlayQueue.addSong2PlayQueue(currentSong);
		intent.putExtra("play_song_index", playQueue.size() - 1);
		startService(intent);

	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("GetCollectSing".equals(sign)) {
			ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) bundle.getSerializable("result");
			if (!Tools.isEmptyList(dataTracks)) {
				if (isClearList) {
					this.dataTracks.clear();
					isClearList = false;
				}
				int music_size = dataTracks.size();
				// Fewer than 10 rows is treated as the last page and locks the footer; for
				// example, 7 rows lock it and 10 rows leave it open.
				if (music_size < 10) {
					prv.setLockFooter(true);
				} else {
					prv.setLockFooter(false);
				}
				this.dataTracks.addAll(dataTracks);
				mMyCollectMusicListAd.setDataTracks(this.dataTracks);
				mMyCollectMusicListAd.notifyDataSetChanged();

			}
		} else if ("DeleteSingCollect".equals(sign)) {
			// After the reveal is closed, dismissing the row triggers onDismiss, which removes it
			// from dataTracks.
			Tools.Toast(this, getString(R.string.success_delete_collect_song));
			lv.closeAnimate(currentPosition);
			lv.dismiss(currentPosition);
			App.USER_MUSIC_FACTOR_IS = true;
		} else if ("GetMySongsShanInfo".equals(sign)) {
			setCollectMusicListData(bundle);
		}
		// Runs for every sign, even when the result list was empty, so the refresh indicator
		// always stops.
		prv.onRefreshComplete();
	}

	private void setCollectMusicData(Bundle bundle) {
		ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) bundle.getSerializable("result");
		if (!Tools.isEmptyList(dataTracks)) {
			if (isClearList) {
				this.dataTracks.clear();
				isClearList = false;
			}
			// The total arrives as a String and is stored in App.USER_MUSIC_FACTOR only for
			// another user's list; a non-numeric value makes parseInt throw NumberFormatException.
			String total = (String) bundle.getSerializable("total");
			if (otherUserID != null) {
				App.USER_MUSIC_FACTOR = Integer.parseInt(total);
			}
			int music_size = dataTracks.size();
			if (music_size < 10) {
				prv.setLockFooter(true);
			} else {
				prv.setLockFooter(false);
			}
			this.dataTracks.addAll(dataTracks);
			mMyCollectMusicListAd.setDataTracks(this.dataTracks);
			mMyCollectMusicListAd.notifyDataSetChanged();
		}
	}

	/**
	 * Same handling as setCollectMusicData but without reading the total; it is used for
	 * GetMySongsShanInfo responses.
	 */
	private void setCollectMusicListData(Bundle bundle) {
		ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) bundle.getSerializable("result");
		if (!Tools.isEmptyList(dataTracks)) {
			if (isClearList) {
				this.dataTracks.clear();
				isClearList = false;
			}

			int music_size = dataTracks.size();
			if (music_size < 10) {
				prv.setLockFooter(true);
			} else {
				prv.setLockFooter(false);
			}
			this.dataTracks.addAll(dataTracks);
			mMyCollectMusicListAd.setDataTracks(this.dataTracks);
			mMyCollectMusicListAd.notifyDataSetChanged();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// This undoes the increment made in onFooterRefresh, so the next pull fetches the same
		// page again; other requests loaded no page. page never drops below 1.
		if (page > 1 && "GetCollectSing".equals(sign)) {
			page--;
		}
		prv.onRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request; requestFail undoes it if the load fails.
		page++;
		if (otherUserID != null) {
			getCollectSing(otherUserID);
		} else {
			getCollectSing(App.USER_ID);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts at the first page and marks the list to be replaced rather than appended to.
		page = 1;
		isClearList = true;
		if (otherUserID != null) {
			getCollectSing(otherUserID);
		} else {
			getCollectSing(App.USER_ID);
		}
	}

	/**
	 * 设置当前Activity的名称
	 */
	@Override
	protected String setActivityName() {
		return otherUserID != null ? "小伙伴的收藏音乐列表" : "我的收藏音乐列表";
	}

	@Override
	public void btnClickListener(View v, int position) {
		// Stored before the switch so that the later delete response knows which row to dismiss.
		currentPosition = position;
		switch (v.getId()) {
		case R.id.tv_delete:
			// Deleting is refused on another user's list before any request is sent.
			if (otherUserID != null) {
				Tools.Toast(this, "无法删除他人音乐数据!");
				return;
			}
			showPD();
			DataService.getInstance().DeleteSingCollect(handler_request, App.USER_ID, dataTracks.get(position)
					.getTracksId());
			break;
		case R.id.iv_add_play:
			playSong(position);
			break;
		}
	}

}
