/*
 * Shows another user's profile, whose id arrives in the "friendsId" extra as fansId. onCreate
 * sends GetUserById, and requestSuccess routes its result to setView, which fills the header and
 * the follow button. The follow button toggles through DeleteAttent or InsertAttent depending on
 * flag, and each success repaints the button and flips flag. The friends, collection and song-list
 * rows open other screens for this user.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class FriendsHomeActivity extends MyActivity implements View.OnClickListener{

	private ImageView my_photo;
	private Button btn_message;
	private Button btn_setting;
	private Button btn_back;			//返回
	private Button btn_listen_music;
	
	private TextView my_name;
	private TextView my_info;
	private TextView my_style;
	private TextView tv_gedanMusic_num;
	private TextView tv_shopping_num;
	private TextView tv_music_num;
	private TextView tv_guanzhu_num;
	private TextView tv_fensi_num;
	private TextView tv_gedan_num;	
	private TextView tv_add_guanzhu;
	
	private LinearLayout ll_gedan;
	private LinearLayout ll_friends;
	private LinearLayout ll_collect;
	private LinearLayout ll_my_info;
	
	private LinearLayout home_title;
	private RelativeLayout friends_title;
	
	/**
	 * 1 while the viewed user is followed, 2 while not; it stays 0 until the profile loads, and
	 * any value but 1 makes a tap send InsertAttent.
	 */
	private int flag;
	
	private UserByIdInfo userByIdInfo;
	/**
	 * Id of the viewed user; the intent value replaces the "0" default and is null when the extra
	 * is missing.
	 */
	private String fansId = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_main_view_pager_people);
		this.fansId = getIntent().getStringExtra("friendsId");
		initView();
		GetUserById();
	}
	
	private void initView() {
		btn_listen_music = (Button) findViewById(R.id.btn_listen_music);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		btn_message = (Button) findViewById(R.id.btn_message);
		ll_friends = (LinearLayout) findViewById(R.id.ll_friends);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_gedan = (LinearLayout) findViewById(R.id.ll_gedan);

		friends_title = (RelativeLayout) findViewById(R.id.friends_title);
		home_title = (LinearLayout) findViewById(R.id.home_title);
		// Shows the friend header and hides the home header of the shared layout.
		friends_title.setVisibility(View.VISIBLE);
		home_title.setVisibility(View.GONE);
		
		btn_setting.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		ll_friends.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_gedan.setOnClickListener(this);
		
		my_name = (TextView) findViewById(R.id.my_name);
		my_info = (TextView) findViewById(R.id.my_info);
		my_style = (TextView) findViewById(R.id.my_style);
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_shopping_num = (TextView) findViewById(R.id.tv_shopping_num);
		tv_music_num = (TextView) findViewById(R.id.tv_music_num);
		
		tv_add_guanzhu = (TextView) findViewById(R.id.tv_add_guanzhu);
		tv_add_guanzhu.setOnClickListener(this);
		my_photo = (ImageView) findViewById(R.id.my_photo);
	}

	private void setView(Bundle data) {
		// Only the first entry of the result is used; a null or empty list leaves every view as it
		// was.
		ArrayList<UserByIdInfo> userByIds = (ArrayList<UserByIdInfo>) data.getSerializable("result");
		if (!Tools.isEmptyList(userByIds)) {
			userByIdInfo = userByIds.get(0);
			if (userByIdInfo != null) {
				Tools.loadHeadImageBitmap(userByIdInfo.userPhoto, my_photo);
				
				my_name.setText(userByIdInfo.nickName);
				tv_shopping_num.setText(userByIdInfo.productCollectCount);
				tv_music_num.setText(userByIdInfo.singCollectCount);
				// The info line is the sex alone, or the sex, a full-width comma and the address
				// when the address is not empty.
				my_info.setText(userByIdInfo.getUserSex());
				if (!Tools.isNull(userByIdInfo.getUserAddress())) { 
					my_info.setText(userByIdInfo.getUserSex()+"，"+userByIdInfo.getUserAddress());
				}
				
				// isAttent "1" gives the gray_et button labelled as followed and flag 1; any other
				// value gives the fenhong_c follow button and flag 2.
				if ("1".equals(userByIdInfo.isAttent)){
					tv_add_guanzhu.setBackgroundColor(getResources().getColor(R.color.gray_et));
					tv_add_guanzhu.setTextColor(getResources().getColor(R.color.gray));
					tv_add_guanzhu.setText("已关注");
					tv_add_guanzhu.setVisibility(View.VISIBLE);
					flag = 1;
				}else{
					tv_add_guanzhu.setBackgroundColor(getResources().getColor(R.color.fenhong_c));
					tv_add_guanzhu.setTextColor(getResources().getColor(R.color.white));
					tv_add_guanzhu.setVisibility(View.VISIBLE);
					tv_add_guanzhu.setText("关注");
					flag = 2;
				}
				
			}
		} 
	}
	
	private void GetUserById(){
		// The progress dialog covers only this load; the follow requests run without one.
		showPD();
		DataService.getInstance().GetUserById(handler_request, App.USER_ID, fansId);
	}
	
	@Override
	protected void requestSuccess(String sign, Bundle data) {
		if ("GetUserById".equals(sign)){
			setView(data);
		}else if ("DeleteAttent".equals(sign)) {
			Tools.Toast(this, "已取消关注");
			tv_add_guanzhu.setBackgroundColor(getResources().getColor(R.color.fenhong_c));
			tv_add_guanzhu.setTextColor(getResources().getColor(R.color.white));
			tv_add_guanzhu.setVisibility(View.VISIBLE);
			tv_add_guanzhu.setText("关注");
			flag = 2;
		}else if ("InsertAttent".equals(sign)) {
			Tools.Toast(this, "已添加关注");
			tv_add_guanzhu.setBackgroundColor(getResources().getColor(R.color.gray_et));
			tv_add_guanzhu.setTextColor(getResources().getColor(R.color.gray));
			tv_add_guanzhu.setVisibility(View.VISIBLE);
			tv_add_guanzhu.setText("已关注");
			flag = 1;
		}
	}
	
	/**
	 * A failed load or toggle changes nothing, so the button keeps its last look and flag is not
	 * flipped.
	 */
	@Override
	protected void requestFail(String sign, Bundle data) {

	}
	@Override
	protected String setActivityName() {
		return "小伙伴主界面";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
				finish();
			break;
		case R.id.tv_add_guanzhu:
				// Each tap sends the request that matches flag at that moment; flag changes only
				// when the success response arrives.
				if (flag == 1){
					DataService.getInstance().DeleteAttent(handler_request, App.USER_ID, fansId);
				}else{
					DataService.getInstance().InsertAttent(handler_request, App.USER_ID, fansId);
				}
			break;
		case R.id.ll_friends:
			Intent intent = new Intent(this,MyFriendsActivity.class);
			// Before the profile loads the intent carries no extras, so the friends screen opens
			// without a user id or flag 3.
			if (userByIdInfo != null){
				intent.putExtra("userId", userByIdInfo.userId);
				intent.putExtra("flag", 3);
			}
			startAc(intent);
			break; 
			
		case R.id.ll_collect:
			// This entry uses fansId directly, so it works before the profile loads, and it opens
			// through startActivity with its own transition instead of startAc.
			intent = new Intent(this,MyCollectShoppingActivity.class);
			intent.putExtra("skipID", 4);
			intent.putExtra("otherUserID", fansId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.alpha_out);
			break; 
			
		case R.id.ll_gedan:
			intent = new Intent(this, MySongsShanActivity.class);	
			// Without a loaded profile the song-list screen opens with no "otherUserID" extra.
			if (userByIdInfo != null){
				intent.putExtra("otherUserID", userByIdInfo.userId);
			}
			startAc(intent);
			break;
		default:
			break;
		}
	}
}
