/*
 * Hosts a three-page ViewPager of child fragments for main menu, search and people, with three
 * header tabs whose backgrounds mark the selected page. onCreateView builds the page list and a
 * FragmentPagerAdapter on the child fragment manager, and the page listener calls showIndex to
 * repaint the tabs. onActivityCreated wires the tab clicks, which set currentItem and send a
 * message to handler, then paints the tabs for currentItem. isFirst and isEnd report the pager's
 * position to callers.
 */
package com.bm.psb.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.psb.R;

import java.util.ArrayList;

/**
 * 首页viewpage
 */
public class ViewPageFragment extends Fragment {
	/** 滑动组件 */
	private ViewPager mPager;
	/** 适配器 */
	private MyAdapter mAdapter;
	/** 滑动部件集合 */
	private ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	/** 屏幕左侧 */
	private TextView showLeft;
	/** 屏幕右侧 */
	private TextView showRight;
	/** 屏幕中间 */
	private TextView showCenter;
/**
 * Starts at 0 by default, so onActivityCreated first marks the left tab.
 */
int currentItem;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.sliding_main_view_pager_home,
				null);
		showLeft = (TextView) mView.findViewById(R.id.showLeft);
		showCenter = (TextView) mView.findViewById(R.id.showCenter);
		showRight = (TextView) mView.findViewById(R.id.showRight);
		mPager = (ViewPager) mView.findViewById(R.id.pager);
		// Page order is 0 main, 1 search, 2 people; showIndex and isEnd rely on it. A view made
		// again lists them afresh.
		pagerItemList.clear();
		// New child fragments are made for each view, since the list was cleared just above.
		MainMenuFragment main = new MainMenuFragment();
		SearchViewPageFragment search = new SearchViewPageFragment();
		PeopleViewPageFragment people = new PeopleViewPageFragment();
		pagerItemList.add(main); 
		pagerItemList.add(search); 
		pagerItemList.add(people);
		// Uses the child fragment manager, so the pages are nested inside this fragment.
		mAdapter = new MyAdapter(this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		return mView;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};
	
	/**
	 * Positions outside 0 to 2 leave every tab background as it was.
	 */
	private void showIndex(int position) {
		if (position == 0) {
			showLeft.setBackgroundResource(R.drawable.main_home_select);
			showCenter.setBackgroundResource(R.drawable.main_search_nomal);
			showRight.setBackgroundResource(R.drawable.main_people_nomal);
		}else if (position == 1) {
			showLeft.setBackgroundResource(R.drawable.main_home_nomal);
			showCenter.setBackgroundResource(R.drawable.main_search_select);
			showRight.setBackgroundResource(R.drawable.main_people_nomal);
		}else if (position == 2) {
			showLeft.setBackgroundResource(R.drawable.main_home_nomal);
			showCenter.setBackgroundResource(R.drawable.main_search_nomal);
			showRight.setBackgroundResource(R.drawable.main_people_select);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentItem = 0;
				handler.obtainMessage().sendToTarget();
			}
		});
		showCenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentItem = 1;
				handler.obtainMessage().sendToTarget();
			}
		});
		showRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentItem = 2;
				handler.obtainMessage().sendToTarget();
			}
		});
		showIndex(currentItem);
	}

	/**
	 * 判断当前是否第一个
	 */
	public boolean isFirst() {
		return mPager.getCurrentItem() == 0;
	}

	/**
	 * 判断是否最后一个
	 */
	public boolean isEnd() {
		// With the three pages listed, the end is position 2.
		return mPager.getCurrentItem() == pagerItemList.size() - 1;
	}

	/**
	 * 适配器
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(Fragment fragment) {
			super(fragment.getChildFragmentManager());
		}

		@Override
		public int getCount() {
			return pagerItemList.size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			// A position at or past the list size falls back to the first page.
			if (position < pagerItemList.size()) {
				fragment = pagerItemList.get(position);
			} else {
				fragment = pagerItemList.get(0);
			}
			return fragment;
		}
	}
}
