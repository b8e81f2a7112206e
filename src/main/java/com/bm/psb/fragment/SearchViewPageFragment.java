/*
 * Runs a search screen. Typing in the search box fetches keyword suggestions into lv_1. A submit
 * loads result pages of 20 rows into lv through DataService; a submit is a play_music tap, the
 * keyboard search action or a tapped suggestion. Replies are handled in requestSuccess and
 * requestFail, which tell them apart by the sign strings "get_artist_album_track" and
 * "artist_album_track". The flags isGo, isClear, isKeywordClearList and isClearList carry intent
 * from the call that sends a request to the code that handles its reply, and page with the four
 * search* fields holds the current query so that header and footer pulls can repeat it. Tapped
 * results open artist or album screens or queue a track for PlayerService, and past keywords are
 * kept with FileUtil.
 */
package com.bm.psb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.SearchKeywordListAdapter;
import com.bm.psb.adapter.SearchMusicListAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.bean.SeachBean;
import com.bm.psb.bean.SeachBeanRe;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.ArtistDetailActivity;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements the header and footer pull callbacks, and ItemBtnClickListener so both list adapters
 * report row taps to btnClickListener.
 */
public class SearchViewPageFragment extends MyFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, ItemBtnClickListener {

	private SearchKeywordListAdapter mSearchKeywordListAd;
	private SearchMusicListAdapter mSearchMusicListAd;
	private PullToRefreshView prv;
	private ListView lv_1;
	private ListView lv;
	// 当前页
	private int page = 1;
	/**
	 * Set when code is about to change the box text, so the next text change or touch skips its
	 * suggestion handling once and clears the flag.
	 */
	private boolean isGo; // -- 不自动提示
	/**
	 * Set by each fresh submit so that the first page in reply replaces the shown results; cleared
	 * once that page is shown.
	 */
	private boolean isClear; // -- 是否清除以前的数据
	/**
	 * Set on every suggestion request and never cleared here, so each suggestion reply replaces
	 * the previous list.
	 */
	private boolean isKeywordClearList; // -- 是否清除以前的提示数据
	/**
	 * Set by a header pull and cleared when its reply is shown.
	 */
	private boolean isClearList; // -- 下拉刷新时是否清除以前的数据
	/**
	 * Current query keyword; pulls reuse it, and saveSearchHistory stores it.
	 */
	private String searchKeyword = "";
	/**
	 * Set in onCreate to the hosting activity; adapters, toasts and the keyboard helpers use it.
	 */
	private static Context mContext;
	private int currentPosition;
	/**
	 * Result rows behind lv; the same list object is handed to mSearchMusicListAd and refilled in
	 * place.
	 */
	private ArrayList<SeachBean> seachDataTracks;
	private ArrayList<String> seachKeywordDataTracks;
	/**
	 * Loaded in getSearchHistory, newest keyword first.
	 */
	private ArrayList<String> searchHistory; //--------------搜索历史

	/**
	 * "0" means a plain keyword search; "1", "2" or "3" comes from a typed suggestion. With the
	 * next three fields it is passed unchanged to every page request, including pulls.
	 */
	String searchType = "0";
	String searchArtist = "";
	String searchAlbum = "";
	String searchTrack = "";
	Bundle musicBundle;

	private EditText searchEditText;
	TextView play_music;

	/**
	 * A blank title shows a toast and sends nothing; otherwise the request carries
	 * handler_request, and the suggestion reply is handled in requestSuccess.
	 */
	private void getSearchKeyword(String title) {
		if (!Tools.isNull(title)) {
			DataService.getInstance().GetSearchKeyword(handler_request,
					title);
		} else {
			Tools.Toast(mContext, "关键字不能为空!");
		}
	}

