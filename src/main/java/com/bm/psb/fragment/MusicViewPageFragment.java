/*
 * Music home page that lists the newest albums in a grid loaded page by page. onCreateView builds
 * a fresh shared list and adapter and resets page to 1, then onResume asks DataService for that
 * page while the list is empty. A header pull returns to page 1 and marks the list for clearing, a
 * footer pull moves to the next page, and requestSuccess accepts only a reply whose sign matches
 * the current page before adding its albums and refreshing the grid. Top-bar buttons open the left
 * menu, search and the player, and tapping an album opens its details.
 */
package com.bm.psb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.AblumListAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.HomeActivity;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.SearchMusicActivity;
import com.bm.psb.util.Tools;
import com.bm.psb.view.PullToRefreshView;

import java.util.ArrayList;

public class MusicViewPageFragment extends MyFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener {

	private TextView showLeft, search_music, play_music;

	/**
	 * One-based number of the album page last requested; both request callbacks match replies
	 * against it.
	 */
	private int page = 1;

	private PullToRefreshView prv;

	private GridView gv;

	/**
	 * Set by a header pull so the next accepted page replaces the list instead of being appended;
	 * reset once that happens.
	 */
	private boolean isClearList;

	private AblumListAdapter mAblumListAdapter;

	/**
	 * Static, so the list and the host activity outlive the instance; mContext holds
	 * the Activity from getActivity().
	 */
	private static ArrayList<AlbumItem> mAblumList;

	private static Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView and the click handlers that use it.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.sliding_main_view_pager_music, null);

		showLeft = (TextView) mView.findViewById(R.id.showLeft);
		search_music = (TextView) mView.findViewById(R.id.search_music);
		play_music = (TextView) mView.findViewById(R.id.play_music);
		prv = (PullToRefreshView) mView.findViewById(R.id.prv);
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);

		// 初始化最新专辑
		gv = (GridView) mView.findViewById(R.id.gv);
		// Recreated with each view, so onResume refetches into the empty list from page 1.
		mAblumList = new ArrayList<AlbumItem>();
		page = 1;
		mAblumListAdapter = new AblumListAdapter(mContext, mAblumList);
		gv.setAdapter(mAblumListAdapter);
		gv.setOnItemClickListener(this);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves each touch to the grid's own handling, so scrolling and
				// item clicks still work.
				return false;
			}
		});
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// showLeft casts the host to HomeActivity, so this page only works inside that activity.
		showLeft.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).showLeft();
			}
		});
		search_music.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchMusicActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
			}
		});
		play_music.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MusicPlayActivity.class);
				MusicViewPageFragment.this.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void getNewAlbum() {
		DataService.getInstance().GetNewAlbum(handler_request, page);
	}

	public static void initData(int i) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fills in the screen size if it is still unset, since other screens such as the left menu
		// size their views from it.
		if (App.SCREEN_WIDHT == 0 || App.SCREEN_HEIGHT == 0) {
			Tools.getScreenWidht((Activity) mContext);
		}
		// A resume while albums are already shown sends no request.
		if (mAblumList == null || mAblumList.size() <= 0) {
			getNewAlbum();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the request so the reply's sign carries the new number, e.g. key 2
		// after the first page.
		page++;
		getNewAlbum();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		isClearList = true;
		// If this reply is empty or fails, isClearList stays set and the old albums remain until a
		// later non-empty reply replaces them.
		page = 1;
		getNewAlbum();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// A reply for another page, e.g. "new_album&key=2" while page is 3, is dropped but still
		// ends the refresh animation below.
		if (sign.equals("new_album&key=" + page)) {
			ArrayList<AlbumItem> newAlbums = (ArrayList<AlbumItem>) bundle.getSerializable("result");
			// A null or empty result changes nothing, so the footer lock keeps its previous state.
			if (!Tools.isEmptyList(newAlbums)) {
				if (isClearList) {
					mAblumList.clear();
					isClearList = false;
				}
				int length = newAlbums.size();
				// Fewer than 20 albums is treated as the last page and locks the footer, e.g. 12
				// locks it while 20 leaves it open.
				prv.setLockFooter(length < 20);
				mAblumList.addAll(newAlbums);
				mAblumListAdapter.setDtAlbums(mAblumList);
				mAblumListAdapter.notifyDataSetChanged();
			}
		}
		prv.onRefreshComplete();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed footer pull steps the page back, so the next pull asks for it again.
		if (sign.equals("new_album&key=" + page) && page > 1) {
			page--;
		}
		prv.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext,AlbumDetailActivity.class);
		// position indexes mAblumList directly, the same list the adapter displays.
		intent.putExtra("AlbumId", mAblumList.get(position).getAlbumId());
		intent.putExtra("AlbumName", mAblumList.get(position).getAlbumName());
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
	}
}
