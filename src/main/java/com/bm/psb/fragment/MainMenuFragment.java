/*
 * Shows a scrolling home feed of album tiles and product tiles, loaded page by page through
 * DataService and appended to one shared list, mPblDetailList, which the inner adapter reads
 * directly. Requests start from pull-refresh, load-more, the three type filters and the collect
 * button on each tile. Replies arrive as Messages on handler_request, which sends success to
 * requestSuccess and other results to requestFail, and both end in loadFinish. mPage, mClear and
 * shopType must be set before GetCollocation runs, because the reply reads mClear to decide
 * whether the old rows go. A collect click stores its row in currentPosition so the reply updates
 * that row's mark and count.
 */
package com.bm.psb.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.bean.BannerBean;
import com.bm.psb.bean.CollocationBean;
import com.bm.psb.bean.PblDetail;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.ShopBusinessActivity;
import com.bm.psb.ui.TestStartActivity;
import com.bm.psb.util.Tools;
import com.kingdown.widget.MultiColumnListView;
import com.kingdown.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * One fragment serves as its own click listener, as the list's refresh and load-more listener, and
 * as the row-button listener that PblAdapter calls back.
 */
public class MainMenuFragment extends MyFragment implements View.OnClickListener, XListView.IXListViewListener, MultiColumnListView.OnLoadMoreListener, ItemBtnClickListener{

    /**
     * 0 while the shop tab is selected and 1 for the music tab; it starts at 0, and showLeft
     * toggles the filter bar only when it is 0.
     */
    int mContentTag;
    /**
     * Whether the type filter bar is shown. showLeft flips it, and onCreateView, onResume and the
     * shop tab read it to restore the bar and the showLeft background.
     */
    boolean mShopType;
    XListView xlist;
    PblAdapter mStaggeredAdapter;

    private Context mContext;
    /**
     * Page number sent with each feed request, starting at 1; refresh and every filter reset it to
     * 1.
     */
    private int mPage = 1;
    /**
     * Set by a first-page load so that the next reply with rows empties the list before adding; it
     * is set back to false once used.
     */
    private boolean mClear = false;
    /**
     * Current feed filter. Load-more and refresh reuse it, so later pages stay on the same type.
     */
    private String shopType = "0";
    /**
     * Rows on screen. The adapter reads this field itself, so changing it and calling
     * notifyDataSetChanged is what redraws the list, and btnClickListener indexes it by list
     * position.
     */
    private ArrayList<PblDetail> mPblDetailList = new ArrayList<PblDetail>();
    public LinearLayout ll_head_layout;
    private TextView showLeft, showRight;
    public LinearLayout ll_selector;
    private TextView tv_shop;
    private TextView tv_music;
    public LinearLayout ll_shop_select_type;
    private LinearLayout ll_all;
    private LinearLayout ll_nan;
    private LinearLayout ll_nv;
    private View v_dot0;
    private View v_dot1;
    private View v_dot2;
    public LinearLayout ll_test;
    private TextView tv_test;
    
    @Override
    public void onLoadMore() {
        // The page number moves forward before the request; requestFail steps it back.
        mPage++;
        GetCollocation(shopType);
    }

    @Override
    public void onHeadRefresh() {
        mPage = 1;
        mClear = true;
        GetCollocation(shopType);
    }
    