	/**
	 * Requests one page of size rows for title and the filters. Example: a footer pull after page
	 * 1 calls this with page 2 and size 20.
	 */
	private void getSearchData(String title, int page, int size, String type1,
			String art, String alb, String tra) {
		if (!Tools.isNull(title)) {
			DataService.getInstance().GetSearchDateBy2(
					handler_request, title, page, size, type1, art,
					alb, tra);
			// Raised just before setText, so the TextWatcher callback that setText fires skips its
			// suggestion request and clears the flag.
			isGo = true;
			searchEditText.setText(title);
			// Puts the caret after the last character.
			searchEditText.setSelection(title.length());
		} else {
			Tools.Toast(mContext, "关键字不能为空!");
			// Nothing is sent: a pull stops here, and a footer pull takes its page back.
			if (this.page > 1) {
				this.page--;
			}
			prv.onRefreshComplete();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onActivityCreated, which builds the adapters with it.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.ac_my_search, null);
		prv = (PullToRefreshView) mView.findViewById(R.id.prv);
		lv = (ListView) mView.findViewById(R.id.lv);
		lv_1 = (ListView) mView.findViewById(R.id.lv_1);
		// Both pull directions call back into this fragment, which reuses the stored query.
		prv.setOnHeaderRefreshListener(this);
		prv.setOnFooterRefreshListener(this);
		searchEditText = (EditText) mView.findViewById(R.id.et_search);
		play_music = (TextView) mView.findViewById(R.id.play_music);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Acts as the search button: page goes back to 1 and the filters to a plain search before
		// the request.
		play_music.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchKeyword = searchEditText.getText().toString().trim();
				page = 1;
				searchType = "0";
				searchArtist = "";
				searchAlbum = "";
				searchTrack = "";
				getSearchData(searchKeyword, page, 20, searchType, searchArtist,
						searchAlbum, searchTrack);
				isClear = true;
				hideSoftInputMethod(mContext, searchEditText);
			}
		});
		
		// The two lists are created once; later replies clear and refill them rather than
		// replacing them.
		seachDataTracks = new ArrayList<SeachBean>();
		seachKeywordDataTracks = new ArrayList<String>();
		mSearchMusicListAd = new SearchMusicListAdapter(mContext, lv, seachDataTracks);
		mSearchMusicListAd.setOnCollectSongListener(this);
		lv.setAdapter(mSearchMusicListAd);
		// Touching the results hides the suggestion list; returning false leaves normal scrolling
		// and clicks working.
		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lv_1.setVisibility(View.GONE);
				return false;
			}
		});

		// One adapter serves lv_1 for both history and suggestions; setDataTracks switches which
		// list it shows.
		mSearchKeywordListAd = new SearchKeywordListAdapter(mContext, lv_1, searchHistory);
		mSearchKeywordListAd.setOnCollectSongListener(this);
		lv_1.setAdapter(mSearchKeywordListAd);
		searchEditText.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				searchEditText.setFocusable(true); 
				searchEditText.setFocusableInTouchMode(true); 
				searchEditText.requestFocus(); 
				// A pending isGo is consumed by whichever of touch or text change comes first.
				if (isGo) {
					isGo = false;
				} else {
					searchKeyword = searchEditText.getText().toString().trim();
					// Only an empty box shows the history on touch; a non-empty box changes
					// nothing here.
					if (Tools.isNull(searchKeyword)) {
						mSearchKeywordListAd.setKeyWords(searchKeyword);
						mSearchKeywordListAd.setDataTracks(searchHistory);
						mSearchKeywordListAd.notifyDataSetChanged();
						lv_1.setVisibility(View.VISIBLE);
					}
				}
				
					return false;  
			}
		});
		// On each edit while isGo is false, an empty box shows the history and any other text
		// requests suggestions.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isGo) {
					isGo = false;
				} else {
					searchKeyword = searchEditText.getText().toString().trim();
					if (Tools.isNull(searchKeyword)) {
						mSearchKeywordListAd.setKeyWords(searchKeyword);
						mSearchKeywordListAd.setDataTracks(searchHistory);
						mSearchKeywordListAd.notifyDataSetChanged();
						lv_1.setVisibility(View.VISIBLE);
					} else {
						getSearchKeyword(searchKeyword);
						isKeywordClearList = true;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The keyboard search action runs the same plain search as play_music. Returning false
		// lets the default action handling continue.
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchKeyword = searchEditText.getText().toString()
									.trim();
							page = 1;
							searchType = "0";
							searchArtist = "";
							searchAlbum = "";
							searchTrack = "";
							getSearchData(searchKeyword, page, 20, searchType,
									searchArtist, searchAlbum, searchTrack);
							isClear = true;
							hideSoftInputMethod(mContext, searchEditText);
						}
						return false;
					}
				});
		// Replaces searchHistory with the stored list, or with an empty list if none is stored.
		getSearchHistory();
	}

	private void initLayout() {
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (sign.equals("get_artist_album_track")) {
			ArrayList<SeachBeanRe> newAlbums = (ArrayList<SeachBeanRe>) bundle
					.getSerializable("result");
			if (!Tools.isEmptyList(newAlbums)) {
				// Each suggestion becomes the string from getSeachBeanReData. btnClickListener
				// later parses these strings, either as type|artist|album|track or as a plain
				// keyword.
				ArrayList<String> searchKeyData = new ArrayList<String>();
				for (int i = 0; i < newAlbums.size(); i++) {
					SeachBeanRe mSeachBeanRe = newAlbums.get(i);
					String data = mSeachBeanRe.getSeachBeanReData();
					searchKeyData.add(data);
				}
				// Each suggestion response replaces the previous suggestions, so the replies to
				// quick keystrokes are not mixed.
				if (isKeywordClearList) {
					seachKeywordDataTracks.clear();
				}
				seachKeywordDataTracks.addAll(searchKeyData);
				mSearchKeywordListAd.setKeyWords(searchKeyword);
				mSearchKeywordListAd.setDataTracks(seachKeywordDataTracks);
				mSearchKeywordListAd.notifyDataSetChanged();
				lv_1.setVisibility(View.VISIBLE);
			}
		} else if (sign.equals("artist_album_track")) {

			ArrayList<SeachBean> newAlbums = (ArrayList<SeachBean>) bundle
					.getSerializable("result");
			// A null or empty page changes nothing, so a search with no hits keeps the old rows on
			// screen.
			if (!Tools.isEmptyList(newAlbums)) {
				// A header pull and a fresh submit each clear the old rows for exactly one reply.
				if (isClearList) {
					seachDataTracks.clear();
					isClearList = false;
				}
				if (isClear) {
					seachDataTracks.clear();
					isClear = false;
				}
				int size = newAlbums.size();
				// A page shorter than 20 rows is taken as the last, so footer pulls lock. Example:
				// 13 rows locks it; 20 rows leaves it open.
				prv.setLockFooter(size < 20 ? true : false);
				seachDataTracks.addAll(newAlbums);
				mSearchMusicListAd.setDataTracks(seachDataTracks);
				mSearchMusicListAd.notifyDataSetChanged();
				lv_1.setVisibility(View.GONE);
			}
			
			 if(newAlbums != null && newAlbums.size() > 0){
				 lv_1.setVisibility(View.GONE);
			 }
		}
		// Ends any running pull animation for every reply, whatever its sign.
		prv.onRefreshComplete();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// onFooterRefresh raises page before requesting, so a failed load steps it back and the
		// next pull asks for the same page again; page never drops below 1. Other requests
		// leave it.
		if ("artist_album_track".equals(sign) && page > 1) {
			page--;
		}
		prv.onRefreshComplete();
	}

	/**
	 * Repeats the stored query one page further; page is raised before the request and stepped
	 * back if nothing is sent or the load fails.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		getSearchData(searchKeyword, page, 20, searchType, searchArtist,
				searchAlbum, searchTrack);
	}

	/**
	 * Restarts at page 1; isClearList makes the reply replace the list instead of appending to it.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		isClearList = true;
		getSearchData(searchKeyword, page, 20, searchType, searchArtist,
				searchAlbum, searchTrack);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the start of this page to the analytics library on resume; onPause reports its
		// end.
		MobclickAgent.onPageStart("搜索主界面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索主界面");
	}

	/**
	 * Same reports as onResume and onPause, for callers to trigger outside the fragment lifecycle.
	 */
	public void onPageStart() {
		MobclickAgent.onPageStart("搜索主界面");
	}

	public void onPageEnd() {
		MobclickAgent.onPageEnd("搜索主界面");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void btnClickListener(View view, int position) {
		currentPosition = position;
		switch (view.getId()) {
		case R.id.ll_item:
			SeachBean dataTrack = seachDataTracks.get(position);
			if (dataTrack != null) {
				String type = dataTrack.getType();
				// Type "1" opens the artist screen, "2" the album screen, and "3" plays the track.
				if ("1".equals(type)) {
					Intent intent = new Intent(mContext,
							ArtistDetailActivity.class);
					intent.putExtra("userId", dataTrack.getSingId());
					intent.putExtra("uesrName", dataTrack.getSingName());
					startActivity(intent);
				} else if ("2".equals(type)) {
					Intent intent = new Intent(mContext,
							AlbumDetailActivity.class);
					intent.putExtra("AlbumId", dataTrack.getAlbumId());
					intent.putExtra("AlbumName", dataTrack.getAlbumName());
					startActivity(intent);
				} else if ("3".equals(type)) {
					prepareSong(position);
				}
			}
			break;
		case R.id.ll_item_bg:
			// The adapter's list may be either the history or the suggestions, so the position is
			// checked against whichever is current.
			ArrayList<String> mKeywordData = mSearchKeywordListAd.getDataTracks();
			if (mKeywordData != null && mKeywordData.size() > position) {
				String mDataTrack = mKeywordData.get(position);
				if (mDataTrack != null) {
					// The split uses "\\|" because a bare | is regex alternation. Field 0 is the
					// type, and the keyword is the last field that type uses. Example: "2|A|B"
					// searches keyword B with artist A and album B.
					if (mDataTrack.contains("|")) {
						// 解析 类型|歌手|专辑|歌曲
						String[] dataTracks = mDataTrack.split("\\|");
						if (dataTracks.length > 0) {
							String type = dataTracks[0];
							if ("1".equals(type)) {
								searchKeyword = dataTracks[1];
								page = 1;
								searchType = dataTracks[0];
								searchArtist = dataTracks[1];
								searchAlbum = "";
								searchTrack = "";
								getSearchData(searchKeyword, page, 20,
										searchType, searchArtist, searchAlbum,
										searchTrack);
								isClear = true;
							}  else if ("2".equals(type)) {
								searchKeyword = dataTracks[2];
								page = 1;
								searchType = dataTracks[0];
								searchArtist = dataTracks[1];
								searchAlbum = dataTracks[2];
								searchTrack = "";
								getSearchData(searchKeyword, page, 20,
										searchType, searchArtist, searchAlbum,
										searchTrack);
								isClear = true;
							}  else if ("3".equals(type)) {
								searchKeyword = dataTracks[3];
								page = 1;
								searchType = dataTracks[0];
								searchArtist = dataTracks[1];
								searchAlbum = dataTracks[2];
								searchTrack = dataTracks[3];
								getSearchData(searchKeyword, page, 20,
										searchType, searchArtist, searchAlbum,
										searchTrack);
								isClear = true;
							}
							// History saving runs after the piped case too, using the
							// searchKeyword just set.
							saveSearchHistory();
						}
					} else {
						// Raised so that getSearchData's setText does not start a suggestion
						// request.
						isGo = true;
						searchKeyword = mDataTrack;
						page = 1;
						searchType = "0";
						searchArtist = "";
						searchAlbum = "";
						searchTrack = "";
						getSearchData(searchKeyword, page, 20, searchType,
								searchArtist, searchAlbum, searchTrack);
						isClear = true;
						saveSearchHistory();
					}
				}
			}
			// Runs after any tap on a keyword row, even when nothing was searched.
			hideSoftInputMethod(mContext, searchEditText);
			break;
	
		}
	}

	// ---显示键盘
	protected void showSoftInputMethod(Context context, View v) {
		// A null view is ignored; otherwise the keyboard is asked to show for v.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, 0);
		}
	}

	// ---隐藏键盘
	protected void hideSoftInputMethod(Context context, View v) {
		// Hides the keyboard through v's window token; a null view is ignored.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	//--------------------------保存搜索历史
	private void saveSearchHistory() {
		boolean isSaveed = false;
		for (int i = 0; i < searchHistory.size(); i++) {
			if (searchKeyword.equals(searchHistory.get(i))) {
				isSaveed = true;
				break;
			}
		}
		if (!isSaveed) {
			searchHistory.add(0, searchKeyword);
			if (searchHistory.size() == 6) {
				searchHistory.remove(5);
			}
			FileUtil.saveObject(searchHistory, "search_history");
		}
	}
	
	//---------------------------------获取搜索历史
	private void getSearchHistory() {
		// A missing or empty stored list becomes a new empty list, so later code can add to it.
		searchHistory = (ArrayList<String>) FileUtil.getObject("search_history");
		if (Tools.isEmptyList(searchHistory)) {
			searchHistory = new ArrayList<String>();
		}
	}
	
	/** 将选中的歌曲加入播放队列并播放 */
	private void prepareSong(int position) {
		// Builds a SongInQueue from the tapped row with local path SDCARD_PATH + "/music/" + track
		// name and adds it through ManagerPlayQueue. PlayerService is then started at index size
		// minus one of the returned queue, the last entry. The track is also reported through
		// UpdatetrackBroadcast.
		Intent intent = new Intent(mContext, PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(mContext, App.USER_ID);
		SeachBean ab = seachDataTracks.get(position);
		SongInQueue sq = new SongInQueue(ab.getTracksId(), ab.getTracksName(), StaticField.SDCARD_PATH
				+ "/music/" + ab.getTracksName(), ab.getTracksUrl(),
				ab.getTracksTimes(), ab.getSingName(), ab.getTracksBigPhoto(),
				ab.getTracksLyrics(), ab.getTracksWapUrl(), 
				ab.getIsCollect(), ab.getAlbumId());
		ArrayList<SongInQueue> playQueues = managerPlayQueue
				.addSong2PlayQueue(sq);
		intent.putExtra("play_song_index", playQueues.size() - 1);
		mContext.startService(intent);
		
		DataService.getInstance().UpdatetrackBroadcast(handler_request, ab.getTracksId(), ab.getAlbumId(), App.USER_ID);
	}

	// 准备播放的音乐队列
	private void prepareSong(ArrayList<DataTrack> dataTracks) {
		// Queues all given tracks and plays the first, located by matching songInQueues[0].songId
		// in the returned queue. If no entry matches, no play_song_index extra is put.
		Intent intent = new Intent(mContext, PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);

		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
		managerPlayQueue.init(mContext, App.USER_ID);

		SongInQueue[] songInQueues = new SongInQueue[dataTracks.size()];
		for (int i = 0; i < dataTracks.size(); i++) {
			SongInQueue sq = new SongInQueue(dataTracks.get(i).getTracksId(),
					dataTracks.get(i).getTracksName(), StaticField.SDCARD_PATH
							+ "/music/" + dataTracks.get(i).getTracksName(),
					dataTracks.get(i).getTracksUrl(),
					dataTracks.get(i).getTracksTimes(),
					dataTracks.get(i).getSingName(),
					dataTracks.get(i).getTracksBigPhoto(),
					dataTracks.get(i).getTracksLyrics(),
					dataTracks.get(i).getTracksWapUrl(), 
					dataTracks.get(i).getIsCollect(), dataTracks.get(i).getAlbumId());
			songInQueues[i] = sq;
		}

		ArrayList<SongInQueue> playQueues = managerPlayQueue
				.addSong2PlayQueue(songInQueues);

		for (int i = 0; i < playQueues.size(); i++) {
			if (songInQueues[0].songId.equals(playQueues.get(i).songId)) {
				intent.putExtra("play_song_index", i);
				break;
			}
		}
		mContext.startService(intent);
		
		DataService.getInstance().UpdatetrackBroadcast(handler_request, dataTracks.get(0).getTracksId(), dataTracks.get(0).getAlbumId(), App.USER_ID);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Hides the keyboard whenever the fragment stops being visible.
		hideSoftInputMethod(mContext,searchEditText);
	}

}
