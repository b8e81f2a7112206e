/*
 * Shows two lists for a user, the people they follow and their fans, in one ListView whose adapter
 * type picks the tab: type 2 is fans, and type 1 or any other value is the follow list. The user
 * comes from the "userId" extra and falls back to the logged-in user. Each load runs on onResume
 * and on tab clicks through DataService with handler_request, and replies return to requestSuccess
 * keyed by a sign string. Row buttons call btnClickListener, which records the row in
 * currentPosition and the action in isFans so the DeleteAttent reply knows whether to refetch fans
 * or drop the row locally. A notification of type "1" opens the screen on the fans tab and changes
 * back-key handling until the type is cleared.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.example.NotificationExtend;
import com.bm.psb.R;
import com.bm.psb.adapter.MyFriendsAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.AttenUserInfo;
import com.bm.psb.bean.FansInfo;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class MyFriendsActivity extends MyActivity implements View.OnClickListener,
		ItemBtnClickListener {

	private String userId; // 用户id
	/**
	 * Read from the "flag" extra, 0 when absent; only the value 3 changes anything, making every
	 * setList call pass 3 instead of 1 as its last argument.
	 */
	private int flag;

	private ArrayList<AttenUserInfo> attenUserInfos;
	private ArrayList<FansInfo.Data> fansInfos;

	private TextView tv_guanzhu, tv_fensi;
	private ImageView iv_listen_music;
	private RelativeLayout rl_fensi, rl_guanzhu;
	private View v_dot0, v_dot1;
	private Button btn_back;

	private ListView lv_my_friends;
	private MyFriendsAdapter adapter;
	/**
	 * Never changed in this class, so every list request asks for page 1.
	 */
	private int page = 1;
	/**
	 * Row index of the last button press; the DeleteAttent reply removes this index from the
	 * follow list.
	 */
	private int currentPosition;

	/**
	 * Set in btnClickListener: 1 for unfollowing from the follow list, 2 for unfollowing from the
	 * fans list; the DeleteAttent reply refetches fans only when it is 2.
	 */
	private int isFans;// 判断是取消关注还是添加关注

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_friends_main);
		Intent mIntent = getIntent();
		userId = mIntent.getStringExtra("userId");
		// When Tools.isNull reports the extra absent, the screen shows the logged-in user's own
		// lists.
		if (Tools.isNull(userId)) {
			userId = App.USER_ID;
		}
		flag = mIntent.getIntExtra("flag", 0);
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		attenUserInfos = new ArrayList<AttenUserInfo>();
		fansInfos = new ArrayList<FansInfo.Data>();

		adapter = new MyFriendsAdapter(this);
		adapter.setOnMyFriendsListener(this);
		lv_my_friends.setAdapter(adapter);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tv_fensi = (TextView) findViewById(R.id.tv_fensi);
		iv_listen_music = (ImageView) findViewById(R.id.iv_listen_music);
		rl_fensi = (RelativeLayout) findViewById(R.id.rl_fensi);
		rl_guanzhu = (RelativeLayout) findViewById(R.id.rl_guanzhu);
		lv_my_friends = (ListView) findViewById(R.id.lv_my_friends);
		btn_back = (Button) findViewById(R.id.btn_back);
		v_dot0 = findViewById(R.id.v_dot0);
		v_dot1 = findViewById(R.id.v_dot1);
		// This starting highlight matches the follow tab that setData picks for type 1 or an
		// unknown type.
		v_dot0.setVisibility(View.VISIBLE);
		tv_guanzhu.setTextColor(getResources().getColor(R.color.fenhong_c));
		tv_fensi.setTextColor(getResources().getColor(R.color.gray));

		rl_fensi.setOnClickListener(this);
		rl_guanzhu.setOnClickListener(this);
		iv_listen_music.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads the current tab, so follow changes made elsewhere show
		// up.
		if (adapter != null) {
			// Opened from a notification of type "1": switch the adapter to the fans tab, request
			// it and show the login prompt if logged out.
			if ("1".equals(NotificationExtend.NotifiyType)) {
				adapter.setType(2);
				setData();
				if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
					showLD();
				}
			} else {
				setData();
			}
		}
	}

	/**
	 * 获取关注者,粉丝信息
	 */
	private void setData() {
		// Type 2 picks the fans tab; type 1 and every other value fall through to the follow tab,
		// and the dot and text colours are updated before the request goes out.
		if (adapter.getType() == 1) {
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.INVISIBLE);
			tv_guanzhu
					.setTextColor(getResources().getColor(R.color.fenhong_c));
			tv_fensi.setTextColor(getResources().getColor(R.color.gray));
			GetAttentInfo();
		} else if (adapter.getType() == 2) {
			v_dot0.setVisibility(View.INVISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			tv_guanzhu.setTextColor(getResources().getColor(R.color.gray));
			tv_fensi.setTextColor(getResources().getColor(R.color.fenhong_c));
			GetFansInfo();
		} else {
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.INVISIBLE);
			tv_guanzhu
					.setTextColor(getResources().getColor(R.color.fenhong_c));
			tv_fensi.setTextColor(getResources().getColor(R.color.gray));
			GetAttentInfo();
		}
	}

	/**
	 * 获取粉丝信息
	 */
	private void GetFansInfo() {
		DataService.getInstance().GetFansInfo(handler_request, userId, page);
	}

	/**
	 * 获取关注者信息
	 */
	private void GetAttentInfo() {
		// Sends both the logged-in user and the viewed user, whereas GetFansInfo sends only the
		// viewed user.
		DataService.getInstance().GetAttentInfo(handler_request, App.USER_ID,
				userId, page);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("GetFansInfo".equals(sign)) {
			setFansGridData(bundle);
		} else if ("GetAttentInfo".equals(sign)) {
			setAttenUsersGridData(bundle);
		} else if ("DeleteAttent".equals(sign)) {
			// After unfollowing a fan, the whole fans list is fetched again so each row's follow
			// state is refreshed.
			if (isFans == 2) { // 刷新
				Tools.Toast(this, "已取消关注");
				GetFansInfo();
			} else {
				// Unfollowing from the follow list removes the row locally instead of reloading;
				// for example, unfollowing the third row (position 2) removes index 2 from
				// attenUserInfos.
				if (flag == 3) {
					adapter.setList(attenUserInfos, 1, 3);
				} else {
					adapter.setList(attenUserInfos, 1, 1);
				}
				attenUserInfos.remove(currentPosition);
				adapter.notifyDataSetChanged();
			}
		} else if ("InsertAttent".equals(sign)) { // 刷新
			Tools.Toast(this, "已添加关注");
			GetFansInfo();
		}
	}

	private void setAttenUsersGridData(Bundle bundle) {
		ArrayList<AttenUserInfo> infos = (ArrayList<AttenUserInfo>) bundle
				.getSerializable("result");
		// Both the local list and the adapter's list are emptied before the new result goes in, so
		// rows from the other tab or an earlier load do not stay on screen.
		attenUserInfos.clear();
		if (adapter != null && adapter.getList() != null) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
		// A reply without a list leaves the follow list empty.
		if (infos != null) {
			attenUserInfos.addAll(infos);
		}
		if (flag == 3) {
			adapter.setList(attenUserInfos, 1, 3);
		} else {
			adapter.setList(attenUserInfos, 1, 1);
		}
		adapter.notifyDataSetChanged();
	}

	private void setFansGridData(Bundle bundle) {
		FansInfo info = (FansInfo) bundle.getSerializable("result");
		// A null result object leaves the current list untouched, unlike a null data list, which
		// empties it.
		if (info != null) {
			ArrayList<FansInfo.Data> _fansInfo = info.data;
			// A reply without a data list leaves the fans list empty.
			if (_fansInfo == null) {
				_fansInfo = new ArrayList<FansInfo.Data>();
			}
			fansInfos.clear();
			if (adapter != null && adapter.getList() != null) {
				adapter.getList().clear();
			}
			if (flag == 3) {
				fansInfos.addAll(_fansInfo);
				adapter.setList(fansInfos, 2, 3);
				adapter.notifyDataSetChanged();
			} else {
				fansInfos.addAll(_fansInfo);
				adapter.setList(fansInfos, 2, 1);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// Any failed request, whatever its sign, empties the visible list.
		if (adapter != null && adapter.getList() != null) {
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String setActivityName() {
		return "我的小伙伴界面";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_listen_music:
			startAc(new Intent(this, MusicPlayActivity.class));
			break;
		case R.id.rl_guanzhu:
			v_dot0.setVisibility(View.VISIBLE);
			v_dot1.setVisibility(View.INVISIBLE);
			tv_guanzhu.setTextColor(getResources()
					.getColor(R.color.fenhong_c));
			tv_fensi.setTextColor(getResources().getColor(R.color.gray));
			GetAttentInfo();
			break;
		case R.id.rl_fensi:
			v_dot0.setVisibility(View.INVISIBLE);
			v_dot1.setVisibility(View.VISIBLE);
			tv_guanzhu.setTextColor(getResources().getColor(R.color.gray));
			tv_fensi.setTextColor(getResources()
					.getColor(R.color.fenhong_c));
			GetFansInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void btnClickListener(View view, int position) {
		currentPosition = position;

		switch (view.getId()) {
		case R.id.tv_friends:
			if (adapter.getType() == 1) {
				// The size check skips clicks on positions the backing list does not have, so get
				// never runs out of range.
				if (attenUserInfos != null
						&& attenUserInfos.size() > currentPosition) {
					isFans = 1;
					DataService.getInstance().DeleteAttent(handler_request,
							App.USER_ID,
							attenUserInfos.get(position).toUserId);
				}
			} else if (adapter.getType() == 2) {
				if (fansInfos != null && fansInfos.size() > currentPosition) {
					// isAttent "1" unfollows the fan and "2" follows back; other values send
					// nothing. isFans is set only for the unfollow, because the InsertAttent reply
					// refetches fans without checking it.
					if ("1".equals(fansInfos.get(currentPosition).isAttent)) {
						DataService.getInstance().DeleteAttent(handler_request,
								App.USER_ID,
								fansInfos.get(currentPosition).fromUserId);
						isFans = 2;
					} else if ("2".equals(fansInfos.get(currentPosition).isAttent)) {
						DataService.getInstance().InsertAttent(handler_request,
								App.USER_ID,
								fansInfos.get(currentPosition).fromUserId);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared type stops later openings of this screen from jumping to the fans
		// tab.
		if ("1".equals(NotificationExtend.NotifiyType)) {
			NotificationExtend.NotifiyType = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		//判断点击事件是否为手机自带返回键
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back on a notification-opened screen goes to HomeActivity with "select" 3 instead of
			// the previous activity, consumes the key and clears the type. Keys other than back
			// return false without reaching the superclass.
			if("1".equals(NotificationExtend.NotifiyType)){
				Intent intent = new Intent(this, HomeActivity.class);
				intent.putExtra("select", 3);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.alpha_out);
				finish();
				NotificationExtend.NotifiyType = null;
				b = true;
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		}
		return b;
	}

}
