/*
 * Shows a music home page with an auto-rotating banner above a paged grid of albums. onResume asks
 * DataService for albums and banners when their lists are empty. Replies come back through
 * handler_request to requestSuccess or requestFail, which tell them apart by their sign string.
 * Album pages are appended as the footer is pulled, and page holds the page last requested. A
 * banner reply builds a RecommentAdapter with one image and one dot per banner; a single-thread
 * timer then advances currentItem, a main-thread Handler applies it to the pager, and the page
 * listener moves the focused dot.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.AblumListAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.bean.BannerBean;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.HomeActivity;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.SearchMusicActivity;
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

public class MusicViewPageFragmentBanner extends MyFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so shared by every instance of this fragment. It is set from the hosting activity in
	 * onCreate and used for inflating, starting activities and casting to Activity for
	 * transitions.
	 */
	private static Context mContext;

	/**
	 * Both lists are static and shared across instances. onCreateView replaces them with new empty
	 * lists, which makes onResume request fresh data for a new view.
	 */
	private static ArrayList<AlbumItem> mAblumList;
	private static ArrayList<BannerBean> mBannerBeanList;

	private FrameLayout.LayoutParams mFrameLayoutParams;
	private LinearLayout.LayoutParams mLinearLayoutParams;
	private LayoutInflater mInflater;

	private AblumListAdapter mAblumListAdapter;
	private RecommentAdapter mRecommentAdapter;

	public PullToRefreshView prv;
	public LinearLayout ll_sc_item;
	public LinearLayout ll_recomment, ll_recomment_dot,head_layout11;
	public FrameLayout fl_recomment;

	private ExtraGridView gv;
	private TextView showLeft, search_music, play_music;
	public ScrollView sc;
	private int page = 1;
	private boolean isClearList;
	private ExtraViewPager vp_recomment;

	/**
	 * Index of the dot currently drawn as focused; onPageSelected resets that dot before focusing
	 * the new one.
	 */
	private int oldPosition = 0;// 记录上一次点的位置
	private int currentItem; // 当前页面
	/**
	 * Number of banners from the last nonempty reply. ViewPagerTask divides by it, and it is set
	 * above zero before any timer is scheduled.
	 */
	private int bannerCount = 0;
	private List<View> dots_recomment;

	private MainMenuFragment mMainMenuFragment;

	/**
	 * 覆盖父类的handler_request，请求失败时不弹出提示
	 */
	public Handler handler_request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the request sign. On success the dialog is dismissed after handling
			// the reply; on failure it is dismissed before.
			if (msg.what == RE_SUCCESS) {
				requestSuccess((String) msg.obj, msg.getData());
				cancelPD();
			} else {
				cancelPD();
				requestFail((String) msg.obj, msg.getData());
			}
		}
	};

	/**
	 * Sizes the banner to the full screen width with a 640:300 shape: a 1080-pixel-wide screen
	 * gives 300 * 1080 / 640 = 506 after integer division. Multiplying first keeps the division
	 * from truncating the ratio to zero.
	 */
	private void getLayoutParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int wight = dm.widthPixels;
		int height = 300 * wight / 640;
		mLinearLayoutParams = new LinearLayout.LayoutParams(wight, height);
		mFrameLayoutParams = new FrameLayout.LayoutParams(wight, height);

	}

	public void setScroll() {
		scrollToTop(sc, ll_sc_item);
	}

	/**
	 * Posts the scroll to the calling thread's looper instead of scrolling at once, so it runs
	 * after work already queued there, such as layout. Nothing happens if either view is null;
	 * inner is only null-checked.
	 */
	public void scrollToTop(final View scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				scroll.scrollTo(0, 0);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set here, before getLayoutParams and before any click handler or
		// adapter reads it.
		mContext = getActivity();
		mInflater = LayoutInflater.from(mContext);

		getLayoutParams(mContext);
	}

	public void setMainMenuFragment(MainMenuFragment mMainMenuFragment) {
		this.mMainMenuFragment = mMainMenuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(
				R.layout.sliding_main_view_pager_music_banner, null);
		sc = (ScrollView) mView.findViewById(R.id.sc);
		showLeft = (TextView) mView.findViewById(R.id.showLeft);
		search_music = (TextView) mView.findViewById(R.id.search_music);
		play_music = (TextView) mView.findViewById(R.id.play_music);

		ll_sc_item = (LinearLayout) mView.findViewById(R.id.ll_sc_item);

		prv = (PullToRefreshView) mView.findViewById(R.id.prv);
		prv.setOnFooterRefreshListener(this);
		prv.setLockHeader(true);
		prv.setVisibility(View.GONE);
		// setMainMenuFragment must be called before this view is created, since that fragment's
		// handler is read here.
		prv.setHandler(mMainMenuFragment.handler_request);

		gv = (ExtraGridView) mView.findViewById(R.id.gv);
		// A new view starts the albums again from page 1.
		mAblumList = new ArrayList<AlbumItem>();
		page = 1;
		mAblumListAdapter = new AblumListAdapter(mContext,
				mAblumList);

		// The banner list also restarts empty, so onResume fetches banners again.
		mBannerBeanList = new ArrayList<BannerBean>();
		fl_recomment = (FrameLayout) mView.findViewById(R.id.fl_recomment);
		vp_recomment = (ExtraViewPager) mView.findViewById(R.id.vp_recomment);

		ll_recomment = (LinearLayout) mView.findViewById(R.id.ll_recomment);
		ll_recomment_dot = (LinearLayout) mView
				.findViewById(R.id.ll_recomment_dot);

		head_layout11 = (LinearLayout) mView
				.findViewById(R.id.head_layout11);
		
		dots_recomment = new ArrayList<View>();
		vp_recomment.setOnPageChangeListener(new MyRecommentPageChangeListener());
		// Consuming every touch leaves the timer as the only thing that changes banner pages.
		vp_recomment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;// 不允许手动移动
			}
		});

		// The pager and its overlay both take the width-scaled size computed in onCreate.
		vp_recomment.setLayoutParams(mFrameLayoutParams);
		ll_recomment.setLayoutParams(mFrameLayoutParams);

		gv.setAdapter(mAblumListAdapter);
		gv.setOnItemClickListener(this);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return mView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are wired here rather than in onCreateView. The showLeft button expects the
		// host to be a HomeActivity.
		showLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).showLeft();
			}
		});
		search_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SearchMusicActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.alpha_out);
			}
		});
		play_music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MusicPlayActivity.class);
				startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.alpha_out);
			}
		});
	}

	/**
	 * requestSuccess only uses an album reply whose sign ends in the current page, so a reply for
	 * any other page is ignored.
	 */
	private void getNewAlbum() {
		DataService.getInstance().GetNewAlbum(handler_request, page);
	}

	/**
	 * requestSuccess handles banner replies under the sign slide_list.
	 */
	private void getBanner() {
		DataService.getInstance().GetBanner(handler_request, "1");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public static void initData(int i) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen size is measured on demand if App has not yet recorded it.
		if (App.SCREEN_WIDHT == 0 || App.SCREEN_HEIGHT == 0) {
			Tools.getScreenWidht((Activity) mContext);
		}

		// Requests go out only when a list is empty, so returning to a view that already holds
		// data does not reload it.
		if (mAblumList == null || mAblumList.size() <= 0) {
			getNewAlbum();
		}

		if (mBannerBeanList == null || mBannerBeanList.size() <= 0) {
			getBanner();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The page is advanced before the request. The response sign carries this number and must
		// match it in requestSuccess; requestFail steps it back.
		page++;
		getNewAlbum();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from page 1. isClearList makes the next nonempty album reply replace the list
		// instead of appending to it.
		isClearList = true;
		page = 1;
		getNewAlbum();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// Example: after two footer pulls page is 3, so only a reply signed new_album&key=3 is
		// used.
		if (sign.equals("new_album&key=" + page)) {
			ArrayList<AlbumItem> newAlbums = (ArrayList<AlbumItem>) bundle
					.getSerializable("result");
			// An empty page of albums changes nothing here, including the footer lock.
			if (!Tools.isEmptyList(newAlbums)) {
				if (isClearList) {
					mAblumList.clear();
					isClearList = false;
				}
				mAblumList.addAll(newAlbums);
				mAblumListAdapter.setDtAlbums(mAblumList);
				mAblumListAdapter.notifyDataSetChanged();

				int length = newAlbums.size();
				// A page of fewer than 20 albums is taken as the last one: 12 items lock the
				// footer, while 20 leave it open for another pull.
				prv.setLockFooter(length < 20);
				// The refresh view stays hidden until the first nonempty album page arrives.
				prv.setVisibility(View.VISIBLE);
			}
		} else if (sign.equals("slide_list")) {
			ArrayList<BannerBean> mBannerBean = (ArrayList<BannerBean>) bundle
					.getSerializable("result");
			if (!Tools.isEmptyList(mBannerBean)) {
				mBannerBeanList.clear();
				mBannerBeanList.addAll(mBannerBean);
				bannerCount = mBannerBeanList.size();
				if (bannerCount > 0) {
					// A new adapter is built on each banner reply. It adds one dot per banner to
					// ll_recomment_dot.
					mRecommentAdapter = new RecommentAdapter(mBannerBeanList);
					vp_recomment.setAdapter(mRecommentAdapter);
					fl_recomment.setVisibility(View.VISIBLE);
					// 设置轮播的定时器
					if (scheduledExecutorService != null) {
						scheduledExecutorService.shutdown();
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						scheduledExecutorService
								.scheduleWithFixedDelay(new ViewPagerTask(), 2,
										4, TimeUnit.SECONDS);
					} else {
						scheduledExecutorService = Executors
								.newSingleThreadScheduledExecutor();
						scheduledExecutorService
								.scheduleWithFixedDelay(new ViewPagerTask(), 2,
										4, TimeUnit.SECONDS);
					}
				} else {
					fl_recomment.setVisibility(View.GONE);
				}
			} else {
				fl_recomment.setVisibility(View.GONE);
			}
		}
		// Runs for every reply, matched or not, so the pull indicator always stops.
		prv.onRefreshComplete();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed footer pull steps the page back, so the next pull asks for it again.
		if (sign.equals("new_album&key=" + page) && page > 1) {
			// The page > 1 check keeps page at 1 or above; a failed first-page load leaves it at
			// 1.
			page--;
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

	/**
	 * Created on each nonempty banner reply; null until the first one arrives.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext,
				AlbumDetailActivity.class);
		// position indexes mAblumList directly. This matches the grid because the adapter was
		// given that same list.
		intent.putExtra("AlbumId", mAblumList.get(position).getAlbumId());
		intent.putExtra("AlbumName", mAblumList.get(position).getAlbumName());
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(
				R.anim.push_right_in, R.anim.alpha_out);
	}

	/**
	 * 轮播换页任务
	 * 
	 */
	private class ViewPagerTask implements Runnable {
		/**
		 * Runs on the timer thread, so it only updates currentItem and sends an empty message;
		 * handler changes the pager on the main thread. With 3 banners, currentItem 2 wraps to 0.
		 */
		public void run() {
			currentItem = (currentItem + 1) % bannerCount;// 使数值在0到bannerCount-1之间
			// 向handler发消息
			handler.obtainMessage().sendToTarget();

		}

	}

	/**
	 * Bound to the thread that constructs the fragment, so setCurrentItem runs there and not on
	 * the timer thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			vp_recomment.setCurrentItem(currentItem);
		};
	};

	/**
	 * 轮播表的适配器
	 * 
	 */
	private class RecommentAdapter extends PagerAdapter {

		List<View> viewList_recomment;
		ArrayList<BannerBean> mBannerBeanList;

		/**
		 * Builds every page and dot up front. The pager then only attaches and detaches these
		 * views.
		 */
		public RecommentAdapter(ArrayList<BannerBean> mBannerBeanList) {
			this.mBannerBeanList = mBannerBeanList;
			viewList_recomment = new ArrayList<View>();
			// 初始化viewpager做适配器
			for (int i = 0; i < mBannerBeanList.size(); i++) {
				BannerBean bb = mBannerBeanList.get(i);
				final String imageUrl = bb.getImgUrl();
				final String wapUrl = bb.getWapUrl();
				View view_recomment = mInflater.inflate(
						R.layout.banner_image, null);
				View view_dot = mInflater.inflate(R.layout.banner_dot,
						null);
				// The first dot starts focused to match page 0.
				if (i == 0) {
					view_dot.setBackgroundResource(R.drawable.dot_focused);
				}
				// Each dot is 8 dp square with 4 dp on each side, converted to pixels for the
				// screen density.
				int width = 8;
				width = Tools.DPtoPX(mContext, width);
				int margin = 4;
				margin = Tools.DPtoPX(mContext, margin);

				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
						width, width);
				linearLayoutParams.setMargins(margin, 0, margin, 0);
				ll_recomment_dot.addView(view_dot, linearLayoutParams);
				dots_recomment.add(view_dot);

				ImageView iv_recomment = (ImageView) view_recomment
						.findViewById(R.id.iv_recomment);
				// Each image takes the same width-scaled size as the pager.
				Tools.loadImageBitmap(imageUrl, iv_recomment);
				iv_recomment.setLayoutParams(mLinearLayoutParams);
				iv_recomment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								ShopWebViewActivity.class);
						// The channel id is passed to the web page as the code query parameter.
						intent.putExtra("url", wapUrl + "?code="
								+ App.channelId);
						mContext.startActivity(intent);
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
		 * Returns the view itself as the page key, and isViewFromObject matches pages by comparing
		 * identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(viewList_recomment.get(arg1));
			return viewList_recomment.get(arg1);
		}

		/**
		 * Both destroyItem overloads detach the page view.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 当RecommentViewPager页面被选中时
	 * 
	 */
	private class MyRecommentPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Also syncs currentItem so the timer's next step follows the page now shown; from page 1
		 * it moves to 2.
		 */
		@Override
		public void onPageSelected(int position) {

			// 当前页面被选中，更换点的显示。
			dots_recomment.get(oldPosition).setBackgroundResource(
					R.drawable.dot_normal);// 取消聚焦
			dots_recomment.get(position).setBackgroundResource(
					R.drawable.dot_focused);// 聚焦
			oldPosition = position;
			// 设置当前页面的位置0-n
			currentItem = position;

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
}
