/*
 * Color step of the test flow: six color labels with radio buttons, one of them picked at a time.
 * The picked label is stored as userTestColor, cut down to the text before its first "色". The next
 * button only opens the style step; this screen sends no request, so its two callbacks stay empty.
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
import com.bm.psb.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 颜色
 * @ClassName:TestFourActivity
 */
public class TestFourActivity extends MyActivity implements OnClickListener{

	/**
	 * list, radioButtons and map are aligned by index, so the adds must follow the button order 1
	 * to 6.
	 */
	private List<TextView> list;
	private RadioButton radioButtons[];
	private Map<Integer, RadioButton> map;
	private Button btn_back;
	private TextView tv_next_test;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_four);
		Tools.addActivity(TestFourActivity.this, 4);
		LocalDbApi.init(TestFourActivity.this);
		initView();
	}
	
	private void initView(){
		list = new ArrayList<>();
		list.add((TextView)findViewById(R.id.tv_red));
		list.add((TextView)findViewById(R.id.tv_blue));
		list.add((TextView)findViewById(R.id.tv_green));
		list.add((TextView)findViewById(R.id.tv_gold));
		list.add((TextView)findViewById(R.id.tv_white));
		list.add((TextView)findViewById(R.id.tv_black));
		radioButtons = new RadioButton[6];
		radioButtons[0] = (RadioButton)findViewById(R.id.radioButton1);
		radioButtons[1] = (RadioButton)findViewById(R.id.radioButton2);
		radioButtons[2] = (RadioButton)findViewById(R.id.radioButton3);
		radioButtons[3] = (RadioButton)findViewById(R.id.radioButton4);
		radioButtons[4] = (RadioButton)findViewById(R.id.radioButton5);
		radioButtons[5] = (RadioButton)findViewById(R.id.radioButton6);
		map = new HashMap<Integer,RadioButton>();
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i].setOnClickListener(this);
			map.put(i, radioButtons[i]);
		}
		// Preselects the first color and stores it. split("色")[0] keeps only the text before the
		// first "色", so a label "X色" stores "X", and a label without it stores its whole text.
		LocalDbApi.update("userTestColor", list.get(0).getText().toString().split("色")[0]);
		map.get(0).setChecked(true);
		list.get(0).setTextColor(getResources().getColor(R.color.fenhong_c));
		tv_next_test = (TextView)findViewById(R.id.tv_next_test);
		tv_next_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TestFourActivity.this.startAc(new Intent(TestFourActivity.this, TestFiveActivity.class));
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
		
	}

	@Override
	protected void requestFail(String sign, Bundle arg1) {
		
	}

	@Override
	protected String setActivityName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Keeps a single selection by hand: the tapped button is checked, turns pink and stores
		// its trimmed label, and the other five are unchecked and grayed.
		for (int i = 0; i < map.size(); i++) {
			if(map.get(i).getId() == v.getId()){
				map.get(i).setChecked(true);
				list.get(i).setTextColor(getResources().getColor(R.color.fenhong_c));
				LocalDbApi.update("userTestColor", list.get(i).getText().toString().split("色")[0]);
			}else{
				list.get(i).setTextColor(getResources().getColor(R.color.gray));
				map.get(i).setChecked(false);
			}
		}
	}

}
