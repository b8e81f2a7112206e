/*
 * Runs a user search screen: the keyboard's search action sends the typed keyword with the user's
 * stored longitude and latitude to GetNearbyUserList, and an isYaoyao launch sends an empty
 * keyword at once. Results fill MyFriendsAdapter. Follow buttons call DeleteAttent or InsertAttent
 * depending on each user's isAttent value, and each success reruns the list request with the
 * current keyword.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.MyFriendsAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

/**
 * 搜索用户界面
 */
public class SearchUserActivity extends MyActivity implements
        View.OnClickListener, ItemBtnClickListener {
	private EditText et_search;
	private String keyword;
	private ListView lv_search_result;
	private MyFriendsAdapter adapter;
	private ImageView iv_skip_music;
	private TextView tv_clear;
	private ArrayList<UserByIdInfo> userByIdInfos;
	private int flag;
	private int currentPosition;
	private TextView tv_friends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_user);
		initView();
		// An isYaoyao extra of 1 requests users with an empty keyword; keyword is set to "" so the
		// reloads after a follow change also use the empty keyword.
		if (getIntent().getIntExtra("isYaoyao", 0) == 1) {
			keyword="";
			yaoYao();
		}
		// 当点击输入法上的确定或者是回车键获取输入框的内容并且调用关键字搜索接口，调用搜索接口显示搜索数据
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Blank input only shows a toast and keeps the previous keyword; non-blank
					// text is used untrimmed.
					if (et_search.getText()!=null&&!Tools.isNull(et_search.getText().toString())){
						keyword=et_search.getText().toString();
						GetNearbyUserList();
					}else{
						Tools.Toast(SearchUserActivity.this,"输入框不能为空");
					}
				}
				return false;
			}
		});
	}


	private void initView() {
		iv_skip_music = (ImageView) findViewById(R.id.iv_skip_music);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		adapter = new MyFriendsAdapter(this);
		adapter.setOnMyFriendsListener(this);
		lv_search_result.setAdapter(adapter);
		iv_skip_music.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("GetNearbyUserList".equals(sign)) {
			setGridData(bundle);
		}else if ("InsertAttent".equals(sign)){
			Tools.Toast(this, getString(R.string.success_attention));
			// Reloads the list after a follow or unfollow so each row's button reflects the new
			// isAttent state.
			GetNearbyUserList();
		}else if ("DeleteAttent".equals(sign)){
			Tools.Toast(this,getString(R.string.success_attention_del));
			GetNearbyUserList();
		}
	}
	
	private void setGridData(Bundle bundle){
		userByIdInfos=(ArrayList<UserByIdInfo>) bundle.getSerializable("result");
		// An empty or null result empties the list, so no earlier rows stay as matches. Type 3 set
		// here is the value btnClickListener checks before acting on follow buttons.
		adapter.setList(userByIdInfos, 3, 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	protected String setActivityName() {
		return "搜索朋友界面";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear:
			// Only empties the box; the result list is left as it is.
			et_search.setText("");
			break;
		case R.id.iv_skip_music:
			startAc(new Intent(this, MusicPlayActivity.class));
			break;

		default:
			break;
		}
	}

	private void GetNearbyUserList() {
		showPD();
		DataService
				.getInstance()
				.GetNearbyUserList(handler_request, App.USER_ID, keyword,App.USER_LONGITUDE, App.USER_LATITUDE);
	}

	private void yaoYao() {
		showPD();
		DataService
				.getInstance()
				.GetNearbyUserList(handler_request, App.USER_ID, "",App.USER_LONGITUDE, App.USER_LATITUDE);
	}

	@Override
	public void btnClickListener(View view, int position) {
		currentPosition = position;
		switch (view.getId()) {
			case R.id.tv_friends:
				tv_friends= (TextView) view;
				// Acts only when the adapter holds type 3, set by setGridData, and only for a
				// position inside the current result list.
				if (adapter.getType()==3) {
					if ( userByIdInfos!=null&&userByIdInfos.size()>currentPosition) {
						// isAttent "1" sends an unfollow and "2" sends a follow; any other value
						// sends nothing.
						if ("1".equals(userByIdInfos.get(currentPosition).isAttent)){
							DataService.getInstance().DeleteAttent(handler_request,App.USER_ID,userByIdInfos.get(currentPosition).userId);
						}else if ("2".equals(userByIdInfos.get(currentPosition).isAttent)){
							DataService.getInstance().InsertAttent(handler_request,App.USER_ID,userByIdInfos.get(currentPosition).userId);
						}
					}
				}
				break;
		}
	}


}
