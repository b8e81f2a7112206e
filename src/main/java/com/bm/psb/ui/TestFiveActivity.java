/*
 * Last step of the test flow: the user picks one of five style labels with radio buttons, and the
 * chosen label's text is stored as userTestStyle. The next button sends every stored answer (sex,
 * year, genre, color, style) together with the channel and user id in one request. A successful
 * reply stores isTest as "true" and opens the result screen; a failed one shows a toast.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 风格
 * @ClassName:TestFiveActivity
 */
public class TestFiveActivity extends MyActivity implements OnClickListener{
	
	/**
	 * Index i in list, radioButtons and map always refers to the same option, so the order of the
	 * adds must match the order of the buttons.
	 */
	private List<TextView> list;
	private RadioButton radioButtons[];
	private Map<Integer, RadioButton> map;
	private Button btn_back;
	private TextView tv_next_test;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_five);
		Tools.addActivity(TestFiveActivity.this, 5);
		LocalDbApi.init(TestFiveActivity.this);
		initView();
	}
	
	private void initView(){
		list = new ArrayList<>();
		list.add((TextView)findViewById(R.id.tv_cs));
		list.add((TextView)findViewById(R.id.tv_gz));
		list.add((TextView)findViewById(R.id.tv_bw));
		list.add((TextView)findViewById(R.id.tv_yh));
		list.add((TextView)findViewById(R.id.tv_pj));
		radioButtons = new RadioButton[5];
		radioButtons[0] = (RadioButton)findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton)findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton)findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton)findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton)findViewById(R.id.radioButton5);
		map = new HashMap<Integer,RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			map.put(i, radioButtons[i]);
		}
		// The first option is preselected and stored right away, so pressing next without a tap
		// still submits a style.
		LocalDbApi.update("userTestStyle", list.get(0).getText().toString());
		map.get(0).setChecked(true);
		list.get(0).setTextColor(getResources().getColor(R.color.fenhong_c));
		tv_next_test = (TextView)findViewById(R.id.tv_next_test);
		tv_next_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills in a missing channel id from the store, and a missing user id with "0",
				// before the request.
				if(Tools.isNull(App.channelId)){
					App.channelId = LocalDbApi.getString("channelId", "");
				}
				if(Tools.isNull(App.USER_ID)){
					App.USER_ID = "0";
				}
				// Answers that were never stored go out as "0" for sex and as empty strings for
				// the other answers.
				DataService.getInstance().UpdateUserTestResult(handler_request, App.channelId, App.USER_ID, LocalDbApi.getString("userTestSex", "0"), LocalDbApi.getString("userTestYear", ""), LocalDbApi.getString("userTestGenre", ""), LocalDbApi.getString("userTestColor", ""), LocalDbApi.getString("userTestStyle", ""));
			}
		});
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
	}

	@Override
	protected void requestSuccess(String sign, Bundle arg1) {
		// Only a successful submission sets isTest, so a failed one leaves the test unmarked and
		// keeps the user on this screen.
		if("UpdateUserTestResult".equals(sign)){
			LocalDbApi.update("isTest", "true");
			TestFiveActivity.this.startAc(new Intent(TestFiveActivity.this, TestResultActivity.class));
		}
	}

	@Override
	protected void requestFail(String sign, Bundle arg1) {
		if("UpdateUserTestResult".equals(sign)){
			Tools.Toast(TestFiveActivity.this, "测试结果提交失败");
		}
	}

	@Override
	protected String setActivityName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// The five buttons act as one group: the tapped one is checked, turns pink and stores its
		// label, and every other one is unchecked and grayed. Example: tapping radioButton3
		// selects index 2 and stores the text of tv_bw.
		for (int i = 0; i < map.size(); i++) {
			if(map.get(i).getId() == v.getId()){
				map.get(i).setChecked(true);
				list.get(i).setTextColor(getResources().getColor(R.color.fenhong_c));
				LocalDbApi.update("userTestStyle", list.get(i).getText().toString());
			}else{
				list.get(i).setTextColor(getResources().getColor(R.color.gray));
				map.get(i).setChecked(false);
			}
		}
	}

}
