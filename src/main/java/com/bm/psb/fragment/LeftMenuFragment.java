/*
 * Sliding left menu that shows the login state and links to the main screens. After the activity
 * is created, initView binds the views and wires clicks, then initData fills name, level, coins
 * and avatar from the saved LoginInfo. The login flag read from LocalDbApi chooses between that
 * data and a guest view, and also gates the like and style entries. The three part buttons drive
 * the shared HomeActivity.INSTANCE by setting its mFragmentTag and then calling changeFragment and
 * showLeft.
 */
package com.bm.psb.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.ui.HomeActivity;
import com.bm.psb.ui.LikeMusicTypeActivity;
import com.bm.psb.ui.LoginActivity;
import com.bm.psb.ui.MyStyleActivity;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.GetImg;
import com.bm.psb.util.Tools;

public class LeftMenuFragment extends MyFragment implements View.OnClickListener {

	private View mMenuView;

	private ImageView my_photo, iv_like, iv_style;
	private TextView my_name, my_level, my_paibi;
	private LoginInfo info;
	private GetImg getImg;

	private LinearLayout left_sliding_menu = null;

	private ImageView ll_part1 = null;

	private ImageView ll_part2 = null;

	private ImageView ll_part3 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView has to run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display this follows onActivityCreated, so initData runs twice; later it
		// refreshes the header after returning from login or other screens.
		initData();
	}

	private void initData() {
		info = (LoginInfo) FileUtil.getObject("user_login_info");
		// The flag must equal the string "true"; a missing value defaults to "false" and takes the
		// guest branch. When logged in but no LoginInfo was saved, no view is touched.
		if ("true".equals(LocalDbApi.getString("isLogin", "false"))) {
			if (info != null) {
				if (!Tools.isNull(info.getNickName())) {
					my_name.setText(info.getNickName());
				}
				// Level and coins become visible only when a membership value exists; otherwise
				// their visibility stays as the guest branch or the layout left it.
				if (!Tools.isNull(info.getUserIsMember())) {
					my_level.setVisibility(View.VISIBLE);
					my_paibi.setVisibility(View.VISIBLE);
					my_paibi.setText("拍币" + info.getUserMoney());
					// 用户级别
					my_level.setText(info.getUserIsMember());
				}
				getImg = new GetImg(getActivity());
				Bitmap bitmap = getImg.decodeUriAsBitmap();

				if (bitmap != null) {
					// 圆形头像
					bitmap = Tools.toRoundCorner(bitmap, bitmap.getHeight() / 2);
					my_photo.setImageBitmap(bitmap);
				}
			}
		} else {
			my_name.setText("游客");
			my_photo.setImageResource(R.drawable.user_head_nomal);
			my_level.setVisibility(View.GONE);
			my_paibi.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMenuView = inflater.inflate(R.layout.sliding_left_menu, null);
		return mMenuView;
	}

	private void initView() {
		left_sliding_menu = (LinearLayout) mMenuView.findViewById(R.id.left_sliding_menu);
		// The menu is three quarters of App.SCREEN_WIDHT wide, e.g. 810 pixels on a 1080-pixel
		// screen; a width still at 0 gives a zero-width menu.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(App.SCREEN_WIDHT * 3 / 4,
				ViewGroup.LayoutParams.MATCH_PARENT);
		left_sliding_menu.setLayoutParams(layoutParams);
		ll_part1 = (ImageView) mMenuView.findViewById(R.id.ll_part1);
		ll_part2 = (ImageView) mMenuView.findViewById(R.id.ll_part2);
		ll_part3 = (ImageView) mMenuView.findViewById(R.id.ll_part3);
		my_name = (TextView) mMenuView.findViewById(R.id.my_name);
		my_level = (TextView) mMenuView.findViewById(R.id.my_level);
		my_paibi = (TextView) mMenuView.findViewById(R.id.my_paibi);
		my_photo = (ImageView) mMenuView.findViewById(R.id.my_photo);
		my_photo.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The avatar leads to login only for a guest; tapping it while logged in does
				// nothing.
				if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
					if (getActivity() != null) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
					}
				}
			}
		});
		iv_like = (ImageView) mMenuView.findViewById(R.id.iv_like);
		iv_style = (ImageView) mMenuView.findViewById(R.id.iv_style);
		ll_part3.setOnClickListener(this);
		ll_part2.setOnClickListener(this);
		ll_part1.setOnClickListener(this);
		iv_like.setOnClickListener(this);
		iv_style.setOnClickListener(this);
		// The menu container has no case in onClick, so taps on its empty space fall to default
		// and stop there.
		left_sliding_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_part1:
			// Each part button sets the tag to its own number, 1, 2 or 3, before calling
			// changeFragment and then showLeft on the same activity.
			HomeActivity.INSTANCE.mFragmentTag = 1;
			HomeActivity.INSTANCE.changeFragment();
			HomeActivity.INSTANCE.showLeft();
			break;

		case R.id.ll_part2:
			HomeActivity.INSTANCE.mFragmentTag = 2;
			HomeActivity.INSTANCE.changeFragment();
			HomeActivity.INSTANCE.showLeft();
			break;

		case R.id.ll_part3:
			HomeActivity.INSTANCE.mFragmentTag = 3;
			HomeActivity.INSTANCE.changeFragment();
			HomeActivity.INSTANCE.showLeft();
			break;

		case R.id.iv_like:
			// 先判断是否登录
			if ("true".equals(LocalDbApi.getString("isLogin", "false"))) {
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(), LikeMusicTypeActivity.class));
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
				}
			} else {
				if (getActivity() != null) {
					showLD(getActivity());
				}
			}
			break;
		case R.id.iv_style:
			// 先判断是否登录
			if ("true".equals(LocalDbApi.getString("isLogin", "false"))) {
				if (getActivity() != null) {
					startActivity(new Intent(getActivity(), MyStyleActivity.class));
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
				}
			} else {
				if (getActivity() != null) {
					showLD(getActivity());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This class starts no requests of its own, so both request callbacks are empty.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

}
