/*
 * Runs a music search screen with a search box, a suggestion/history list (lv_1) laid over a paged
 * result list (lv) inside a pull-to-refresh view. Typing asks the server for keyword suggestions,
 * while the keyboard's search action or a tapped suggestion sends a paged search with category
 * filters. Both replies come back through requestSuccess, told apart by their sign string, and the
 * flags set next to each request decide whether a reply replaces or extends the shown rows.
 * Tapping a result opens an artist or album screen, or queues the song and starts PlayerService.
 */
package com.bm.psb.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.PullToRefreshView;

import java.util.ArrayList;

/**
 * @Description 搜索音乐
 */
public class SearchMusicActivity extends MyActivity implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ItemBtnClickListener {

    /**
     * lv shows search results; lv_1 is the overlay that shows either saved history or live keyword
     * suggestions, and it is hidden whenever results arrive or lv is touched.
     */
    private ListView lv, lv_1;
    // 搜索关键字
    private EditText searchEditText;
    /**
     * Backs mSearchMusicListAd; positions reported by that adapter index straight into this list
     * in btnClickListener and prepareSong.
     */
    private ArrayList<SeachBean> seachDataTracks;
    /**
     * Suggestion strings from the keyword request; lv_1's adapter is switched between this list
     * and searchHistory depending on whether the box is empty.
     */
    private ArrayList<String> seachKeywordDataTracks;
    private ArrayList<String> searchHistory;// 搜索历史
    private SearchMusicListAdapter mSearchMusicListAd;
    private SearchKeywordListAdapter mSearchKeywordListAd;
    private int currentPosition;
    private int page = 1;// 专辑数据页码
    private String searchKeyword = "";// 搜索关键字
    private boolean isClearList;// 下拉刷新是否清空列表
    private boolean isKeywordClearList;
    private boolean isClear;// 新搜索是否清空列表
    private boolean isGo;// 程序设置了输入框文本，跳过一次关键字联想
    private PullToRefreshView prv;
    TextView play_music;
    TextView tv_clear;
    Bundle musicBundle;
    String searchType = "0";// 搜索字段所属类别【0：全部；1：歌手；2：专辑；3：曲目】
    String searchArtist = "";  // 歌手
    String searchAlbum = "";  // 专辑
    String searchTrack = "";  // 曲目

    /**
     * 搜索歌手、专辑、歌曲key
     *
     * @param keyword
     */
    private void getSearchKeyword(String keyword) {
        // A blank keyword sends nothing and only shows a toast, so no suggestion request is made.
        if (!Tools.isNull(keyword)) {
            DataService.getInstance().GetSearchKeyword(handler_request, keyword);
        } else {
            Tools.Toast(SearchMusicActivity.this, "关键字不能为空!");
        }
    }

    /**
     * 搜索歌手、专辑、歌曲
     *
     * @param keyword
     * @param rowIndex :页码
     * @param rowCount ：每页获取多少条数据
     * @param type     :搜索字段所属类别【0：全部；1：歌手；2：专辑；3：曲目】
     * @param art      : 歌手
     * @param alb      : 专辑
     * @param tra      : 曲目
     */
    private void getSearchData(String keyword, int rowIndex, int rowCount, String type, String art, String alb, String tra) {
        if (!Tools.isNull(keyword)) {
            DataService.getInstance().GetSearchDateBy2(handler_request, keyword,
                    rowIndex, rowCount, type, art, alb, tra);
            // Set before setText, because setText fires the TextWatcher; the flag makes that one
            // call skip the suggestion request for text the code itself wrote.
            isGo = true;
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        } else {
            Tools.Toast(SearchMusicActivity.this, "关键字不能为空!");
            // Nothing is sent: a pull stops here, and a footer pull takes its page back.
            if (page > 1) {
                page--;
            }
            prv.onRefreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_search);
        // History must be loaded before initLayout, because the keyword adapter is built on the
        // searchHistory list.
        getSearchHistory();
        initLayout();
    }

    private void initLayout() {
        prv = (PullToRefreshView) findViewById(R.id.prv);
        lv = (ListView) findViewById(R.id.lv);
        lv_1 = (ListView) findViewById(R.id.lv_1);
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);
        searchEditText = (EditText) findViewById(R.id.et_search);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        play_music = (TextView) findViewById(R.id.play_music);

