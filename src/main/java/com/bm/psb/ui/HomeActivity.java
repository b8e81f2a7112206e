/*
 * Hosts the app's three main pages (menu, search and personal) as fragments stacked in one frame
 * under a three-button bottom bar. init adds all three fragments once, and each tap calls
 * showIndex. showIndex restyles the buttons, moves mFragmentTag into mFragmentLastTag and has
 * changeFragment show one page and hide the others. The two tags are the shared state:
 * changeFragment reads them to end the old page's tracking and start the new one's. Pressing back
 * twice within two seconds ends the process, and MobclickAgent records page switches and session
 * time.
 */
package com.bm.psb.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.fragment.MainMenuFragment;
import com.bm.psb.fragment.PeopleViewPageFragment;
import com.bm.psb.fragment.SearchViewPageFragment;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends FragmentActivity {

	/**
	 * Set in onCreate to the newest instance; the tab listeners use it as the analytics context.
	 */
	public static HomeActivity INSTANCE  = null;

	private LinearLayout ll_home, ll_search, ll_people;
	private TextView showLeft, showCenter, showRight;

	/**
	 * The page now shown and the one shown before it. showIndex updates both before changeFragment
	 * compares them.
	 */
	public int mFragmentTag = HOME_ID;
	public int mFragmentLastTag = HOME_ID; 

	private final static int HOME_ID = 1;
	private final static int SEARCH_ID = 2;
	private final static int PEOPLE_ID = 3;

	// 主菜单
	MainMenuFragment mMainMenuFragment;
	SearchViewPageFragment mSearchViewPageFragment;
	PeopleViewPageFragment mPeopleViewPageFragment;

	/**
	 * A message whose what is 9 closes this screen; any other code is ignored.
	 */
	Handler homeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 9:
				finish();
				break;

			default:
				break;
			}
		};
	};

	// 再按一次退出程序
	private long mExitTime = 0;
	private boolean isExitAnimStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_home);
		// showIndex(HOME_ID) moves this value into mFragmentLastTag, so the screen always opens on
		// home; the value only decides which page gets onPageEnd first.
		mFragmentTag = getIntent().getIntExtra("select", HOME_ID);

		LocalDbApi.init(this);

		init();
		showIndex(HOME_ID);

		initListener();
	}

	// 框架换页
	public void changeFragment() {
		// The page hooks fire only on a real switch. Going from home to search calls onPageEnd on
		// the menu, then onPageStart on search. Tapping the current tab again skips both hooks,
		// but the page is still logged and shown again.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		if (mFragmentLastTag != mFragmentTag) {
			switch (mFragmentLastTag) {
			case HOME_ID:
				mMainMenuFragment.onPageEnd();
				break;

			case SEARCH_ID:
				mSearchViewPageFragment.onPageEnd();
				break;

			case PEOPLE_ID:
				mPeopleViewPageFragment.onPageEnd();
				break;

			default:
				break;
			}

			switch (mFragmentTag) {
			case HOME_ID:
				mMainMenuFragment.onPageStart();
				break;

			case SEARCH_ID:
				mSearchViewPageFragment.onPageStart();
				break;

			case PEOPLE_ID:
				mPeopleViewPageFragment.onPageStart();
				break;


			default:
				break;
			}
		}

		// Logs every call as "last ==> current", for example "1 ==> 2" for home to search, and
		// also repeats such as "1 ==> 1".
		MobclickAgent.onEvent(this, "homeId", mFragmentLastTag + " ==> "
				+ mFragmentTag);

		// 中间的框架，要更换的Fragment
		switch (mFragmentTag) {
		case HOME_ID:
			ft.show(mMainMenuFragment);
			// scrollTo runs on the menu in all three branches, whether the menu ends up shown or
			// hidden.
			mMainMenuFragment.scrollTo();
			ft.hide(mSearchViewPageFragment); // 搜索页
			ft.hide(mPeopleViewPageFragment); // 个人页
			// commitAllowingStateLoss lets the switch go through even after the activity state has
			// been saved, but the change may then be lost on restore.
			ft.commitAllowingStateLoss();
			break;

		case SEARCH_ID:
			ft.hide(mMainMenuFragment);
			mMainMenuFragment.scrollTo();
			ft.show(mSearchViewPageFragment);
			ft.hide(mPeopleViewPageFragment);
			ft.commitAllowingStateLoss();
			break;

		case PEOPLE_ID:
			ft.hide(mMainMenuFragment);
			mMainMenuFragment.scrollTo();
			ft.hide(mSearchViewPageFragment);
			ft.show(mPeopleViewPageFragment);
			ft.commitAllowingStateLoss();
			break;

		default:
			break;
		}


	}
	/**
	 * A position outside 1 to 3 leaves the bar styles alone. It still becomes mFragmentTag, and
	 * changeFragment then shows or hides nothing.
	 */
	private void showIndex(int position) {
		if (position == HOME_ID) {
			showLeft.setBackgroundResource(R.drawable.main_home_select);
			showCenter.setBackgroundResource(R.drawable.main_search_nomal);
			showRight.setBackgroundResource(R.drawable.main_people_nomal);
		}else if (position == SEARCH_ID){
			showLeft.setBackgroundResource(R.drawable.main_home_nomal);
			showCenter.setBackgroundResource(R.drawable.main_search_select);
			showRight.setBackgroundResource(R.drawable.main_people_nomal);
		}else if (position == PEOPLE_ID){
			showLeft.setBackgroundResource(R.drawable.main_home_nomal);
			showCenter.setBackgroundResource(R.drawable.main_search_nomal);
			showRight.setBackgroundResource(R.drawable.main_people_select);
		}
		// Order matters here. The old tag must be saved before it is overwritten, or
		// changeFragment would see equal tags and skip the page hooks.
		mFragmentLastTag = mFragmentTag;
		mFragmentTag = position;
		changeFragment();
	}

	/**
	 * Must run before showIndex, which needs the three bar views and the three fragments created
	 * here.
	 */
	private void init() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_people = (LinearLayout) findViewById(R.id.ll_people);

		showLeft = (TextView) findViewById(R.id.showLeft);
		showCenter = (TextView) findViewById(R.id.showCenter);
		showRight = (TextView) findViewById(R.id.showRight);

		ll_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showIndex(HOME_ID);

			}
		});
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showIndex(SEARCH_ID);
				// The search tab logs after the switch, while the people tab logs before it. Both
				// events carry the user and channel ids from App.
				MobclickAgent.onEvent(INSTANCE, "searchId", "userId=" + App.USER_ID + ",channelId=" + App.channelId +"搜索页入口");
			}
		});
		ll_people.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(INSTANCE, "peopleId", "userId=" + App.USER_ID + ",channelId=" + App.channelId +"个人详情页入口");
				showIndex(PEOPLE_ID);
			}
		});

		// All three fragments share one frame; this transaction is committed before the one from
		// showIndex(HOME_ID), so the adds run before the first show/hide.
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

		// 主菜单
		mMainMenuFragment = new MainMenuFragment();
		mMainMenuFragment.scrollTo();
		ft.add(R.id.center_frame, mMainMenuFragment);

		// 搜索页
		mSearchViewPageFragment = new SearchViewPageFragment();
		ft.add(R.id.center_frame, mSearchViewPageFragment);

		// 个人页
		mPeopleViewPageFragment = new PeopleViewPageFragment();
		ft.add(R.id.center_frame, mPeopleViewPageFragment);

		ft.commit();
	}


	private void initListener() {
	}

	public void showLeft() {

	}

	public void showCenter() {

	}

	public void showRight() {

	}

	/**
	 * super.onKeyDown is never called and every key returns false, so the default back handling
	 * there is skipped and back presses go to ExitApp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
		}

		return false;
	}

	/**
	 * 是否要退出程序
	 */
	public void ExitApp() {
		// The first press always warns, because mExitTime starts at 0. A warning at time t
		// followed by a press at t+1500 falls within 2000 ms and exits. A press at t+2500 only
		// warns again and restarts the window.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
			isExitAnimStart = false;
		} else {
			// isExitAnimStart lets finish and killProcess run only once, even if back is pressed
			// again before the process ends.
			if (!isExitAnimStart) {
				isExitAnimStart = true;
				this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so each visible stretch of this screen is
		// timed.
		MobclickAgent.onResume(this); //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



}
