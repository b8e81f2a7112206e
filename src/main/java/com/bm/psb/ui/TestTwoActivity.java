/*
 * Runs the second test page: five year labels, from 2014 back to 1970, are paired by index with
 * singer pictures. A click turns the label text into a year and stores it under "userTestYear". It
 * enlarges and colors the picked label, resets the others to size 16 in gray, and swaps the banner
 * picture. On create "2014" is stored and the first label is preselected; "next" opens
 * TestThreeActivity and back finishes.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class TestTwoActivity extends MyActivity implements OnClickListener {

	private List<TextView> list;
	/**
	 * Kept in the same order as list, so index i pairs a year label with its picture.
	 */
	private List<Integer> listPic;
	private ImageView iv_year_pic;
	private TextView tv_next_test;
	private Button btn_back;
	private HorizontalScrollView hsv_year;
	private int width;
	private int height;
	private LayoutParams layoutParams;

	@Override
	protected void requestSuccess(String tag, Bundle data) {

	}

	@Override
	protected void requestFail(String tag, Bundle data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_two);
		LocalDbApi.init(this);
		// Registers with Tools under 2, between the start screen's 0 and the next page's 3.
		Tools.addActivity(this,2);
		hsv_year = (HorizontalScrollView) findViewById(R.id.hsv_year);

		list = new ArrayList<TextView>();
		listPic = new ArrayList<Integer>();

		listPic.add(R.drawable.geshou2014);
		listPic.add(R.drawable.geshou2000);
		listPic.add(R.drawable.geshou90);
		listPic.add(R.drawable.geshou80);
		listPic.add(R.drawable.geshou70);

		list.add((TextView) findViewById(R.id.tv_2014));
		list.add((TextView) findViewById(R.id.tv_2000));
		list.add((TextView) findViewById(R.id.tv_1990));
		list.add((TextView) findViewById(R.id.tv_1980));
		list.add((TextView) findViewById(R.id.tv_1970));

		// 2014
		LocalDbApi.update("userTestYear", "2014");
		// Each creation stores "2014" again, so a year picked earlier is replaced until the user
		// clicks a label.
		list.get(0).setTextSize(20);
		list.get(0).setTextColor(getResources().getColor(R.color.fenhong_c));
		
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOnClickListener(this);
		}

		tv_next_test = (TextView) findViewById(R.id.tv_next_test);
		tv_next_test.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAc(new Intent(TestTwoActivity.this, TestThreeActivity.class));
			}
		});
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		width = App.SCREEN_WIDHT;
		// Same 640:350 ratio as the genre page, with integer math. For example, a width of 1080
		// gives 378000 / 640 = 590.
		height = width * 350 / 640;
		layoutParams = new LinearLayout.LayoutParams(width, height);
		iv_year_pic = (ImageView) findViewById(R.id.iv_year_pic);
		iv_year_pic.setLayoutParams(layoutParams);
		iv_year_pic.setImageResource(listPic.get(0));

	}

	@Override
	protected String setActivityName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < list.size(); i++) {
			// Matching by view id means only the clicked label is highlighted and stored, while
			// the loop resets the rest.
			if (list.get(i).getId() == v.getId()) {
				list.get(i).setTextSize(20);
				list.get(i).setTextColor(getResources().getColor(R.color.fenhong_c));
				String ye = list.get(i).getText().toString();
				// The label text is turned into a year. Empty text and "00" both store "2000", a
				// full year such as "2014" is stored as it is, and two digits get "19" in front, so
				// "90" stores "1990".
				if (Tools.isNull(ye)) {
					ye = "2000";
				} else if ("00".equals(ye)) {
					ye = "2000";
				} else if (ye.length() == 2) {
					// Any two-character text gets the prefix, digits or not. Text of one, three or
					// more characters skips all three branches and is stored unchanged.
					ye = "19" + ye;
				}
				LocalDbApi.update("userTestYear", ye);
				
				// Re-applies the shared params so each picture keeps the same full-width box.
				iv_year_pic.setLayoutParams(layoutParams);
				iv_year_pic.setImageResource(listPic.get(i));
			} else {
				list.get(i).setTextSize(16);
				list.get(i).setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

}