        // Clearing the box fires the TextWatcher; unless isGo is pending, the empty text makes it
        // show the saved history in lv_1.
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchKeyword = "";
                searchEditText.setText(searchKeyword);
                searchEditText.setSelection(0);
            }
        });

        play_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchMusicActivity.this, MusicPlayActivity.class);
                startActivity(intent);
            }
        });

        seachDataTracks = new ArrayList<>();
        seachKeywordDataTracks = new ArrayList<>();
        // Both adapters report item clicks to this activity's btnClickListener, which tells them
        // apart by the clicked view's id.
        mSearchMusicListAd = new SearchMusicListAdapter(this, lv, seachDataTracks);
        mSearchMusicListAd.setOnCollectSongListener(this);
        lv.setAdapter(mSearchMusicListAd);
        // Returning false lets the list still handle the touch (scrolling, item clicks) after the
        // suggestion overlay is hidden.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lv_1.setVisibility(View.GONE);
                return false;
            }
        });

        // Starts on the history list, so the overlay shows past searches until suggestions replace
        // them.
        mSearchKeywordListAd = new SearchKeywordListAdapter(this,
                lv_1, searchHistory);
        mSearchKeywordListAd.setOnCollectSongListener(this);
        lv_1.setAdapter(mSearchKeywordListAd);
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is enabled and requested on touch so the box can take input; the handler
                // then shows history when the field is empty.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                // Consumes a pending isGo the same way the TextWatcher does, so the skip after
                // programmatic text lasts for one event only.
                if (isGo) {
                    isGo = false;
                } else {
                    searchKeyword = searchEditText.getText().toString().trim();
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

        // 设置监视器
        searchEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (isGo) {
                    isGo = false;
                } else {
                    // Non-empty text sends a suggestion request on every change; empty text goes
                    // back to the history list without any request.
                    searchKeyword = searchEditText.getText().toString().trim();
                    if (Tools.isNull(searchKeyword)) {
                        mSearchKeywordListAd.setKeyWords(searchKeyword);
                        mSearchKeywordListAd.setDataTracks(searchHistory);
                        mSearchKeywordListAd.notifyDataSetChanged();
                        lv_1.setVisibility(View.VISIBLE);
                    } else {
                        getSearchKeyword(searchKeyword);
                        // Makes the next suggestion reply replace the old suggestions instead of
                        // appending to them.
                        isKeywordClearList = true;
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
            }

        });

        // 当点击输入法上的确定或者是回车键获取输入框的内容并且调用关键字搜索接口，调用搜索接口显示搜索数据
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled; returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchEditText.getText().toString().trim();
                    // A typed search resets to page 1 and category 0 with empty artist, album and
                    // track, dropping filters left by an earlier tapped suggestion.
                    page = 1;
                    searchType = "0";
                    searchArtist = "";
                    searchAlbum = "";
                    searchTrack = "";
                    getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
                    // Tells requestSuccess to replace the current rows with this search's first
                    // page.
                    isClear = true;
                    hideSoftInputMethod(SearchMusicActivity.this, searchEditText);
                }
                return false;

            }
        });
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // Suggestions and search results use different sign strings; any other sign only completes
        // the refresh.
        if (sign.equals("get_artist_album_track")) {
            @SuppressWarnings("unchecked")
            ArrayList<SeachBeanRe> newAlbums = (ArrayList<SeachBeanRe>) bundle.getSerializable("result");
            if (!Tools.isEmptyList(newAlbums)) {
                ArrayList<String> searchKeyData = new ArrayList<>();
                // 获取搜索关键字
                for (int i = 0; i < newAlbums.size(); i++) {
                    SeachBeanRe mSeachBeanRe = newAlbums.get(i);
                    String data = mSeachBeanRe.getSeachBeanReData();
                    searchKeyData.add(data);
                }
                // Each suggestion response replaces the old suggestions, so the replies to quick
                // keystrokes are not mixed.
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
            @SuppressWarnings("unchecked")
            ArrayList<SeachBean> newAlbums = (ArrayList<SeachBean>) bundle.getSerializable("result");
            // An empty or null page leaves the rows and both clear flags as they are.
            if (!Tools.isEmptyList(newAlbums)) {
                // isClearList comes from a header pull and isClear from a new search; either one
                // makes this page replace the list, and each flag is reset once used.
                if (isClearList) {
                    seachDataTracks.clear();
                    isClearList = false;
                }
                if (isClear) {
                    seachDataTracks.clear();
                    isClear = false;
                }
                int size = newAlbums.size();
                // A page with fewer than 20 rows is taken as the last one and locks the footer,
                // e.g. 13 rows locks it, 20 rows keeps pull-up paging open.
                prv.setLockFooter(size < 20);
                seachDataTracks.addAll(newAlbums);
                mSearchMusicListAd.setDataTracks(seachDataTracks);
                mSearchMusicListAd.notifyDataSetChanged();
                lv_1.setVisibility(View.GONE);
            }
            if (newAlbums != null && newAlbums.size() > 0) {
                lv_1.setVisibility(View.GONE);
            }
        }
        // Runs for every reply so the pull-to-refresh indicator stops even when nothing was added.
        prv.onRefreshComplete();
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // Undoes the increment from onFooterRefresh so the next pull-up asks for the same page
        // again. Page 1 is never lowered. Other requests leave it.
        if ("artist_album_track".equals(sign) && page > 1) {
            page--;
        }
        prv.onRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Asks for the next page with the same keyword and filters; the page number is stepped
        // back in requestFail or getSearchData if the request fails or is never sent.
        page++;
        getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reloads page 1 with the current filters; isClearList makes the reply replace the rows
        // instead of appending.
        page = 1;
        isClearList = true;
        getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
    }

    @Override
    protected String setActivityName() {
        return "搜索界面";
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.bm.psb.listener.ItemBtnClickListener#btnClickListener(android.view
     * .View, int)
     */
    @Override
    public void btnClickListener(View view, int position) {
        currentPosition = position;
        switch (view.getId()) {
            case R.id.ll_item_bg:
                // The adapter's list is history or suggestions, whichever it was last given, so
                // the bounds check runs against that list.
                ArrayList<String> mKeywordData = mSearchKeywordListAd.getDataTracks();
                if (mKeywordData != null && mKeywordData.size() > position) {
                    String mDataTrack = mKeywordData.get(position);
                    if (mDataTrack != null) {
                        if (mDataTrack.contains("|")) {
                            // split takes a regex, so the pipe is escaped; e.g. "2|A|B" gives type
                            // "2", artist "A" and album "B", and searches for "B".
                            String[] dataTracks = mDataTrack.split("\\|"); // 格式：类别|歌手|专辑|曲目
                            if (dataTracks.length > 0) {
                                String type = dataTracks[0];
                                // Type 1 reads index 1, type 2 index 2 and type 3 index 3, so an
                                // entry needs at least that many fields for its type; any other
                                // type sends no search.
                                if ("1".equals(type)) {
                                    searchKeyword = dataTracks[1];
                                    page = 1;
                                    searchType = dataTracks[0];
                                    searchArtist = dataTracks[1];
                                    searchAlbum = "";
                                    searchTrack = "";
                                    getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
                                    isClear = true;
                                } else if ("2".equals(type)) {
                                    searchKeyword = dataTracks[2];
                                    page = 1;
                                    searchType = dataTracks[0];
                                    searchArtist = dataTracks[1];
                                    searchAlbum = dataTracks[2];
                                    searchTrack = "";
                                    getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
                                    isClear = true;
                                } else if ("3".equals(type)) {
                                    searchKeyword = dataTracks[3];
                                    page = 1;
                                    searchType = dataTracks[0];
                                    searchArtist = dataTracks[1];
                                    searchAlbum = dataTracks[2];
                                    searchTrack = dataTracks[3];
                                    getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
                                    isClear = true;
                                }
                                // Saves whatever searchKeyword now holds, so an entry whose type
                                // is not 1 to 3 stores the previous keyword.
                                saveSearchHistory();
                            }
                        } else {
                            // A plain entry (history or a suggestion without "|") searches all
                            // categories with no filters.
                            isGo = true;
                            searchKeyword = mDataTrack;
                            page = 1;
                            searchType = "0";
                            searchArtist = "";
                            searchAlbum = "";
                            searchTrack = "";
                            getSearchData(searchKeyword, page, 20, searchType, searchArtist, searchAlbum, searchTrack);
                            isClear = true;
                            saveSearchHistory();
                        }
                    }
                }
                hideSoftInputMethod(SearchMusicActivity.this, searchEditText);
                break;
            case R.id.ll_item:
                SeachBean dataTrack = seachDataTracks.get(position);
                if (dataTrack != null) {
                    // Types other than 1, 2 or 3 do nothing.
                    String type = dataTrack.getType(); // 1单歌手、2专辑、3单歌曲
                    if ("1".equals(type)) {
                        Intent intent = new Intent(SearchMusicActivity.this, ArtistDetailActivity.class);
                        intent.putExtra("userId", dataTrack.getSingId());
                        intent.putExtra("uesrName", dataTrack.getSingName());
                        startAc(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(SearchMusicActivity.this, AlbumDetailActivity.class);
                        intent.putExtra("AlbumId", dataTrack.getAlbumId());
                        intent.putExtra("AlbumName", dataTrack.getAlbumName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
                    } else if ("3".equals(type)) {
                        prepareSong(position);
                    }
                }
        }
    }

    @Override
    protected void showSoftInputMethod(Context context, View v) {
        // A null view is ignored; otherwise the keyboard is shown for that view.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    protected void hideSoftInputMethod(Context context, View v) {
        // Uses the view's window token to close the keyboard; a null view does nothing.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Adds the keyword to the front of the history only if it is not already stored; an existing
     * keyword is not moved to the front.
     */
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
            // Caps the history at five entries, e.g. [a,b,c,d,e] plus f becomes [f,a,b,c,d,e], and
            // index 5 (e) is dropped before saving.
            if (searchHistory.size() == 6) {
                searchHistory.remove(5);
            }
            FileUtil.saveObject(searchHistory, "search_history");
        }
    }

    private void getSearchHistory() {
        searchHistory = (ArrayList<String>) FileUtil.getObject("search_history");
        // Falls back to a new list when Tools.isEmptyList reports nothing stored, so the list
        // calls made later have a list to work on.
        if (Tools.isEmptyList(searchHistory)) {
            searchHistory = new ArrayList<>();
        }
    }

    /**
     * Builds a queue entry from the tapped result, with its local file path under
     * SDCARD_PATH/music/ plus the track name, appends it to the play queue and plays the last
     * index of the returned queue.
     */
    private void prepareSong(int position) {
        Intent intent = new Intent(SearchMusicActivity.this, PlayerService.class);
        intent.putExtra("play_action", PlayerService.ACTION_PLAY);
        ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
        managerPlayQueue.init(this, App.USER_ID); // 获取PlayQueue文件数据

        SeachBean ab = seachDataTracks.get(position);
        SongInQueue sq = new SongInQueue(ab.getTracksId(), ab.getTracksName(),
                StaticField.SDCARD_PATH + "/music/" + ab.getTracksName(),
                ab.getTracksUrl(), ab.getTracksTimes(), ab.getSingName(), ab.getTracksBigPhoto(),
                ab.getTracksLyrics(), ab.getTracksWapUrl(), ab.getIsCollect(), ab.getAlbumId());// 歌曲
        intent.putExtra("play_song_index",
                (managerPlayQueue.addSong2PlayQueue(sq).size() - 1));// 设置要播放的歌曲下标

        startService(intent);
        // After starting playback, reports the played track and album for the current user to the
        // server.
        DataService.getInstance().UpdatetrackBroadcast(handler_request, ab.getTracksId(),
                ab.getAlbumId(), App.USER_ID);
    }

    /**
     * Queues every given track and plays the first one, finding its index in the returned queue by
     * songId.
     */
    private void prepareSong(ArrayList<DataTrack> dataTracks) {
        Intent intent = new Intent(SearchMusicActivity.this, PlayerService.class);
        intent.putExtra("play_action", PlayerService.ACTION_PLAY);
        ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
        managerPlayQueue.init(this, App.USER_ID); // 获取PlayQueue文件数据

        SongInQueue[] songInQueueTemp = new SongInQueue[dataTracks.size()];
        for (int i = 0; i < dataTracks.size(); i++) {
            songInQueueTemp[i] = new SongInQueue(
                    dataTracks.get(i).getTracksId(), dataTracks.get(i).getTracksName(),
                    StaticField.SDCARD_PATH + "/music/" + dataTracks.get(i).getTracksName(),
                    dataTracks.get(i).getTracksUrl(), dataTracks.get(i).getTracksTimes(),
                    dataTracks.get(i).getSingName(),
                    dataTracks.get(i).getTracksBigPhoto(),
                    dataTracks.get(i).getTracksLyrics(),
                    dataTracks.get(i).getTracksWapUrl(),
                    dataTracks.get(i).getIsCollect(),
                    dataTracks.get(i).getAlbumId());// 歌曲
        }

        ArrayList<SongInQueue> playQueues = managerPlayQueue
                .addSong2PlayQueue(songInQueueTemp);
        // If the first song's id is not found in the queue, no play_song_index extra is set.
        for (int i = 0; i < playQueues.size(); i++) {
            if (songInQueueTemp[0].songId.equals(playQueues.get(i).songId)) {
                intent.putExtra("play_song_index", i);// 设置要播放的歌曲下标
                break;
            }
        }
        startService(intent);
        DataService.getInstance().UpdatetrackBroadcast(handler_request, dataTracks.get(0).getTracksId(),
                dataTracks.get(0).getAlbumId(), App.USER_ID);
    }
}
