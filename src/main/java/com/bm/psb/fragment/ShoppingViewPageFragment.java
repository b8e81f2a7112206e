/*
 * Shows a grid of collocation items that can be filtered by three types, with a banner carousel
 * above it. onResume asks DataService for the selected type's page and for the banners. Replies
 * come back through handler_request, which sends success to requestSuccess and anything else to
 * requestFail. Each type keeps its own list and page counter, and notifyData points the one
 * adapter at the selected type's list. A banner reply builds a RecommentAdapter and a
 * single-thread scheduler whose ViewPagerTask advances currentItem and messages handler, which
 * turns the pager on the handler's thread.
 */
package com.bm.psb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.ShopListAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.BannerBean;
import com.bm.psb.bean.CollocationBean;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.ShopBusinessActivity;
import com.bm.psb.ui.ShopWebViewActivity;
import com.bm.psb.util.Tools;
import com.bm.psb.view.ExtraGridView;
import com.bm.psb.view.ExtraViewPager;
import com.bm.psb.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShoppingViewPageFragment extends MyFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	/**
	 * These fields are static, so all instances of the fragment share them; onCreateView puts new
	 * empty lists in the four lists each time a view is made.
	 */
	private static Context mContext;
	/**
	 * mCollocationBean is the list the grid shows; notifyData makes it refer to one of the three
	 * per-type lists below rather than filling it.
	 */
	private static ArrayList<CollocationBean> mCollocationBean;// 穿搭
	private static ArrayList<CollocationBean> mCollocationBeanAll;// 穿搭
	private static ArrayList<CollocationBean> mCollocationBeanNan;// 穿搭
	private static ArrayList<CollocationBean> mCollocationBeanNv;// 穿搭

	public FrameLayout fl_recomment;
	public LinearLayout ll_recomment, ll_recomment_dot, ll_head_type,ll_sc_item,
			head_layout11;

	private ExtraViewPager vp_recomment;
	private LayoutInflater mInflater;
	private LinearLayout.LayoutParams mLinearLayoutParams;
	public boolean showType = false;
	private List<View> dots_recomment;
	/**
	 * page is the number sent with the next list request; each type's counter starts at 1 and
	 * rises by one per footer load.
	 */
	private int page = 1;
	private int pageAll = 1;
	private int pageNan = 1;
	private int pageNv = 1;
	private ShopListAdapter mShopListAdapter;
	private TextView tv_all, tv_nan, tv_nv;
	private LinearLayout ll_all, ll_nan, ll_nv;
	private View v_dot0, v_dot1, v_dot2;
	private String shopType = "0";// 0-全部 1-男士 2-女士
	private String replyType;// the type the reply being handled was asked for
	private String GET_COLLOCATION = "GetCollocation";
	private boolean isClearList;// 判断是否需要清空数据
	public PullToRefreshView prv;
	private int oldPosition = 0;// 记录上一次点的位置
	/**
	 * currentItem is written by ViewPagerTask on the scheduler thread and by onPageSelected, and
	 * read by handler, so a swipe makes the timer go on from the swiped banner.
	 */
	private int currentItem; // 当前页面
	private ScheduledExecutorService scheduledExecutorService;// 定时器
	/**
	 * The timer is only started while this is above zero, which keeps the modulo in ViewPagerTask
	 * from dividing by zero.
	 */
	private int bannerCount = 0;
	private static ArrayList<BannerBean> mBannerBeanList;// 首页推荐图片集合
	private RecommentAdapter mRecommentAdapter;
	private FrameLayout.LayoutParams mFrameLayoutParams;
	private MainMenuFragment mMainMenuFragment;
	public ScrollView sc;

	/**
	 * 按屏幕宽度计算轮播图的宽高
	 */
	private void getLayoutParams(Context context) {
		int wight = context.getResources().getDisplayMetrics().widthPixels;
		// Keeps a 640:300 ratio with integer division; a 720 px wide screen gives 720 * 300 / 640
		// = 337 px of height.
		int height = wight * 300 / 640;
		// 轮播
		mLinearLayoutParams = new LinearLayout.LayoutParams(wight, height);
		mFrameLayoutParams = new FrameLayout.LayoutParams(wight, height);
	}

	public void setMainMenuFragment(
			MainMenuFragment mMainMenuFragment) {
		this.mMainMenuFragment = mMainMenuFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is the host activity; later code casts it to Activity for screen measuring and
		// transitions.
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);
		// 获得屏幕参数
		getLayoutParams(mContext);
	}

	/*在滚动条设置为0，0的位置*/
	public void setScroll(){
		 scrollToTop(sc, ll_sc_item);
	}

    /**
     * 滚动到顶部
     */
   public void scrollToTop(final View scroll,final View inner) {
       // Posting defers the scroll to a later message on this thread's looper instead of doing it
       // inside the current call.
       Handler mHandler = new Handler();
       mHandler.post(new Runnable() {

           @Override
           public void run() {
               // Before onCreateView has run, sc and ll_sc_item are null, and the posted task does
               // nothing.
               if (scroll == null || inner == null) {
                   return;
               }
               scroll.scrollTo(0, 0);
           }
       });
   }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.sliding_main_view_pager_shopping,
				null);
		sc = (ScrollView)mView.findViewById(R.id.sc);
		prv = (PullToRefreshView) mView.findViewById(R.id.prv);
		prv.setOnFooterRefreshListener(this);
		// Only the footer listener is registered on prv here.
		prv.setLockHeader(true);
		
		// The list area stays hidden until a non-empty list reply makes it visible in
		// requestSuccess.
		prv.setVisibility(View.GONE);
		// mMainMenuFragment must be set through setMainMenuFragment before the view is
		// created, or this line dereferences null.
		prv.setHandler(mMainMenuFragment.handler_request);
		gv = (ExtraGridView) mView.findViewById(R.id.gv);
		// The lists start empty, so onResume fetches again for a newly made view.
		mCollocationBean = new ArrayList<CollocationBean>();
		mCollocationBeanAll = new ArrayList<CollocationBean>();
		mCollocationBeanNan = new ArrayList<CollocationBean>();
		mCollocationBeanNv = new ArrayList<CollocationBean>();
		// The emptied lists start again from page 1.
		page = pageAll = pageNan = pageNv = 1;
		mShopListAdapter = new ShopListAdapter(mContext,
				mCollocationBean);
		gv.setAdapter(mShopListAdapter);
		gv.setOnItemClickListener(this);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		v_dot0 = mView.findViewById(R.id.v_dot0);
		v_dot1 = mView.findViewById(R.id.v_dot1);
		v_dot2 = mView.findViewById(R.id.v_dot2);
		// The first dot is marked to match the starting shopType of "0".
		v_dot0.setBackgroundResource(R.drawable.dot_select);
		tv_all = (TextView) mView.findViewById(R.id.tv_all);
		tv_nan = (TextView) mView.findViewById(R.id.tv_nan);
		tv_nv = (TextView) mView.findViewById(R.id.tv_nv);
		ll_all = (LinearLayout) mView.findViewById(R.id.ll_all);
		ll_nan = (LinearLayout) mView.findViewById(R.id.ll_nan);
		ll_nv = (LinearLayout) mView.findViewById(R.id.ll_nv);
		ll_all.setOnClickListener(this);
		ll_nan.setOnClickListener(this);
		ll_nv.setOnClickListener(this);
		// 推广位集合集合
		mBannerBeanList = new ArrayList<BannerBean>();

		// 推荐位推广
		fl_recomment = (FrameLayout) mView.findViewById(R.id.fl_recomment);
		vp_recomment = (ExtraViewPager) mView.findViewById(R.id.vp_recomment);
		ll_recomment = (LinearLayout) mView.findViewById(R.id.ll_recomment);
		ll_recomment_dot = (LinearLayout) mView
				.findViewById(R.id.ll_recomment_dot);
		ll_head_type = (LinearLayout) mView.findViewById(R.id.head_layout0);
		head_layout11 = (LinearLayout) mView.findViewById(R.id.head_layout11);
		ll_sc_item= (LinearLayout) mView.findViewById(R.id.ll_sc_item);

		// Filled by the RecommentAdapter constructor, one dot per banner, and indexed by pager
		// position in onPageSelected.
		dots_recomment = new ArrayList<View>();
		vp_recomment.setOnPageChangeListener(new MyRecommentPageChangeListener());
		// The pager and its container both take the banner size computed in getLayoutParams.
		vp_recomment.setLayoutParams(mFrameLayoutParams);
		ll_recomment.setLayoutParams(mFrameLayoutParams);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screen size is measured once, while the App fields are still zero.
		if (App.SCREEN_WIDHT == 0 || App.SCREEN_HEIGHT == 0) {
			Tools.getScreenWidht((Activity) mContext);
		}

		// 获取穿搭列表
		if (mCollocationBean == null || mCollocationBean.size() <= 0) {
			// A fetch happens only while the shown list is empty, so resuming with items loaded
			// sends no request; banners follow the same rule.
			GetCollocation(shopType);
		}
		if (mBannerBeanList == null || mBannerBeanList.size() <= 0) {
			getBanner();
		}
		// INVISIBLE keeps the header's space in the layout, while VISIBLE shows it.
		if (showType) {
			ll_head_type.setVisibility(View.VISIBLE);
		} else {
			ll_head_type.setVisibility(View.INVISIBLE);
		}
	}

	private void GetCollocation(final String type) {
		showPD();
		// page must already hold the page number of the selected type; onClick, onFooterRefresh
		// and onHeaderRefresh set it before calling. The reply is handed on with its type, so a
		// tab tapped meanwhile does not take it.
		DataService.getInstance().GetCollocation(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Set right before dispatching; requestSuccess and requestFail run inside this
				// dispatch on the same thread, so they read the type this reply was asked for.
				replyType = type;
				handler_request.dispatchMessage(msg);
			}
		}, page, type);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// The sign tells the replies apart: GET_COLLOCATION for the item list, "slide_list" for
		// banners.
		if (GET_COLLOCATION.equals(sign)) {
			ArrayList<CollocationBean> newAlbums = (ArrayList<CollocationBean>) bundle
					.getSerializable("result");
			// An empty reply changes nothing, and isClearList stays set, so the next non-empty
			// reply still clears.
			if (!Tools.isEmptyList(newAlbums)) {
				// Old items are dropped only once a refresh brings new ones, so a failed or empty
				// refresh keeps them on screen.
				if (isClearList) {
					if ("0".equals(replyType)) {
						mCollocationBeanAll.clear();
					}else if ("1".equals(replyType)) {
						mCollocationBeanNan.clear();
					}else if ("2".equals(replyType)) {
						mCollocationBeanNv.clear();
					}
					isClearList = false;
				}
				// A short page is taken as the last one; a reply of 7 items locks the footer,
				// while 10 leaves it open.
				prv.setLockFooter(newAlbums.size() < 10 ? true : false);
				// Items go to the type they were asked for; the grid shows the selected one.
				if ("0".equals(replyType)) {
					// 更新数据
					mCollocationBeanAll.addAll(newAlbums);
				}else if ("1".equals(replyType)) {
					mCollocationBeanNan.addAll(newAlbums);
				}else if ("2".equals(replyType)) {
					mCollocationBeanNv.addAll(newAlbums);
				}
				// A reply for a type other than the selected one fills its own list, but the grid
				// goes on showing the selected type.
				notifyData();
				prv.setVisibility(View.VISIBLE);
			}
		}else if (sign.equals("slide_list")) {
			ArrayList<BannerBean> mBannerBean = (ArrayList<BannerBean>) bundle
					.getSerializable("result");

			if ((!Tools.isEmptyList(mBannerBean))) {
				// Banners are replaced as a whole, and bannerCount follows the new size.
				mBannerBeanList.clear();
				mBannerBeanList.addAll(mBannerBean);
				bannerCount = mBannerBeanList.size();
				if (bannerCount > 0) {
					mRecommentAdapter = new RecommentAdapter(mBannerBeanList);
					vp_recomment.setAdapter(mRecommentAdapter);
					fl_recomment.setVisibility(View.VISIBLE);

					// The old scheduler is shut down before a new one is made, so one timer at a
					// time turns the pager.
					if (scheduledExecutorService != null) {
						scheduledExecutorService.shutdown();
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						// 2秒后开始，每4秒钟切换一次图片显示
						scheduledExecutorService.scheduleWithFixedDelay(
								new ViewPagerTask(), 2, 4, TimeUnit.SECONDS);
					} else {
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						// 2秒后开始，每4秒钟切换一次图片显示
						scheduledExecutorService.scheduleWithFixedDelay(
								new ViewPagerTask(), 2, 4, TimeUnit.SECONDS);
					}
				}else {
					fl_recomment.setVisibility(View.GONE);
				}
			}else {
				fl_recomment.setVisibility(View.GONE);
			}
		}
		// Runs for every sign, so the pull view leaves its refreshing state after any reply.
		prv.onRefreshComplete();
	}

	/**
	 * Chooses the list by shopType and hands it to the adapter; a type other than "0", "1" or "2"
	 * keeps the list shown before.
	 */
	private void notifyData() {
		if ("0".equals(shopType)) {
			mCollocationBean=mCollocationBeanAll;
		}else if ("1".equals(shopType)) {
			mCollocationBean=mCollocationBeanNan;
		}else if ("2".equals(shopType)) {
			mCollocationBean=mCollocationBeanNv;
		}
		mShopListAdapter.setDtAlbums(mCollocationBean);
		mShopListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed page steps its type's counter back, so the next footer load asks for it
		// again; lists stay as they are.
		if (GET_COLLOCATION.equals(sign)) {
			// Each counter stays at 1 or more.
			if ("0".equals(replyType) && pageAll > 1) {
				pageAll--;
			}else if ("1".equals(replyType) && pageNan > 1) {
				pageNan--;
			}else if ("2".equals(replyType) && pageNv > 1) {
				pageNv--;
			}
		}
		prv.onRefreshComplete();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner timer goes with the view it turns; a new view starts its own.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(mContext,
				ShopBusinessActivity.class);
		// position indexes mCollocationBean, the same list last handed to the adapter.
		i.putExtra("id", mCollocationBean.get(position).getAlbumID());
		mContext.startActivity(i);
		((Activity) mContext).overridePendingTransition(
				R.anim.push_right_in, R.anim.alpha_out);
	}

	public static void initData(int position) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if ("0".equals(shopType)) {
			// The counter rises before the request, e.g. pageAll 1 sends page 2; if that request
			// fails, requestFail steps it back to 1.
			page = ++pageAll;
		}else if ("1".equals(shopType)) {
			page = ++pageNan;
		}else if ("2".equals(shopType)) {
			page = ++pageNv;
		}
		GetCollocation(shopType);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Read and reset by requestSuccess when the fresh first page arrives.
		isClearList = true;
		if ("0".equals(shopType)) {
			pageAll = 1;
			page = pageAll;
		}else if ("1".equals(shopType)) {
			pageNan = 1;
			page = pageNan;
		}else if ("2".equals(shopType)) {
			pageNv = 1;
			page = pageNv;
		}
		GetCollocation(shopType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all:
			shopType = "0";
			// page takes the tab's own counter, then cached items are shown, or page 1 is fetched
			// if the tab has none.
			page = pageAll;
			v_dot0.setBackgroundResource(R.drawable.dot_select);
			v_dot1.setBackgroundResource(R.drawable.dot_nomal);
			v_dot2.setBackgroundResource(R.drawable.dot_nomal);
			if (mCollocationBeanAll!=null&&mCollocationBeanAll.size()>0) {
				notifyData();
			}else {
				GetCollocation(shopType);
			}
			break;

		case R.id.ll_nan:
			shopType = "1";
			page = pageNan;
			v_dot0.setBackgroundResource(R.drawable.dot_nomal);
			v_dot1.setBackgroundResource(R.drawable.dot_select);
			v_dot2.setBackgroundResource(R.drawable.dot_nomal);
			if (mCollocationBeanNan!=null&&mCollocationBeanNan.size()>0) {
				notifyData();
			}else {
				GetCollocation(shopType);
			}
			break;

		case R.id.ll_nv:
			shopType = "2";
			page = pageNv;
			v_dot0.setBackgroundResource(R.drawable.dot_nomal);
			v_dot1.setBackgroundResource(R.drawable.dot_nomal);
			v_dot2.setBackgroundResource(R.drawable.dot_select);
			if (mCollocationBeanNv!=null&&mCollocationBeanNv.size()>0) {
				notifyData();
			}else {
				GetCollocation(shopType);
			}
			break;

		default:
			break;
		}
	}

	private void getBanner() {
		// The banner reply comes back through handler_request with sign "slide_list".
		DataService.getInstance().GetBanner(handler_request, "1");
	}

	/**
	 * 推荐位滑动监听
	 */
	private class MyRecommentPageChangeListener implements ViewPager.OnPageChangeListener {
		public MyRecommentPageChangeListener() {
			super();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int positon) {
			// Dot indexes match pager positions because the adapter adds one dot per banner in
			// order; oldPosition is the dot to unmark.
			dots_recomment.get(oldPosition).setBackgroundResource(
					R.drawable.dot_normal);
			dots_recomment.get(positon).setBackgroundResource(
					R.drawable.dot_focused);
			oldPosition = positon;
			// Keeps the auto-advance in step with a manual swipe.
			currentItem = positon;
		}
	}

	/**
	 * 推荐位适配器
	 */
	private class RecommentAdapter extends PagerAdapter {
		List<View> viewList_recomment;
		ArrayList<BannerBean> mBannerBeanList;

		/**
		 * Builds one page view and one dot per banner up front; instantiateItem only adds these
		 * prebuilt views to the pager.
		 */
		public RecommentAdapter(ArrayList<BannerBean> mBannerBeanList) {

			this.mBannerBeanList = mBannerBeanList;

			viewList_recomment = new ArrayList<View>();

			for (int i = 0; i < mBannerBeanList.size(); i++) {
				BannerBean bb = mBannerBeanList.get(i);

				String imageUrl = bb.getImgUrl();
				// Final so the click listener below can capture it.
				final String wapUrl = bb.getWapUrl();

				View view_recomment = mInflater.inflate(
						R.layout.banner_image, null);
				View view_dot = mInflater.inflate(R.layout.banner_dot, null);
				// The first dot starts marked, matching pager position 0 and oldPosition 0.
				if (i == 0) {
					view_dot.setBackgroundResource(R.drawable.dot_focused);
				}

				// Dots are 8 dp square with 4 dp on each side, converted to pixels through
				// Tools.DPtoPX.
				int width = 8;
				width = Tools.DPtoPX(mContext, width);
				int margin = 4;
				margin = Tools.DPtoPX(mContext, margin);
				LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(
						width, width);
				dotLayoutParams.setMargins(margin, 0, margin, 0);
				ll_recomment_dot.addView(view_dot, dotLayoutParams);

				dots_recomment.add(view_dot);

				ImageView iv_recomment = (ImageView) view_recomment
						.findViewById(R.id.iv_recomment);
				Tools.loadImageBitmap(imageUrl, iv_recomment);
				// 设置轮播图的宽高
				iv_recomment.setLayoutParams(mLinearLayoutParams);
				iv_recomment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent i = new Intent(mContext,
								ShopWebViewActivity.class);
						// The banner's wap URL is opened with App.channelId appended as the code
						// query parameter.
						i.putExtra("url", wapUrl + "?code="
								+ App.channelId);
						mContext.startActivity(i);
						((Activity) mContext)
								.overridePendingTransition(
										R.anim.push_right_in, R.anim.alpha_out);
					}
				});
				viewList_recomment.add(view_recomment);
			}
		}

		@Override
		public int getCount() {
			return viewList_recomment.size();
		}

		/**
		 * The prebuilt view is both added and returned as the key, which isViewFromObject matches
		 * by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewList_recomment.get(position));
			return viewList_recomment.get(position);
		}

		/**
		 * Older View-based overload; the ViewGroup overload below does the same removal.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it gets.
			return null;
		}

		public void startUpdate(View container) {

		}

		public void finishUpdate(View container) {

		}

		/**
		 * 删除
		 */
		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps around: with 3 banners, currentItem 2 becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % bannerCount;
			// The pager is not touched on this scheduler thread; the message makes handler move it
			// on its own thread.
			handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		}
	}

	/**
	 * Made at field setup, so it runs on the looper of the thread that creates the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vp_recomment.setCurrentItem(currentItem); // 切换当前显示的图片
		};
	};

	private ExtraGridView gv;

	/**
	 * msg.obj carries the request sign and getData the result bundle; any what other than the
	 * title toggle or RE_SUCCESS is handled as a failure.
	 */
	public Handler handler_request = new Handler() {
		public void handleMessage(Message msg) {
			// When the header is hidden, head_layout11 is GONE and takes no space; when it is
			// shown, head_layout11 is only INVISIBLE.
			if (msg.what == ConfigC.SHOW_MAIN_MUSIC_SHOP_SHOW_TITLE) {// 切换头部类型栏的显示
				if (showType) {
					ll_head_type.setVisibility(View.VISIBLE);
					head_layout11.setVisibility(View.INVISIBLE);
				} else {
					ll_head_type.setVisibility(View.INVISIBLE);
					head_layout11.setVisibility(View.GONE);
				}
			}else if (msg.what == RE_SUCCESS) {
				requestSuccess((String) msg.obj, msg.getData());
				cancelPD();
			}else {
				cancelPD();
				requestFail((String) msg.obj, msg.getData());
			}
		};
	};

}