    /**
     * Appends the new rows, stops the list's spinners and redraws. Only AddPblDetailList calls it,
     * and requestSuccess then calls loadFinish a second time, which has no further effect.
     */
    private void notifyChangeData(ArrayList<PblDetail> mPblDetail){
        mPblDetailList.addAll(mPblDetail);
        loadFinish();
        mStaggeredAdapter.setmPblDetailList(mPblDetailList);
        mStaggeredAdapter.notifyDataSetChanged();
    }
    /**
     * Ends both the pull-refresh and the load-more states and shows the time of this update under
     * the pattern month-day hour:minute:second.
     */
    private void loadFinish() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        String time = format.format(date);
        xlist.onLoadMoreComplete();
        xlist.stopRefresh();
        xlist.setRefreshTime("上次更新于 " + time);
    }
    
    /**
     * Turns collocation beans into product rows (type "2") and album items into album rows (type
     * "1"), then appends them. Either argument may be null or empty. A bean whose publicId is
     * already on screen is not added; its name is shown as a toast instead. Only rows already
     * shown are checked, so two equal ids inside one reply are both kept.
     */
    private void AddPblDetailList(ArrayList<CollocationBean> mCollocationBean, ArrayList<AlbumItem> mAlbumItem) {
        
        // Clearing before the checks means that after a refresh no old row counts as a duplicate.
        if (mClear) {
            mPblDetailList.clear();
            mClear = false;
        }
        // This local list holds only the new rows; the loops use this.mPblDetailList to look for
        // ids already shown.
        ArrayList<PblDetail> mPblDetailList = new ArrayList<PblDetail>();
        
        if(!Tools.isEmptyList(mCollocationBean))
        {
            for (int i = 0; i < mCollocationBean.size(); i++) {
                PblDetail p = new PblDetail();
                CollocationBean c = mCollocationBean.get(i);
                p.publicId = c.getAlbumID();
                p.publicNum = c.getCollocation_Count();
                p.publicimageUrl = c.getCollocation_ImgUrl();
                p.publicName = c.getCollocation_Name();
                // Type "2" makes the adapter draw a product tile with the taller image.
                p.publicType = "2";
                boolean listed = false;
                 for (int j = 0; j < this.mPblDetailList.size(); j++) {
                     PblDetail pp = this.mPblDetailList.get(j);
                     // Every shown row needs a non-null publicId, or equals throws here.
                     if(pp.publicId.equals(p.publicId)){
                        listed = true; 
                        break;
                     }
                 }
                 if(listed){
                     Tools.Toast(mContext, p.publicName);
                 }else {
                     mPblDetailList.add(p);
                 }
            }
        }
        if(!Tools.isEmptyList(mAlbumItem))
        {
            for (int i = 0; i < mAlbumItem.size(); i++) {
                PblDetail p = new PblDetail();
                AlbumItem a = mAlbumItem.get(i);
                
                // Type "1" makes the adapter draw an album tile that also shows the artist name.
                p.publicType = "1";
                p.publicId = a.getAlbumId();
                p.publicName = a.getAlbumName();
                p.publicimageUrl = a.getAlbumPhoto();
                p.publicArtistName = a.getSingName();
                
                boolean listed = false;
                 for (int j = 0; j < this.mPblDetailList.size(); j++) {
                     PblDetail pp = this.mPblDetailList.get(j);
                     if(pp.publicId.equals(p.publicId) ){
                         listed = true;
                         break;
                     }
                 }
                 if(listed){
                     Tools.Toast(mContext, p.publicName);
                 } else {
                     mPblDetailList.add(p);
                 }
            }
        }
        notifyChangeData(mPblDetailList);
    }

    /**
     * mContext is set here, before onCreateView builds the adapter with it, and LocalDbApi is set
     * up before onResume and btnClickListener read isLogin and isTest from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        LocalDbApi.init(mContext);
        
    }

    /**
     * Runs after onCreateView, so the views are already found. It gives the header the shop-tab
     * colours, though showLeft stays hidden until the shop tab is clicked.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_shop.setOnClickListener(this);
        tv_music.setOnClickListener(this);
        showLeft.setOnClickListener(this);
        showRight.setOnClickListener(this);
        tv_shop.setTextColor( Color.WHITE);
        tv_music.setTextColor( Color.GRAY);
    }

    public void scrollTo(){

    }

    /**
     * Finds the views, wires their listeners, attaches the adapter to the shared list and starts
     * the first page load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mMenuView = inflater.inflate(R.layout.home_musicshop, null);
        
        ll_head_layout = (LinearLayout) mMenuView.findViewById(R.id.head_layout);
        showLeft = (TextView) mMenuView.findViewById(R.id.showLeft);
        showLeft.setVisibility(View.INVISIBLE);
        tv_shop = (TextView) mMenuView.findViewById(R.id.tv_shop);
        tv_music = (TextView) mMenuView.findViewById(R.id.tv_music);
        ll_selector = (LinearLayout) mMenuView.findViewById(R.id.ll_search);
        showRight = (TextView) mMenuView.findViewById(R.id.showRight);
        ll_shop_select_type = (LinearLayout) mMenuView.findViewById(R.id.head_layout0);
        ll_test = (LinearLayout) mMenuView.findViewById(R.id.ll_test);
        ll_test.setOnClickListener(this);
        tv_test = (TextView) mMenuView.findViewById(R.id.tv_test);
        tv_test.setOnClickListener(this);
        
        // Restores the filter bar when the view is rebuilt while mShopType is still true.
        if(mShopType){
            ll_shop_select_type.setVisibility(View.VISIBLE);
        } else{
            ll_shop_select_type.setVisibility(View.GONE);
        }
        
        v_dot0 = mMenuView.findViewById(R.id.v_dot0);
        v_dot1 = mMenuView.findViewById(R.id.v_dot1);
        v_dot2 = mMenuView.findViewById(R.id.v_dot2);
        // Marks the "all" filter, which matches the default shopType "0".
        v_dot0.setBackgroundResource(R.drawable.dot_select);
        ll_all = (LinearLayout) mMenuView.findViewById(R.id.ll_all);
        ll_nan = (LinearLayout) mMenuView.findViewById(R.id.ll_nan);
        ll_nv = (LinearLayout) mMenuView.findViewById(R.id.ll_nv);
        
        ll_all.setOnClickListener(this);
        ll_nan.setOnClickListener(this);
        ll_nv.setOnClickListener(this);


        xlist = (XListView) mMenuView.findViewById(R.id.xlist);
        // The adapter and the fragment share one list object.
        mStaggeredAdapter = new PblAdapter(mContext, mPblDetailList);
        mStaggeredAdapter.setOnCollectSongListener(this);
        xlist.setAdapter(mStaggeredAdapter);
        // Starts with load-more on; a pushed page of fewer than 20 rows turns it off in
        // requestSuccess.
        xlist.setPullLoadEnable(true);
        xlist.setXListViewListener(this);
        // Loads page 1 with mClear set, so the first reply replaces the rows.
        onHeadRefresh();
        xlist.setOnLoadMoreListener(this);
        // The list receives the same handler that processes the title show and hide messages and
        // the request replies.
        xlist.setHandler(handler_request);
        
        return mMenuView;
    }
    
    
    private void GetCollocation(String type) {
        // "0", all, is the whole feed; "1" and "2" ask for the looks of that type.
        if ("0".equals(type))
            DataService.getInstance().GetUserPush(handler_request, App.USER_ID,
                    App.channelId, mPage + "");
        else
            DataService.getInstance().GetCollocation(handler_request, mPage, type);
    }
    
    /**
     * Chooses the handling by the reply's sign. Feed replies append rows, the banner reply fills
     * the list header, and the four collect replies change the row at currentPosition. loadFinish
     * runs afterwards whichever sign arrived.
     */
    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
        
        if ("get_user_push".equals(sign)) {
            ArrayList<PblDetail> newAlbums = (ArrayList<PblDetail>) bundle.getSerializable("result");
            if (!Tools.isEmptyList(newAlbums)) {
                // The list is cleared only when a reply brings rows. After an empty first page the
                // old rows stay and mClear remains true until a reply with rows arrives.
                if (mClear) {
                    mPblDetailList.clear();
                    mClear = false;
                }
                // A full page has 20 rows. For example, 20 rows keep load-more on, while 12 rows
                // mean the last page and turn it off.
                if (newAlbums.size() < 20)
                    xlist.setPullLoadEnable(false);
                else
                    xlist.setPullLoadEnable(true);

                mPblDetailList.addAll(newAlbums);
                mStaggeredAdapter.setmPblDetailList(mPblDetailList);
                mStaggeredAdapter.notifyDataSetChanged();
            }
        } else if ("GetCollocation".equals(sign)) {
            ArrayList<CollocationBean> newAlbums = (ArrayList<CollocationBean>) bundle
                    .getSerializable("result");
            // A null or empty page adds nothing, but loadFinish still stops the spinners.
            if (!Tools.isEmptyList(newAlbums))
                AddPblDetailList(newAlbums, null);
        } else if ("slide_list".equals(sign)) {
            ArrayList<BannerBean> mBannerBean = (ArrayList<BannerBean>) bundle
                    .getSerializable("result");
            if (!Tools.isEmptyList(mBannerBean))
                xlist.initbanner(mContext, mBannerBean);

        } else if (sign.equals("new_album")) {
            ArrayList<AlbumItem> newAlbums = (ArrayList<AlbumItem>) bundle.getSerializable("result");
            if (!Tools.isEmptyList(newAlbums))
                AddPblDetailList( null , newAlbums);
        } else if (sign.equals("InsertAlbumTrack")) {
            // "1" marks the row as collected, and its count goes up by one, as in "5" to "6".
            // publicNum must be a numeric string or parseInt throws.
            mPblDetailList.get(currentPosition).publicIssite = "1";
            mPblDetailList.get(currentPosition).publicNum = (Integer.parseInt(mPblDetailList.get(currentPosition).publicNum)+1)+"";
            mStaggeredAdapter.notifyDataSetChanged();
        } else if (sign.equals("DeleteAlbum")) {
            // "2" marks the row as not collected and lowers its count by one.
            mPblDetailList.get(currentPosition).publicIssite = "2";
            mPblDetailList.get(currentPosition).publicNum = (Integer.parseInt(mPblDetailList.get(currentPosition).publicNum)-1)+"";
            mStaggeredAdapter.notifyDataSetChanged();
        } else if (sign.equals("Add_UserCollocation_of")) {
            mPblDetailList.get(currentPosition).publicIssite = "1";
            mPblDetailList.get(currentPosition).publicNum = (Integer.parseInt(mPblDetailList.get(currentPosition).publicNum)+1)+"";
            mStaggeredAdapter.notifyDataSetChanged();
        } else if (sign.equals("Del_UserCollocation_of")) {
            mPblDetailList.get(currentPosition).publicIssite = "2";
            mPblDetailList.get(currentPosition).publicNum = (Integer.parseInt(mPblDetailList.get(currentPosition).publicNum)-1)+"";
            mStaggeredAdapter.notifyDataSetChanged();
        }
        
        loadFinish();
        
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
        // A failed page is asked for again by the next load-more; page 1 is never lowered.
        if (("get_user_push".equals(sign) || "GetCollocation".equals(sign)) && mPage > 1)
            mPage--;
        // Stops the spinners on failure as well, so the list does not stay in its loading state.
        loadFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.showLeft:
            // The filter bar toggles only on the shop tab; on the music tab this click does
            // nothing.
            if (mContentTag == 0) {
                mShopType = !mShopType;
            if(mShopType){
                ll_shop_select_type.setVisibility(View.VISIBLE);
                showLeft.setBackgroundResource(R.drawable.musicshop_lou_select);
            } else{
                ll_shop_select_type.setVisibility(View.GONE);
                showLeft.setBackgroundResource(R.drawable.musicshop_lou_nomal);
            }
            }
            break;
        case R.id.showRight:
            // Logs an analytics event with the user and channel ids before opening the player.
            MobclickAgent.onEvent(mContext, "musicPlayId", "userId="+App.USER_ID+",channelId="+App.channelId+"播放页入口");
            Intent intent = new Intent(getActivity(), MusicPlayActivity.class);
            startAc(intent);
            break;
        case R.id.ll_test:
            startAc(new Intent(mContext, TestStartActivity.class));
            break;
        // Returning to the shop tab shows showLeft again and restores the filter bar from
        // mShopType.
        case R.id.tv_shop:
            mContentTag = 0;
            showLeft.setVisibility(View.VISIBLE);
            ll_selector.setBackgroundResource(R.drawable.bg_shop_click);
            tv_shop.setTextColor( Color.WHITE);
            tv_music.setTextColor( Color.GRAY);
            if(mShopType){
                ll_shop_select_type.setVisibility(View.VISIBLE);
                showLeft.setBackgroundResource(R.drawable.musicshop_lou_select);
            } else{
                ll_shop_select_type.setVisibility(View.GONE);
                showLeft.setBackgroundResource(R.drawable.musicshop_lou_nomal);
            }
            break;
        case R.id.tv_music:
            mContentTag = 1;
            ll_selector.setBackgroundResource(R.drawable.bg_music_click);
            tv_shop.setTextColor( Color.GRAY);
            tv_music.setTextColor( Color.WHITE);
            // The music tab hides the filter bar without changing mShopType, so going back to shop
            // brings it back as it was.
            showLeft.setVisibility(View.INVISIBLE);
            ll_shop_select_type.setVisibility(View.GONE);
            break;
        case R.id.ll_all:
            // Each filter loads its first page, which replaces the rows shown.
            shopType = "0";
            mPage = 1;
            mClear = true;
            v_dot0.setBackgroundResource(R.drawable.dot_select);
            v_dot1.setBackgroundResource(R.drawable.dot_nomal);
            v_dot2.setBackgroundResource(R.drawable.dot_nomal);
            GetCollocation(shopType);
            break;
        case R.id.ll_nan:
            shopType = "1";
            mPage = 1;
            mClear = true;
            v_dot0.setBackgroundResource(R.drawable.dot_nomal);
            v_dot1.setBackgroundResource(R.drawable.dot_select);
            v_dot2.setBackgroundResource(R.drawable.dot_nomal);
            GetCollocation(shopType);
            break;
        case R.id.ll_nv:
            shopType = "2";
            mPage = 1;
            mClear = true;
            v_dot0.setBackgroundResource(R.drawable.dot_nomal);
            v_dot1.setBackgroundResource(R.drawable.dot_nomal);
            v_dot2.setBackgroundResource(R.drawable.dot_select);
            GetCollocation(shopType);
            break;
        case R.id.tv_test:
            startAc(new Intent(mContext, TestStartActivity.class));
            break;
        default:
            break;
        }
    }

    
    /**
     * onResume calls this, so the banner is requested again each time the fragment resumes.
     */
    private void getBanner() {
        DataService.getInstance().GetBanner(handler_request, "1");
    }

    /**
     * Routes messages by what. The two title codes only show or hide the header. RE_SUCCESS closes
     * the progress dialog and passes msg.obj as the sign to requestSuccess. Any other code closes
     * the dialog, toasts the "msg" string from the data, and calls requestFail with the same sign.
     */
    public Handler handler_request = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == ConfigC.SHOW_MAIN_MUSIC_SHOP_CLOSE_TITLE) {
                ll_head_layout.setVisibility(View.GONE);
            } else if (msg.what == ConfigC.SHOW_MAIN_MUSIC_SHOP_SHOW_TITLE) {
                ll_head_layout.setVisibility(View.VISIBLE);
            } else if (msg.what == RE_SUCCESS) {
                cancelPD();
                requestSuccess((String) msg.obj, msg.getData());
            } else {
                cancelPD();
                showToast(msg.getData().getString("msg"));
                requestFail((String) msg.obj, msg.getData());
            }
        };
    };
    
    /**
     * Draws each row of the fragment's list with one item layout. Type "1" gets a square album
     * image with the artist name, while types "2" and "3" get a taller image; type "3" also hides
     * the counts and icons.
     */
    class PblAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;
        private int iv_width;

        public ArrayList<PblDetail> getmPblDetailList() {
            return mPblDetailList;
        }

        public void setmPblDetailList(ArrayList<PblDetail> mPblDetailList) {
        }

        public PblAdapter(Context context, ArrayList<PblDetail> mPblDetailList) {
            this.context = context;
            // Image width is half the screen width; getView works it out again for each row.
            iv_width = App.SCREEN_WIDHT/2;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the list view never indexes an empty list.
            return Tools.isEmptyList(mPblDetailList) ? 0 : mPblDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates and looks up the child views once per new row view and keeps them in the
            // tag, so recycled views skip the lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.ac_list_item, null);

                holder = new Holder();

                holder.ll_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_bg);
                holder.ll_musiccollect = (LinearLayout) convertView.findViewById(R.id.ll_musiccollect);
                holder.ll_musicplay = (LinearLayout) convertView.findViewById(R.id.ll_musicplay);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_musicplay = (TextView) convertView.findViewById(R.id.tv_musicplay);
                holder.tv_musiccollect = (TextView) convertView.findViewById(R.id.tv_musiccollect);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.iv_musicplay = (TextView) convertView.findViewById(R.id.iv_musicplay);
                holder.iv_musiccollect = (TextView) convertView.findViewById(R.id.iv_musiccollect);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            iv_width = App.SCREEN_WIDHT/2;
            // A null row is left unbound, so a recycled view keeps the content it showed before.
            if (mPblDetailList.get(position) != null) {

                BitmapDrawable bd = new BitmapDrawable();
                final String publicId = mPblDetailList.get(position).publicId;
                final String publicName = mPblDetailList.get(position).publicName;
                final String publicType = mPblDetailList.get(position).publicType;
                String publicNumber = mPblDetailList.get(position).publicNumber;
                String publicNum = mPblDetailList.get(position).publicNum;
                holder.tv_name.setText(mPblDetailList.get(position).publicName);
                holder.tv_musicplay.setText(mPblDetailList.get(position).publicNumber);
                holder.tv_musiccollect.setText(mPblDetailList.get(position).publicNum); 
                // Only "1" counts as collected; any other value, null included, draws the plain
                // icon and grey count.
                if("1".equals(mPblDetailList.get(position).publicIssite)){
                    holder.iv_musiccollect.setBackgroundResource(R.drawable.home_collect_select);
                    holder.tv_musiccollect.setTextColor(context.getResources().getColor(R.color.fenhong_c));
                } else {
                    holder.iv_musiccollect.setBackgroundResource(R.drawable.home_collect_nomal);
                    holder.tv_musiccollect.setTextColor(context.getResources().getColor(R.color.gray));
                }
                if ("1".equals(mPblDetailList.get(position).publicType)) {// 音乐
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_musicplay.setVisibility(View.VISIBLE);
                    holder.tv_musiccollect.setVisibility(View.VISIBLE);
                    holder.iv_musiccollect.setVisibility(View.VISIBLE);
                    holder.iv_musicplay.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(mPblDetailList.get(position).publicArtistName);
                    holder.iv_musicplay.setBackgroundResource(R.drawable.home_music_nomal);
                    holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, iv_width));
                } else if ("2".equals(mPblDetailList.get(position).publicType)) { // 单品
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_musicplay.setVisibility(View.VISIBLE);
                    holder.tv_musiccollect.setVisibility(View.VISIBLE);
                    holder.iv_musiccollect.setVisibility(View.VISIBLE);
                    holder.iv_musicplay.setVisibility(View.VISIBLE);
                    holder.iv_musicplay.setBackgroundResource(R.drawable.home_shop_nomal);
                    // Width times 740, then divided by 640, keeps the integer result close. For
                    // example, a 1080-wide screen gives iv_width 540 and h = 540*740/640 =
                    // 399600/640 = 624.
                    int h = iv_width*740/640;
                    holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, h));
                } else  if("3".equals(mPblDetailList.get(position).publicType)) // 广告
                {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_musicplay.setVisibility(View.GONE);
                    holder.tv_musiccollect.setVisibility(View.GONE);
                    holder.iv_musiccollect.setVisibility(View.GONE);
                    holder.iv_musicplay.setVisibility(View.GONE);
                    int h = iv_width*740/640;
                    holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, h));
                }
                
                // A count of "0" is hidden with INVISIBLE, so it still holds its space in the row
                // layout.
                if("0".equals(publicNumber)){
                    holder.tv_musicplay.setVisibility(View.INVISIBLE);
                }
                if("0".equals(publicNum)){
                    holder.tv_musiccollect.setVisibility(View.INVISIBLE);
                }
                // An empty drawable replaces whatever image the recycled view held before the
                // row's own image is requested.
                holder.iv.setImageDrawable(bd);
                Tools.loadImageBitmap(mPblDetailList.get(position).publicimageUrl, holder.iv);
                holder.iv.setAdjustViewBounds(false);
                holder.iv.invalidate();

                holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Product and ad tiles open the shop page with their id, or toast when the
                        // id is empty; album tiles open album detail with id and name.
                        if ("2".equals(publicType) || "3".equals(publicType)) {
                            if (!Tools.isNull(publicId)) {
                                Intent intent = new Intent(context, ShopBusinessActivity.class);
                                intent.putExtra("id", publicId);
                                context.startActivity(intent);
                            } else
                                Tools.Toast(context, "暂无相关数据!");

                        } else if ("1".equals(publicType)) {
                            Intent intent = new Intent(context, AlbumDetailActivity.class);
                            intent.putExtra("AlbumId", publicId);
                            intent.putExtra("AlbumName", publicName);
                            context.startActivity(intent);
                        }
                    }
                });

                holder.ll_musicplay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both buttons pass the view and the row position, and the listener tells
                        // them apart by the view's id.
                        if (itemBtnClickListener != null)
                            itemBtnClickListener.btnClickListener(v, position);
                    }
                });

                holder.ll_musiccollect.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (itemBtnClickListener != null)
                            itemBtnClickListener.btnClickListener(v, position);
                    }
                });

            }

            return convertView;
        }

        private ItemBtnClickListener itemBtnClickListener;

        public void setOnCollectSongListener(ItemBtnClickListener itemBtnClickListener) {
            this.itemBtnClickListener = itemBtnClickListener;
        }

        class Holder {
            LinearLayout ll_musiccollect;
            LinearLayout ll_musicplay;
            ImageView iv;
            TextView tv_name;
            TextView tv_content;
            TextView tv_musicplay;
            TextView tv_musiccollect;
            TextView iv_musiccollect;
            TextView iv_musicplay;
            LinearLayout ll_item_bg;
            
        }

    }
        
    /**
     * Row index of the last collect click. The collect replies in requestSuccess change this row,
     * so it must still be the same row when the reply arrives.
     */
    private int currentPosition;
    @Override
    public void btnClickListener(View view, final int position) {
        currentPosition = position;
        PblDetail dtAlbum = mPblDetailList.get(currentPosition);
        final String publicId = dtAlbum.publicId;
        final String publicType = dtAlbum.publicType;
        final String publicIssite = dtAlbum.publicIssite;
        switch (view.getId()) {
            case R.id.ll_musiccollect:
                if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
                    showLD(mContext);
                    return;
                } else {
                    if("1".equals(publicType)){
                        if("1".equals(publicIssite)){//喜欢了 则取消
                            deleteAlbumTrack(publicId);
                        } else if("2".equals(publicIssite)){//不喜欢 则喜欢
                            insertAlbumTrack(publicId);
                        }
                    } else if("2".equals(publicType)){
                        if("1".equals(publicIssite)){//已经喜欢了
                            delCollectInfo(publicId);
                        } else if("2".equals(publicIssite)){//不喜欢
                            addCollectInfo(publicId);
                        }
                    } else if("3".equals(publicType)){//广告
                        
                    }
                }
                
                break;
        }
    }
    
    /**
     * Each of these four calls opens a progress dialog that handler_request closes when the reply
     * arrives.
     */
    private void addCollectInfo(String Collocation_id) {
        showPD();
        DataService.getInstance().AddCollectProduct(handler_request, App.USER_ID, Collocation_id);
    }

    private void delCollectInfo(String Collocation_id) {
        showPD();
        DataService.getInstance().DelCollectProduct(handler_request, App.USER_ID, Collocation_id);
    }

    private void insertAlbumTrack(String AlbumId) {
        showPD();
        DataService.getInstance().InsertAlbumTrack(handler_request, App.USER_ID, AlbumId);
    }
    private void deleteAlbumTrack(String AlbumId) {
        showPD();
        DataService.getInstance().DeleteAlbumTrack(handler_request, App.USER_ID, AlbumId);
    }

    /**
     * On each resume this logs the page start, asks for the banner again, restores the filter bar
     * from mShopType, and shows the test entry only while isTest is "false" or unset.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主页_猜你喜欢");
        getBanner();
        if(mShopType){
            ll_shop_select_type.setVisibility(View.VISIBLE);
            showLeft.setBackgroundResource(R.drawable.musicshop_lou_select);
        } else {
            ll_shop_select_type.setVisibility(View.GONE);
            showLeft.setBackgroundResource(R.drawable.musicshop_lou_nomal);
        }
        if("false".equals(LocalDbApi.getString("isTest", "false"))){
            ll_test.setVisibility(View.VISIBLE);
        } else {
            ll_test.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the same page name as onResume and onPause, for a caller to use where those lifecycle
     * calls do not mark the page.
     */
    public void onPageStart() {
        MobclickAgent.onPageStart("主页_猜你喜欢"); 
    }

    public void onPageEnd() {
        MobclickAgent.onPageEnd("主页_猜你喜欢");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页_猜你喜欢");
    }

    protected String setActivityName() {
        return "主页_猜你喜欢";
    }
        
}
