/*
 * Shows the tracks of one song list, either the user's own or, when an otherUserID extra is
 * passed, another user's, and lets the user play, collect, share and delete them. onCreate reads
 * the intent, and initLayout wires the views and shows the first page straight from the intent
 * extras. Later pages, refreshes and edits are sent through DataService, and their replies are
 * handled in requestSuccess or requestFail by sign name. dataTracks is the list the adapter shows,
 * and every play, collect and delete step indexes it by row position. currentPosition carries the
 * tapped row from btnClickListener to the reply, and page with isClearList coordinate paging
 * between the refresh callbacks and setCollectMusicListData.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.MySongsShanMusicListAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.bean.TrackInfoSongShan;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.net.StaticField;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;
import com.bm.psb.view.PullToRefreshView;
import com.bm.psb.view.SharePopWindow;
import com.bm.psb.wsg.act.view.BaseSwipeListViewListener;
import com.bm.psb.wsg.act.view.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class MySongsShanMusicListActivity extends MyActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ItemBtnClickListener {
    private PullToRefreshView prv;
    private SwipeListView lv;
    private TextView tv_back;
    private TextView tv_name;
    /**
     * Holds the intent extras at first, then the latest GetSingList reply; both are read through
     * the same "result" and "total" keys.
     */
    private Bundle songShanBundle;
    private TextView play_music;
    /**
     * Song list id sent with every list request and every delete.
     */
    private String musicMenuId;
    /**
     * Page number of the next GetSingList request: raised by a footer pull, reset to 1 by a header
     * pull or a collect, lowered again when a paged request fails.
     */
    private int page = 1;
    /**
     * Collect flag of the tapped track; "2" leads to an insert request, any other value to a
     * delete request.
     */
    private String is_collect = "1";
    private MySongsShanMusicListAdapter mMySongsShanMusicListAd;
    private SongsShanBean mSongsShanBean;
    private Add2MusicMenuPopWindow addToMusicMenuPopWindow;
    private SharePopWindow issuePopWindow;
    /**
     * Null when the list is the user's own; otherwise the owner whose list is fetched, and its
     * presence turns off swipe delete and the edit bar.
     */
    private String otherUserID;
    private ArrayList<TrackInfoSongShan> dataTracks;
    /**
     * Set by a header refresh or after a collect, so the next non-empty page replaces dataTracks
     * instead of being appended to it.
     */
    private boolean isClearList;
    /**
     * Row of the last tapped or deleted track, read when the reply for that row arrives.
     */
    private int currentPosition;
    private TextView tv_songshan_count;
    private TextView tv_songshan_edit;
    private TextView tv_songshan_share;
    private TextView tv_songshan_del;
    LinearLayout ll_songshan_edit;
    LinearLayout ll_songshan_del;
    /**
     * Starts false and is flipped by each tap on ll_cb_all; it drives both the check icon and the
     * adapter's select-all state.
     */
    boolean isAllCheck;
    private TextView mCheckBoxAll;
    LinearLayout ll_cb_all;
    private String musicMenuName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_collect_music_list);
        Intent myIntent = getIntent();
        songShanBundle = myIntent.getExtras();
        // Besides the extras read here, the whole extras bundle is kept, because initLayout shows
        // it as the first page.
        musicMenuId = myIntent.getStringExtra("musicMenuId");
        musicMenuName = myIntent.getStringExtra("musicMenuName");
        mSongsShanBean = (SongsShanBean) myIntent.getSerializableExtra("mSongsShanBean");
        otherUserID = getIntent().getStringExtra("otherUserID");
        initLayout();
    }

    private void initLayout() {
        // Each popup is built inside its own try, so a failure leaves that field null; every later
        // use checks for null first.
        try {
            addToMusicMenuPopWindow = new Add2MusicMenuPopWindow(this, findViewById(R.id.ll_mu), null);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            issuePopWindow = new SharePopWindow(this, findViewById(R.id.ll_mu), null);
        }catch (Exception e){
            e.printStackTrace();
        }
        prv = (PullToRefreshView) findViewById(R.id.prv);
        prv.setOnHeaderRefreshListener(this);
        prv.setOnFooterRefreshListener(this);

        play_music = (TextView) findViewById(R.id.tv_playmusic);
        play_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySongsShanMusicListActivity.this,
                        MusicPlayActivity.class);
                startActivity(intent);
            }
        });

        tv_songshan_count = (TextView) findViewById(R.id.tv_songshan_count);
        tv_songshan_edit = (TextView) findViewById(R.id.tv_songshan_edit);
        tv_songshan_share = (TextView) findViewById(R.id.tv_songshan_share);
        tv_songshan_del = (TextView) findViewById(R.id.tv_songshan_del);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(musicMenuName);
        tv_back = (TextView) findViewById(R.id.tv_back);
        ll_songshan_edit = (LinearLayout) findViewById(R.id.ll_songshan_edit);
        ll_songshan_del = (LinearLayout) findViewById(R.id.ll_songshan_del);
        ll_cb_all = (LinearLayout) findViewById(R.id.ll_cb_all);
        mCheckBoxAll = (TextView) findViewById(R.id.cb_all);
        if (isAllCheck) {
            mCheckBoxAll.setBackgroundResource(R.drawable.duoxuan2);
        } else {
            mCheckBoxAll.setBackgroundResource(R.drawable.duoxuan);
        }
        ll_cb_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAllCheck = !isAllCheck;
                if (isAllCheck) {
                    mCheckBoxAll.setBackgroundResource(R.drawable.duoxuan2);
                    mMySongsShanMusicListAd.selectAll();
                } else {
                    mCheckBoxAll.setBackgroundResource(R.drawable.duoxuan);
                    mMySongsShanMusicListAd.disSelectAll();
                }
            }
        });
        tv_songshan_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares ticked ids with loaded tracks: with 5 loaded and 5 ticked, one
                // delete-all request is sent; with 2 of 5 ticked, two single-track requests are
                // sent; with none ticked, nothing is sent.
                int musicSize = mMySongsShanMusicListAd.getDataTracks().size();
                int removeSize = mMySongsShanMusicListAd.getSongshanList().size();
                if (removeSize > 0 && removeSize == musicSize) {
                    showPD();
                    DataService.getInstance().DeleteSongshanAllSing(handler_request, musicMenuId);
                } else if (removeSize > 0 && removeSize < musicSize) {
                    ArrayList<String> songshanList = mMySongsShanMusicListAd.getSongshanList();
                    for (int i = 0; i < songshanList.size(); i++) {
                        String trackId = songshanList.get(i);
                        DataService.getInstance().DeleteSongshanListSing(handler_request, musicMenuId, trackId);
                    }
                }
            }
        });
        tv_songshan_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles selection mode and the delete bar, but only when at least one track is
                // loaded.
                if (dataTracks.size() > 0) {
                    if (mMySongsShanMusicListAd.getCheckShow()) {
                        mMySongsShanMusicListAd.setCheckShow(false);
                        mMySongsShanMusicListAd.notifyDataSetChanged();
                        ll_songshan_del.setVisibility(View.GONE);
                    } else {
                        mMySongsShanMusicListAd.setCheckShow(true);
                        mMySongsShanMusicListAd.notifyDataSetChanged();
                        ll_songshan_del.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        tv_songshan_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no tracks there is nothing to share. A user who is not logged in gets
                // showLD instead of the share flow.
                if (dataTracks.size() == 0) {
                    return;
                }
                if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {

                    showLD();
                } else {
                    String ssId = mSongsShanBean.getSongshanId();

                    MobclickAgent.onEvent(MySongsShanMusicListActivity.this, "分享歌单 " + ssId);

                    // The release request is sent before the popup opens and does not wait for its
                    // reply.
                    DataService.getInstance().InsertReleaseSongshan(handler_request, ssId, App.USER_ID);

                    if (issuePopWindow != null) {
                        // A cover saved as SDCARD_PATH/<songshanId>.jpg is preferred; if that file
                        // is absent, the album photo value from the bean is passed instead.
                        String imgPath = StaticField.SDCARD_PATH + "/" + mSongsShanBean.getSongshanId() + ".jpg";

                        File f = new File(imgPath);
                        if (!f.exists()) {
                            imgPath = mSongsShanBean.getAlbumPhoto();

                        }
                        issuePopWindow.show(mSongsShanBean.getSongshanName(), mSongsShanBean.getSongshanWapUrl(),
                                imgPath, SharePopWindow.MENU_MUSIC);
                    }
                }
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (SwipeListView) findViewById(R.id.lv);
        // For the own list, rows slide left to reveal a back view; the offset is the screen width
        // minus 80 dp.
        lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        lv.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        lv.setOffsetLeft(App.SCREEN_WIDHT - Tools.DPtoPX(this, 80));
        lv.setAnimationTime(0);
        lv.setSwipeOpenOnLongPress(false);
        lv.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClickFrontView(int position) {
                // A tap on the front of a row queues the whole list and plays that row.
                prepareSong(dataTracks, position);
            }

            @Override
            public void onDismiss(int[] reverseSortedPositions) {
                // Positions arrive highest first, so removing them in order keeps the lower
                // indices valid: for [5, 2], index 5 goes before index 2.
                for (int position : reverseSortedPositions) {

                    dataTracks.remove(position);
                }
                mMySongsShanMusicListAd.notifyDataSetChanged();
            }
        });
        // Any touch on the pull view closes an open add-to-list popup; returning false lets the
        // touch continue to pull and scroll handling.
        prv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
                    addToMusicMenuPopWindow.dismiss();
                }
                return false;
            }
        });

        // The adapter gets the same list object, so changes to dataTracks show after
        // notifyDataSetChanged.
        dataTracks = new ArrayList<>();
        mMySongsShanMusicListAd = new MySongsShanMusicListAdapter(this, dataTracks, addToMusicMenuPopWindow);
        mMySongsShanMusicListAd.setOnCollectSongListener(this);
        // For another user's list, the adapter is told so, the swipe settings are replaced with
        // other values and an offset of the full screen width, and the edit bar is hidden.
        if (otherUserID != null){
            mMySongsShanMusicListAd.setOtherUser(true);
            lv.setSwipeMode(0);
            lv.setSwipeActionLeft(3);
            lv.setOffsetLeft(App.SCREEN_WIDHT);
            lv.setAnimationTime(0);
            lv.setSwipeOpenOnLongPress(false);
            ll_songshan_edit.setVisibility(View.INVISIBLE);
        }
        lv.setAdapter(mMySongsShanMusicListAd);
        // The intent extras must carry "result" and "total" like a list reply, because they are
        // shown as the first page.
        setCollectMusicListData(songShanBundle);
    }

    /**
     * Queues a single track rather than the whole list.
     */
    private void playSong(int position) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.putExtra("play_action", PlayerService.ACTION_PLAY);

        ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
        managerPlayQueue.init(MySongsShanMusicListActivity.this, App.USER_ID);
        // The play index is the size of the queue returned by addSong2PlayQueue minus one: if it
        // returns three entries, the index is 2, its last entry.
        intent.putExtra("play_song_index", managerPlayQueue.addSong2PlayQueue(new SongInQueue(dataTracks.get(position).getTracksId(),
                dataTracks.get(position).getTracksName(),
                StaticField.SDCARD_PATH + "/music/" + dataTracks.get(position).getTracksName(),
                dataTracks.get(position).getTracksUrl(), dataTracks.get(position).getTracksTimes(),
                dataTracks.get(position).getSingName(), dataTracks.get(position).getTracksBigPhoto(),
                dataTracks.get(position).getTracksLyrics(), dataTracks.get(position).getTracksWapUrl(),
                dataTracks.get(position).getIsCollect(), dataTracks.get(position).getAlbumId())).size() - 1);
        startService(intent);
    }

    /**
     * Adds the whole list to the play queue and starts the service at index i. The broadcast
     * update afterwards reports element i of dataTracks.
     */
    private void prepareSong(ArrayList<TrackInfoSongShan> TrackInfoSongShanlist, int i) {

        Intent intent = new Intent(this, PlayerService.class);
        intent.putExtra("play_action", PlayerService.ACTION_PLAY);

        ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue();
        managerPlayQueue.init(MySongsShanMusicListActivity.this, App.USER_ID);
        // Tracks are converted in list order, so queue entry j matches row j and index i can be
        // passed unchanged; each entry's local path is SDCARD_PATH/music/<track name>.
        SongInQueue[] songInQueuesList = new SongInQueue[TrackInfoSongShanlist.size()];
        for (int j = 0; j < songInQueuesList.length; j++) {
            TrackInfoSongShan song = TrackInfoSongShanlist.get(j);
            songInQueuesList[j] = new SongInQueue(song.getTracksId(), song.getTracksName(),
                    StaticField.SDCARD_PATH + "/music/" + song.getTracksName(), song.getTracksUrl(),
                    song.getTracksTimes(), song.getSingName(), song.getTracksBigPhoto(), song.getTracksLyrics(),
                    song.getTracksWapUrl(), song.getIsCollect(), song.getAlbumId());
        }
        managerPlayQueue.addSong2PlayQueue(songInQueuesList);

        intent.putExtra("play_song_index", i);
        startService(intent);
        DataService.getInstance().UpdatetrackBroadcast(handler_request, dataTracks.get(i).getTracksId(),
                dataTracks.get(i).getAlbumId(), App.USER_ID);
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        // Replies are told apart by sign name; whichever branch runs, the refresh indicator is
        // ended at the bottom.
        if ("GetMySongsShanInfo".equals(sign)) {
            setCollectMusicListData(bundle);
        } else if (sign.equals("InsertSingCollect")) {

            App.USER_MUSIC_FACTOR_IS = true;

            Tools.Toast(this, getString(R.string.success_collect_song));
            // In the user's own list, the icon is found by the currentPosition tag, and then page
            // 1 is fetched again to replace the rows with fresh collect flags.
            if (otherUserID == null) {
                ImageView iv_fact = (ImageView) lv.findViewWithTag(currentPosition);
                // is_collect is set to "1" just before the check, so this branch always shows the
                // selected icon.
                is_collect = "1";
                if ("1".equals(is_collect)) {
                    iv_fact.setImageResource(R.drawable.gedan_collect_select);
                } else {
                    iv_fact.setImageResource(R.drawable.gedan_collect_nomal);
                }

                page = 1;
                isClearList = true;
                getSongsShanMusicList(App.USER_ID);
            }

        } else if ("GetSingList".equals(sign)) {

            // The reply bundle is kept as the current list data and then shown; it is appended or
            // replaces the list according to isClearList.
            songShanBundle = bundle;
            setCollectMusicListData(songShanBundle);

        } else if ("DeleteSongshanListSing".equals(sign)) {
            Tools.Toast(this, "删除歌单歌曲成功!");
            // A ticked delete sends one request per track, so each reply dismisses the row of one
            // ticked track; a swipe delete dismisses the tapped row. Dismissing through the
            // SwipeListView calls onDismiss, which removes the row from dataTracks. Selection mode
            // is left and cleared after the last ticked track.
            ArrayList<String> songshanList = mMySongsShanMusicListAd.songshanList;
            if (mMySongsShanMusicListAd.getCheckShow() && !songshanList.isEmpty()) {
                // With ticked ids [t1, t2], the first reply takes t1 and dismisses its row, and
                // the second takes t2 and, the list now being empty, leaves selection mode.
                String trackId = songshanList.remove(0);
                for (int i = 0; i < dataTracks.size(); i++) {
                    if (trackId.equals(dataTracks.get(i).getTracksId())) {
                        currentPosition = i;
                    }
                }
            }
            // Closes the row's revealed back view before the row is dismissed.
            lv.closeAnimate(currentPosition);
            lv.dismiss(currentPosition);
            if (mMySongsShanMusicListAd.getCheckShow() && songshanList.isEmpty()) {
                mMySongsShanMusicListAd.songshanList.clear();
                mMySongsShanMusicListAd.setCheckShow(false);
                mMySongsShanMusicListAd.notifyDataSetChanged();
                ll_songshan_del.setVisibility(View.GONE);
            }
        } else if ("DeleteSingCollect".equals(sign)) {
            App.USER_MUSIC_FACTOR_IS = true;
            Tools.Toast(this, getString(R.string.success_delete_collect_song));
            // The next tap on this track sends an insert again.
            dataTracks.get(currentPosition).setIsCollect("2");
        } else if ("DeleteSongshanAllSing".equals(sign)) {
            Tools.Toast(this, getString(R.string.success_delete_music_menu));
            if (mMySongsShanMusicListAd.getCheckShow()) {
                mMySongsShanMusicListAd.songshanList.clear();
                mMySongsShanMusicListAd.setCheckShow(false);
                mMySongsShanMusicListAd.notifyDataSetChanged();
                ll_songshan_del.setVisibility(View.GONE);
            }
            // Nothing is left to page, so footer loading is locked and the count reads 0.
            prv.setLockFooter(true);
            dataTracks.clear();
            tv_songshan_count.setText("共" + dataTracks.size() + "首");
            mMySongsShanMusicListAd.setDataTracks(dataTracks);
            mMySongsShanMusicListAd.notifyDataSetChanged();
        }
        prv.onRefreshComplete();
    }

    /**
     * Always requests page "1" with a progress dialog, whatever page holds.
     */
    private void getSongsShanMusicList(String userId) {
        showPD();
        DataService.getInstance().GetSingList(handler_request, userId, musicMenuId, "1");
    }

    private void setCollectMusicListData(Bundle bundle) {
        @SuppressWarnings("unchecked")
        ArrayList<TrackInfoSongShan> dataTracks = (ArrayList<TrackInfoSongShan>) bundle.getSerializable("result");
        // An empty or missing result changes nothing, and isClearList stays set for a later reply.
        if (!Tools.isEmptyList(dataTracks)) {
            if (isClearList) {
                this.dataTracks.clear();
                isClearList = false;
            }
            int music_size = dataTracks.size();
            // A page of fewer than 10 tracks locks footer loading: 7 tracks lock it, 10 leave it
            // open.
            prv.setLockFooter(music_size < 10 ? true : false);

            String total = (String) bundle.getSerializable("total");
            // The count shows the server's "total" value, not the number of rows loaded so far.
            tv_songshan_count.setText("共" + total + "首");
            this.dataTracks.addAll(dataTracks);
            mMySongsShanMusicListAd.setDataTracks(this.dataTracks);
            mMySongsShanMusicListAd.notifyDataSetChanged();
        }
    }

    /**
     * Requests the page currently held in page for the given owner.
     */
    private void getSingList(String userId) {
        showPD();
        DataService.getInstance().GetSingList(handler_request, userId, musicMenuId, page + "");
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // Rolls back the increment from onFooterRefresh; other requests loaded no page. A failed
        // header refresh leaves isClearList set for the next success.
        if (page > 1 && "GetSingList".equals(sign)) {
            page--;
        }
        prv.onRefreshComplete();
    }

    @Override
    protected String setActivityName() {
        return "歌单音乐列表";
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // page is raised before the request; requestFail lowers it again if the request fails.
        page++;
        if (otherUserID != null) {
            getSingList(otherUserID);
        } else {
            getSingList(App.USER_ID);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The reply to this page-1 request replaces the list instead of appending to it.
        page = 1;
        isClearList = true;
        if (otherUserID != null) {
            getSingList(otherUserID);
        } else {
            getSingList(App.USER_ID);
        }
    }

    @Override
    public void btnClickListener(View view, int position) {

        // Any button in a row first closes an open add-to-list popup.
        if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
            addToMusicMenuPopWindow.dismiss();
        }
        // Stored before dispatch because the collect and delete replies act on this row.
        currentPosition = position;
        TrackInfoSongShan mTrackInfoSongShan = dataTracks.get(position);
        String trackId = mTrackInfoSongShan.getTracksId();
        switch (view.getId()) {

            case R.id.ll_item_bg:
                prepareSong(dataTracks, position);
                break;
            case R.id.iv_fact:
                // In another user's list the heart only ever sends an insert, to the current
                // user's collection.
                if (otherUserID != null) {
                    DataService.getInstance().InsertSingCollect(handler_request, App.USER_ID, trackId);
                } else {
                    is_collect = dataTracks.get(position).getIsCollect();

                    // "2" marks a track the user has not collected, so it is inserted; any other
                    // value is deleted.
                    if ("2".equals(is_collect)) {
                        showPD();
                        DataService.getInstance().InsertSingCollect(handler_request, App.USER_ID, trackId);

                    } else {
                        showPD();
                        DataService.getInstance().DeleteSingCollect(handler_request, App.USER_ID, trackId);
                    }
                }
                break;
            case R.id.tv_delete:
                if (otherUserID != null) {
                    Tools.Toast(this, "无法删除他人歌单数据!");
                } else {
                    // The reply dismisses the row at currentPosition, which was set above.
                    DataService.getInstance().DeleteSongshanListSing(handler_request, musicMenuId, trackId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the add popup, then the share popup, then selection mode, one per press;
        // only when none is open does the default handling run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (addToMusicMenuPopWindow != null && addToMusicMenuPopWindow.isShowing()) {
                addToMusicMenuPopWindow.dismiss();
                return true;
            } else if (issuePopWindow != null && issuePopWindow.isShowing()) {
                issuePopWindow.dismiss();
                return true;

            } else if (mMySongsShanMusicListAd.getCheckShow()) {
                mMySongsShanMusicListAd.songshanList.clear();
                mMySongsShanMusicListAd.setCheckShow(false);
                mMySongsShanMusicListAd.notifyDataSetChanged();
                ll_songshan_del.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
