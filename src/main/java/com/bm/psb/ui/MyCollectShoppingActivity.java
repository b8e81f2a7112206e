/*
 * Shows two tabs of collected items, products in a grid and songs in a swipe list, for the
 * signed-in user or, when the "otherUserID" extra is present, for that other user. Both tabs share
 * one pull-to-refresh view, and mType picks which tab's page counter, clear flag and footer lock a
 * refresh uses. Pages are requested through DataService with handler_request, and the results come
 * back in requestSuccess, keyed by a sign string, to be appended to or replace the backing lists.
 * Row buttons go through btnClickListener, which saves the tapped position so that a later delete
 * response removes that same row.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.MyCollectMusicListAdapter;
import com.bm.psb.adapter.ShopCollectListAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.ProductCollectBean;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;
import com.bm.psb.view.ExtraGridView;
import com.bm.psb.view.PullToRefreshView;
import com.bm.psb.wsg.act.view.BaseSwipeListViewListener;
import com.bm.psb.wsg.act.view.SwipeListView;

import java.util.ArrayList;

public class MyCollectShoppingActivity extends MyActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, ItemBtnClickListener,
		View.OnClickListener {
	/**
	 * Self reference, handed to the product adapter as its context.
	 */
	private MyCollectShoppingActivity mMyCollectShoppingAc;
	private PullToRefreshView prv;
	private ScrollView sc;
	private TextView tv_back; // 返回
	private TextView tv_playmusic; // 跳转播放页面
	private RelativeLayout rl_collect_shop; // 收藏文胸有购买
	private TextView tv_collect_shop;// 收藏文胸有购买
	private RelativeLayout rl_collect_music;// 收藏单曲
	private TextView tv_collect_music;
	private ExtraGridView gv;
	private SwipeListView lv;
	private Add2MusicMenuPopWindow addToMusicMenuPopWindow; // 添加至其他歌单

	private ArrayList<ProductCollectBean> mProductCollectBean; // 购买的文胸信息列表
	private ShopCollectListAdapter mShopCollectListAdapter; // 购买的文胸列表
	private View v_dot0, v_dot1;
	private TextView tv_showCenter;
	/**
	 * Non-null means another user's collections are shown: delete buttons do nothing, swipe
	 * settings change and the title becomes "收藏".
	 */
	private String otherUserID;
	/**
	 * Page numbers start at 1; a footer pull adds one, a header pull sets it back to 1.
	 */
	private int productPage = 1;
	/**
	 * Set by a header refresh so the next non-empty page replaces the list instead of being
	 * appended; an empty reply leaves the flag set.
	 */
	private boolean isClearproductList;
	private boolean isClearmusicList;
	private int musicPage = 1;
	// 和音乐有关的
	private MyCollectMusicListAdapter mMyCollectMusicListAd;
	private ArrayList<DataTrack> mMyCollectMusicData; // 收藏歌曲

	/**
	 * Starts at 0, so the product tab is active, which matches the styling set in initView.
	 */
	private int mType; // 区分 收藏文胸 - 0 , 收藏单曲 -1
	/**
	 * Saved by btnClickListener and read when the product delete response arrives.
	 */
	private int productCurrentPosition;
	/**
	 * Saved by btnClickListener and used to close and dismiss the song row after its delete
	 * response.
	 */
	private int musicCurrentPosition;
	// Each tab's footer lock, as the tabs share one PullToRefreshView.
	private boolean productLockFooter, musicLockFooter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_collect_detail);
		mMyCollectShoppingAc = this;
		otherUserID = getIntent().getStringExtra("otherUserID");
		if (otherUserID != null) {
			/** 商品列表数据获取 **/
			getShopCollect(otherUserID);
			/** 音乐列表数据获取 **/
			getCollectSing(otherUserID);
		} else {
			/** 商品列表数据获取 **/
			getShopCollect(App.USER_ID);
			/** 音乐列表数据获取 **/
			getCollectSing(App.USER_ID);
		}

		// initView must run before the two init methods, because they use gv, lv and
		// tv_showCenter, which it looks up.
		initView();
		initProductData();
		initMusicData();
	}

	/**
	 * Creates the song list and its adapter, and wires front-view taps to playback and swipe
	 * dismissals to removal from the data.
	 */
	private void initMusicData() {

		mMyCollectMusicData = new ArrayList<DataTrack>();
		mMyCollectMusicListAd = new MyCollectMusicListAdapter(this,
				mMyCollectMusicData);
		mMyCollectMusicListAd.setOnCollectSongListener(this);
		lv.setAdapter(mMyCollectMusicListAd);
		// Sizes the list to the height of all its rows; it is called again whenever the song data
		// changes.
		setListViewHeightBasedOnChildren(lv);
		lv.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				prepareSong(mMyCollectMusicData, position);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Positions come in reverse sorted order, so removing higher indexes first keeps
				// the lower ones valid; for [5, 2], 5 is removed and then 2.
				for (int position : reverseSortedPositions) {
					mMyCollectMusicData.remove(position);
				}
				mMyCollectMusicListAd.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(lv);
			}
		});
		if (otherUserID != null) {
			mMyCollectMusicListAd.setOtherUser(true);
			// For another user, the reveal settings from initView are replaced by these literal
			// values and a full-screen offset.
			lv.setSwipeMode(0);
			lv.setSwipeActionLeft(3);
			lv.setOffsetLeft(App.SCREEN_WIDHT);
			lv.setAnimationTime(0);
			lv.setSwipeOpenOnLongPress(false);
			tv_showCenter.setText("收藏");
		}

	}

	private void initProductData() {
		mProductCollectBean = new ArrayList<ProductCollectBean>();
		mShopCollectListAdapter = new ShopCollectListAdapter(
				mMyCollectShoppingAc, mProductCollectBean);
		mShopCollectListAdapter.setOnCollectSongListener(this);
		if (otherUserID != null) {
			mShopCollectListAdapter.setOtherUser(true);
			tv_showCenter.setText("收藏");
		}
		gv.setAdapter(mShopCollectListAdapter);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initView() {
		try {
			// If building the popup throws, the field stays null; onClick, the scroll touch
			// listener and onKeyDown check for null before dismissing it.
			addToMusicMenuPopWindow = new Add2MusicMenuPopWindow(this,
					findViewById(R.id.ac_collect_list), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_showCenter = (TextView) findViewById(R.id.showCenter);
		tv_playmusic = (TextView) findViewById(R.id.tv_playmusic);
		rl_collect_shop = (RelativeLayout) findViewById(R.id.rl_collect_shop);
		rl_collect_music = (RelativeLayout) findViewById(R.id.rl_collect_music);
		tv_collect_shop = (TextView) findViewById(R.id.tv_collect_shop);
		tv_collect_music = (TextView) findViewById(R.id.tv_collect_music);

		v_dot0 = findViewById(R.id.v_dot0);
		v_dot1 = findViewById(R.id.v_dot1);
		v_dot0.setVisibility(View.VISIBLE);
		tv_collect_shop.setTextColor(getResources()
				.getColor(R.color.fenhong_c));
		tv_collect_music.setTextColor(getResources().getColor(R.color.gray));
		tv_back.setOnClickListener(this);
		tv_playmusic.setOnClickListener(this);
		rl_collect_shop.setOnClickListener(this);
		rl_collect_music.setOnClickListener(this);

		prv = (PullToRefreshView) findViewById(R.id.prv);
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
		// Kept hidden until the first non-empty product page arrives in requestSuccess.
		prv.setVisibility(View.GONE);
		gv = (ExtraGridView) findViewById(R.id.gv);
		lv = (SwipeListView) findViewById(R.id.lv);
		lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		lv.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);// 布局显示效果
		// The offset is the screen width minus 80 dp in pixels; for a 1080 px screen at density 3,
		// that is 1080 - 240 = 840.
		lv.setOffsetLeft(App.SCREEN_WIDHT - Tools.DPtoPX(this, 80));
		lv.setAnimationTime(0);
		lv.setSwipeOpenOnLongPress(false);
		sc = (ScrollView) findViewById(R.id.sc);
		// Any touch on the scroll view closes the playlist popup; returning false lets the scroll
		// go on as normal.
		sc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (addToMusicMenuPopWindow != null
						&& addToMusicMenuPopWindow.isShowing()) {
					addToMusicMenuPopWindow.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * 商品列表数据
	 */
	private void getShopCollect(String userId) {
		// The login state is a stored string, and a missing value counts as "false"; the product
		// fetch checks it, but the song fetch does not.
		if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
			showLD(); // 显示登录对话框
			return;
		} else {
			showPD();
			DataService.getInstance().GetUserCollocationOf(handler_request,
					userId, productPage);
		}
	}

	/**
	 * 收藏音乐
	 */
	private void getCollectSing(String userId) {
		// Sends the page held in musicPage; the reply arrives in requestSuccess under
		// "GetCollectSing".
		showPD();
		DataService.getInstance().GetCollectSing(handler_request, userId,
				musicPage);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// 请求 文胸 联网响应
		if (sign.equals("GetUserCollocation_of")) {
			ArrayList<ProductCollectBean> newAlbums = (ArrayList<ProductCollectBean>) bundle
					.getSerializable("result");
			// An empty page changes neither the list nor the lock, though the refresh spinner
			// still stops at the end.
			if (!Tools.isEmptyList(newAlbums)) {
				if (isClearproductList) {
					mProductCollectBean.clear();
					isClearproductList = false;
				}
				int length = newAlbums.size();
				String total = (String) bundle.getSerializable("total");
				// A page of fewer than 10 items locks the footer so no further page is requested.
				// Both tabs share one PullToRefreshView, so only the shown tab's lock is set on it.
				productLockFooter = length >= 10 ? false : true;
				if (mType == 0)
					prv.setLockFooter(productLockFooter);
				mProductCollectBean.addAll(newAlbums);
				mShopCollectListAdapter.setDtAlbums(mProductCollectBean);
				mShopCollectListAdapter.notifyDataSetChanged();// 刷新数据
				prv.setVisibility(View.VISIBLE);
			}

		} else if (sign.equals("Del_UserCollocation_of")) {
			// Removes the row whose position was saved when its delete button was tapped.
			mProductCollectBean.remove(productCurrentPosition);
			mShopCollectListAdapter.setDtAlbums(mProductCollectBean);
			mShopCollectListAdapter.notifyDataSetChanged();// 刷新数据
		} else if ("GetCollectSing".equals(sign)) {
			ArrayList<DataTrack> dataTracks = (ArrayList<DataTrack>) bundle
					.getSerializable("result");
			if (!Tools.isEmptyList(dataTracks)) {
				if (isClearmusicList) {
					mMyCollectMusicData.clear();
					isClearmusicList = false;
				}
				int music_size = dataTracks.size();
				String total = (String) bundle.getSerializable("total");
				// Same rule as the product tab: fewer than 10 tracks lock the music footer.
				musicLockFooter = music_size >= 10 ? false : true;
				if (mType == 1)
					prv.setLockFooter(musicLockFooter);

				mMyCollectMusicData.addAll(dataTracks);
				mMyCollectMusicListAd.setDataTracks(mMyCollectMusicData);
				mMyCollectMusicListAd.notifyDataSetChanged();// 刷新数据
				// New rows change the content height, so the list is measured again.
				setListViewHeightBasedOnChildren(lv);
			}
		} else if ("DeleteSingCollect".equals(sign)) {
			Tools.Toast(this,
					getString(R.string.success_delete_collect_song));
			// Uses the position saved by btnClickListener before the delete request was sent.
			lv.closeAnimate(musicCurrentPosition);
			lv.dismiss(musicCurrentPosition);
		}
		// Runs for every sign, including replies not matched above, so the pull indicator always
		// resets.
		prv.onRefreshComplete();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		prv.onRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (mType == 0) {
			productPage++;
			if (otherUserID != null) {
				getShopCollect(otherUserID);
			} else {
				getShopCollect(App.USER_ID);
			}
		} else if (mType == 1) {
			musicPage++;
			if (otherUserID != null) {
				getCollectSing(otherUserID);
			} else {
				getCollectSing(App.USER_ID);
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mType == 0) {
			isClearproductList = true;
			productPage = 1;
			if (otherUserID != null) {
				getShopCollect(otherUserID);
			} else {
				getShopCollect(App.USER_ID);
			}
		} else if (mType == 1) {
			musicPage = 1;
			isClearmusicList = true;
			if (otherUserID != null) {
				getCollectSing(otherUserID);
			} else {
				getCollectSing(App.USER_ID);
			}
		}
	}

	@Override
	protected String setActivityName() {
		// Label for whose collection screen is shown.
		return otherUserID != null ? "小伙伴的购物收藏界面" : "我的购物收藏界面";
	}

	/**
	 * 收藏商品删除事件
	 */
	private void DelCollectProduct(int position) {
		if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
			showLD(); // 显示登录对话框
		} else {
			// 取商品ID
			final String id = mProductCollectBean.get(position)
					.getCollocation_of_id();
			showPD();
			DataService.getInstance().DelCollectProduct(handler_request,
					App.USER_ID, id);
		}
	}

	/**
	 * 音乐收藏删除
	 */
	private void DeleteSingCollect(int position) {
		// Same stored-login check as the product fetch before the track id is sent for deletion.
		if ("false".equals(LocalDbApi.getString("isLogin",
				"false"))) {
			showLD(); // 显示登录对话框
		} else {
			showPD();
			DataService.getInstance().DeleteSingCollect(handler_request,
					App.USER_ID,
					mMyCollectMusicData.get(position).getTracksId());
		}
	}

	/**
	 * 按钮监听器
	 */
	@Override
	public void btnClickListener(View view, final int position) {
		// The position is saved for the active tab before the view id is checked, so delete
		// replies can find the row.
		if (mType == 0) {
			productCurrentPosition = position;
		} else if (mType == 1) {
			musicCurrentPosition = position;
		}
		Intent intent;
		switch (view.getId()) {
		// A product card opens ShopBusinessActivity, passing the album ID under "id".
		case R.id.ll_item_bg:
			intent = new Intent(this, ShopBusinessActivity.class);
			ProductCollectBean productCollectBean = mProductCollectBean
					.get(position);
			String id = productCollectBean.getAlbumID();
			intent.putExtra("id", id);
			startAc(intent);
			break;
		case R.id.front:
			prepareSong(mMyCollectMusicData, position);
			break;
		case R.id.tv_delete:
			if (otherUserID == null) {
				DeleteSingCollect(position);
			}
			break;
		// Adding to a playlist needs a login; the popup is filled with the track's id, photo, name
		// and singer.
		case R.id.iv_add_play:
			if ("false".equals(LocalDbApi.getString("isLogin",
					"false"))) {
				showLD(); // 显示登录对话框
				return;
			}
			DataTrack dataTrack = mMyCollectMusicData.get(position);
			addToMusicMenuPopWindow.setDtHotTrack(dataTrack.getTracksId(),
					dataTrack.getTracksBigPhoto(), dataTrack.getTracksName(),
					dataTrack.getSingName());
			addToMusicMenuPopWindow.show();
			break;
		case R.id.tv_delete_: // 商品删除
			if (otherUserID == null) {
				DelCollectProduct(position);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (addToMusicMenuPopWindow != null
				&& addToMusicMenuPopWindow.isShowing()) {
			addToMusicMenuPopWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_playmusic:
			Intent intent = new Intent(this, MusicPlayActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_collect_shop:
			// Switching tabs restores that tab's own footer lock on the shared refresh view.
			mType = 0;
			prv.setLockFooter(productLockFooter);
			v_dot0.setVisibility(View.VISIBLE);
			gv.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			v_dot1.setVisibility(View.INVISIBLE);
			tv_collect_shop.setTextColor(getResources().getColor(
					R.color.fenhong_c));
			tv_collect_music.setTextColor(getResources().getColor(
					R.color.gray));
			break;
		case R.id.rl_collect_music:
			// The music tab shows the swipe list, hides the grid and moves the highlight color.
			mType = 1;
			prv.setLockFooter(musicLockFooter);
			v_dot0.setVisibility(View.INVISIBLE);
			gv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			tv_collect_shop.setTextColor(getResources().getColor(
					R.color.gray));
			tv_collect_music.setTextColor(getResources().getColor(
					R.color.fenhong_c));
			break;

		default:
			break;
		}
	}

	/**
	 * 跳转播放歌曲
	 */
	private void prepareSong(ArrayList<DataTrack> dataTracks, int index) {

		Intent startPlayIntent = new Intent(this, PlayerService.class);
		startPlayIntent.putExtra("play_action", PlayerService.ACTION_PLAY);

		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(this, App.USER_ID);
		final SongInQueue song[] = new SongInQueue[dataTracks.size()];

		for (int i = 0; i < dataTracks.size(); i++) {
			song[i] = new SongInQueue(dataTracks.get(i).getTracksId(),
					dataTracks.get(i).getTracksName(),
					StaticField.SDCARD_PATH + "/music/"
							+ dataTracks.get(i).getTracksName(),
					dataTracks.get(i).getTracksUrl(), dataTracks.get(i)
							.getTracksTimes(), dataTracks.get(i).getSingName(),
					dataTracks.get(i).getTracksBigPhoto(), dataTracks.get(i)
							.getTracksLyrics(), dataTracks.get(i)
							.getTracksWapUrl(),
					dataTracks.get(i).getIsCollect(),
					dataTracks.get(i).getAlbumId());
		}
		// The queue is filled before the service starts; the service gets the tapped index under
		// "play_song_index".
		managerPlayQueue.addSong2PlayQueue(song);
		startPlayIntent.putExtra("play_song_index", index);
		startService(startPlayIntent);
		// 更新歌曲点击数
		DataService.getInstance().UpdatetrackBroadcast(handler_request,
				dataTracks.get(index).getTracksId(),
				dataTracks.get(index).getAlbumId(), App.USER_ID);
	}

	/**
	 * Measures every row with a zero spec, which is MeasureSpec.UNSPECIFIED, and adds the
	 * dividers; three 100 px rows with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(SwipeListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open popup and consumes the key; otherwise the superclass handles it.
		boolean isHandler = false;
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& addToMusicMenuPopWindow != null
				&& addToMusicMenuPopWindow.isShowing()) {
			addToMusicMenuPopWindow.dismiss();
			isHandler = true;
		} else {
			isHandler = super.onKeyDown(keyCode, event);
		}
		return isHandler;
	}

}
