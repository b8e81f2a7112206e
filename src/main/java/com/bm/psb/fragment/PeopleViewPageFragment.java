/*
 * Shows the current user's profile header, counters and shortcut buttons, and opens other screens
 * from them. When the hosting activity is created, the fragment either requests the user record
 * through DataService (online) or fills the name and photo from locally held data (offline), then
 * calls init to set visibility from the stored login flag and attach click listeners. Replies come
 * back on handler_request, which sends a success to requestSuccess and then setView, and any other
 * result to requestFail. onResume fetches the record again when App.isUpdateUserInfo is set. Page
 * analytics are started in onResume and ended in onPause under the same page name.
 */
package com.bm.psb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.util.LogUtils;
import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.MyCollectShoppingActivity;
import com.bm.psb.ui.MyFriendsActivity;
import com.bm.psb.ui.MySongsShanActivity;
import com.bm.psb.ui.SettingsPersonActivity;
import com.bm.psb.ui.SettingsSystemActivity;
import com.bm.psb.util.GetImg;
import com.bm.psb.util.Tools;
import com.bm.psb.wsg.act.MessageActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PeopleViewPageFragment extends MyFragment {
	private Button btn_message;
	private Button btn_listen_music;
	private Button btn_setting;
	private TextView my_name;
	private TextView my_info;
	private TextView my_style;
	private TextView tv_shopping_num;
	private TextView tv_music_num;
	private TextView tv_guanzhu_num;
	private TextView tv_fensi_num;
	private TextView tv_gedan_num;
	private TextView tv_gedanMusic_num;
	private ImageView my_photo;
	private LinearLayout ll_my_info;
	private GetImg getImg;
	private LinearLayout ll_friends;
	private LinearLayout ll_collect;
	private LinearLayout ll_gedan;
	private LoginInfo info;
	public static Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout's root attributes are not resolved against
		// container; the lint warning for this is suppressed above.
		View mView = inflater.inflate(
				R.layout.sliding_main_view_pager_people, null);
		btn_listen_music = (Button) mView.findViewById(R.id.btn_listen_music);
		btn_setting = (Button) mView.findViewById(R.id.btn_setting);
		btn_message = (Button) mView.findViewById(R.id.btn_message);

		my_name = (TextView) mView.findViewById(R.id.my_name);
		my_info = (TextView) mView.findViewById(R.id.my_info);
		my_style = (TextView) mView.findViewById(R.id.my_style);
		my_photo = (ImageView) mView.findViewById(R.id.my_photo);

		tv_shopping_num = (TextView) mView.findViewById(R.id.tv_shopping_num);
		tv_music_num = (TextView) mView.findViewById(R.id.tv_music_num);
		tv_guanzhu_num = (TextView) mView.findViewById(R.id.tv_guanzhu_num);
		tv_fensi_num = (TextView) mView.findViewById(R.id.tv_fensi_num);
		tv_gedan_num = (TextView) mView.findViewById(R.id.tv_gedan_num);
		tv_gedanMusic_num = (TextView) mView
				.findViewById(R.id.tv_gedanMusic_num);

		ll_collect = (LinearLayout) mView.findViewById(R.id.ll_collect);
		ll_gedan = (LinearLayout) mView.findViewById(R.id.ll_gedan);
		ll_friends = (LinearLayout) mView.findViewById(R.id.ll_friends);
		ll_gedan = (LinearLayout) mView.findViewById(R.id.ll_gedan);
		ll_my_info = (LinearLayout) mView.findViewById(R.id.ll_my_info);

		// Only the exact string "false", or a missing "isLogin" key, counts as a guest here and
		// goes to the inherited showLD; init instead tests for "true", so any other stored value
		// is treated as logged in by the click handlers but not by init.
		ll_my_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(getActivity(),
								SettingsPersonActivity.class);
						startAc(intent);
					}
				}
			}
		});
		// Same login gate as the info row, but opens the screen with startActivity and an explicit
		// slide-in transition instead of startAc.
		my_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(getActivity(),
								SettingsPersonActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.alpha_out);
					}
				}
			}
		});
		return mView;

	}

	/**
	 * Shows the inherited progress indicator, then asks for the record of App.USER_ID, passed as
	 * both arguments; the reply arrives on handler_request, which closes the progress in both its
	 * branches.
	 */
	private void GetUserById() {
		showPD();
		DataService.getInstance().GetUserById(handler_request, App.USER_ID,
				App.USER_ID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Online, the record is fetched and setView fills the views later, asynchronously;
		// offline, only the cached photo and App.USER_NAME are shown and the info line is hidden.
		if (Tools.isNetworkConnected(getActivity())) {
			// 网络可用
			GetUserById();
		} else {
			// 网络不可用
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
			if (preferences != null) {
				// 图片
				getImg = new GetImg(getActivity());
				Bitmap bitmap = getImg.decodeUriAsBitmap();

				if (bitmap != null) {
					// The corner radius is half the height, so a 200-pixel-tall square bitmap gets
					// radius 100 and is drawn as a circle.
					bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
					my_photo.setImageBitmap(bitmap);

				}

				// 用户名字

				my_name.setText(App.USER_NAME);

				// 个人信息
				my_info.setVisibility(View.INVISIBLE);
			}

		}

		// Runs on both paths; offline, my_info stays INVISIBLE because init makes it visible only
		// when the network is connected.
		init();
	}

	/**
	 * Initialises LocalDbApi when attached so that "isLogin" can be read. Called again from
	 * onResume, where each setOnClickListener replaces the previous listener rather than adding a
	 * second one.
	 */
	private void init() {
		if(getActivity()!=null)
		LocalDbApi.init(getActivity());
		// Logged in: my_style is INVISIBLE, so it keeps its space. Guest: a fixed placeholder name
		// is shown and both lines are GONE, so they take no space.
		if ("true".equals(LocalDbApi.getString("isLogin", "false"))) {
			if (Tools.isNetworkConnected(getActivity())) {
				my_info.setVisibility(View.VISIBLE);
			}
			my_style.setVisibility(View.INVISIBLE);
		} else {
			my_name.setText("游客");
			my_info.setVisibility(View.GONE);
			my_style.setVisibility(View.GONE);
		}

		// The music player is the only shortcut here without a login check.
		btn_listen_music.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							MusicPlayActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.push_right_in, R.anim.alpha_out);
				}
			}
		});

		btn_message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(fa, MessageActivity.class);
						startActivity(intent);
						fa.overridePendingTransition(R.anim.push_right_in,
								R.anim.alpha_out);
					}

				}
			}
		});

		ll_friends.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(fa, MyFriendsActivity.class);
						startActivity(intent);
						fa.overridePendingTransition(R.anim.push_right_in,
								R.anim.alpha_out);
					}
				}
			}
		});

		ll_collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(fa,
								MyCollectShoppingActivity.class);
						// Both collection shortcuts send the same skipID value, 4.
						intent.putExtra("skipID", 4);
						startAc(intent);
					}
				}
			}
		});

		ll_gedan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(fa,
								MySongsShanActivity.class);
						intent.putExtra("skipID", 4);
						startAc(intent);
					}
				}
			}
		});

		btn_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					if ("false".equals(LocalDbApi.getString(
							"isLogin", "false"))) {
						showLD(fa);
					} else {
						Intent intent = new Intent(getActivity(),
								SettingsSystemActivity.class);
						startAc(intent);
					}
				}
			}
		});
	}

	// 各种方法的生命周期的函数
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.i("Fragment", "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.i("Fragment", "onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.i("Fragment", "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("Fragment", "onResume");
		// When the flag is set, the record is requested again, visibility is reapplied and the
		// photo is reloaded; this method does not reset the flag.
		if (App.isUpdateUserInfo) {
			GetUserById();
			init();
			getImg = new GetImg(getActivity());
			Bitmap bitmap = getImg.decodeUriAsBitmap();

			if (bitmap != null) {
				bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
				my_photo.setImageBitmap(bitmap);

			}
		}
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("个人主栏目");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		LogUtils.i("Fragment", "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.i("Fragment", "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtils.i("Fragment", "onDetach");
	}

	// 新建一个工作线程来完成具体操作
	public static void getDataFromNet(String urlType) {
		// 实例化一个线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("Thread start");
			}
		}).start();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// Acts only on replies whose sign is "GetUserById"; other signs are ignored.
		if ("GetUserById".equals(sign)) {// 获取网络数据
			ArrayList<UserByIdInfo> infos = (ArrayList<UserByIdInfo>) bundle
					.getSerializable("result");

			// Only the first record in the "result" list is used; an empty list leaves the views
			// as they were.
			if (!Tools.isEmptyList(infos)) {
				UserByIdInfo mUserByIdInfo = infos.get(0);
				setView(mUserByIdInfo);
				Tools.Log("id", mUserByIdInfo.toString());
			}
		}
	}

	/**
	 * Fills the header from one user record. A blank nickname falls back to a fixed placeholder
	 * name.
	 */
	private void setView(UserByIdInfo mUserByIdInfo) {

		if (Tools.isNull(mUserByIdInfo.getNickName()))// 设置昵称
			my_name.setText("小菜鸟");
		else
			my_name.setText(mUserByIdInfo.getNickName());

		// The info line is the sex alone, or sex and address joined by a full-width comma when an
		// address is present; for example "M" and "X" become "M，X".
		my_info.setText(mUserByIdInfo.getUserSex());// 设置用户性别

		if (!Tools.isNull(mUserByIdInfo.getUserAddress()))
			my_info.setText(mUserByIdInfo.getUserSex() + "，"
					+ mUserByIdInfo.getUserAddress());// 设置地址

		// The photo is taken from the locally decoded image, not from the record.
		getImg = new GetImg(getActivity());
		Bitmap bitmap = getImg.decodeUriAsBitmap();

		if (bitmap != null) {
			bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
			my_photo.setImageBitmap(bitmap);

		}

		// Only the product and song collection counters are written here; the follow, fan and
		// playlist counters are left unchanged.
		tv_shopping_num.setText(mUserByIdInfo.getProductCollectCount());// 设置商品收藏数
		tv_music_num.setText(mUserByIdInfo.getSingCollectCount());// 设置歌曲收藏数
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	/**
	 * The message what value that handler_request treats as success; every other value takes the
	 * failure branch.
	 */
	public final int RE_SUCCESS = 1;
	/**
	 * msg.obj carries the request sign and the data bundle carries the result. On success the
	 * views are filled before the progress is closed; on failure the progress is closed before
	 * requestFail runs.
	 */
	public Handler handler_request = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RE_SUCCESS:
				requestSuccess((String) msg.obj, msg.getData());
				cancelPD();
				break;
			default:
				cancelPD();
				requestFail((String) msg.obj, msg.getData());
				break;
			}
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人主栏目");
	}
	
	/**
	 * Returns the same page name that is used for the analytics calls.
	 */
	protected String setActivityName()
	{
		return "个人主栏目";
	}
	
	/**
	 * Lets a caller outside onResume mark the page as started, under the same name.
	 */
	public void onPageStart()
	{
		
		MobclickAgent.onPageStart("个人主栏目"); 
	}
	
	/**
	 * Counterpart of onPageStart for ending the page from outside onPause.
	 */
	public void onPageEnd()
	{
		
		MobclickAgent.onPageEnd("个人主栏目"); 
	}
}
