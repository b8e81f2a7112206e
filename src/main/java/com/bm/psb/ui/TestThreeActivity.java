/*
 * Runs the third test page: the user picks one of six genre labels, and each label is paired by
 * index with a banner image. A click stores the label's text under "userTestGenre", enlarges and
 * colors the picked label, and resets every other label to size 16 in gray. It also swaps the
 * banner to the matching picture. On create the first genre is preselected and stored; "next"
 * opens TestFourActivity and back finishes.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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

public class TestThreeActivity extends MyActivity implements OnClickListener {

	private List<TextView> list;
	/**
	 * Must stay in the same order as list, because onClick shows listPic.get(i) for the label at
	 * index i.
	 */
	private List<Integer> listPic;
	private ImageView iv_genre_pic;
	private TextView tv_next_test;
    private Button btn_back;
    private int width;
    private int height;
    /**
     * One shared instance keeps the banner at full screen width with a fixed ratio for every
     * picture shown.
     */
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
		setContentView(R.layout.ac_test_three);
		// Initialised before the update calls below, which write the default genre.
		LocalDbApi.init(this);
		Tools.addActivity(this,3);

		list = new ArrayList<TextView>();
		listPic = new ArrayList<Integer>();
		listPic.add(R.drawable.liuxing);
		listPic.add(R.drawable.minyao);
		listPic.add(R.drawable.yaogun);
		listPic.add(R.drawable.xiha);
		listPic.add(R.drawable.jueshi);
		listPic.add(R.drawable.dianzi);
		
		list.add((TextView) findViewById(R.id.tv_lx));
		list.add((TextView) findViewById(R.id.tv_my));
		list.add((TextView) findViewById(R.id.tv_yg));
		list.add((TextView) findViewById(R.id.tv_xh));
		list.add((TextView) findViewById(R.id.tv_js));
		list.add((TextView) findViewById(R.id.tv_dz));

		// 流行
		LocalDbApi.update("userTestGenre", "流行");
		// Every creation stores the default genre again, so an earlier choice is replaced until
		// the user picks another label.
		list.get(0).setTextSize(20);
		list.get(0).setTextColor(getResources().getColor(R.color.fenhong_c));

		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOnClickListener(this);
		}

		tv_next_test = (TextView) findViewById(R.id.tv_next_test);
		tv_next_test.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startAc(new Intent(TestThreeActivity.this, TestFourActivity.class));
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
		// Integer math keeps a 640:350 ratio and rounds down. For example, a width of 720 gives
		// 252000 / 640 = 393.
		height = width * 350 / 640;
		layoutParams = new LinearLayout.LayoutParams(width, height);
		iv_genre_pic = (ImageView) findViewById(R.id.iv_genre_pic);
		iv_genre_pic.setLayoutParams(layoutParams);
		iv_genre_pic.setImageResource(listPic.get(0));
	}

	@Override
	protected String setActivityName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Matches by view id and restyles every label on each click, so exactly one label ends up
		// highlighted.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == v.getId()) {
				list.get(i).setTextSize(20);
				list.get(i).setTextColor(getResources().getColor(R.color.fenhong_c));
				// Stores the label's displayed text, so the stored value follows the layout's
				// strings rather than a fixed code.
				LocalDbApi.update("userTestGenre", list.get(i).getText().toString());
				iv_genre_pic.setLayoutParams(layoutParams);
				iv_genre_pic.setImageResource(listPic.get(i));
			} else {
				list.get(i).setTextSize(16);
				list.get(i).setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}
}
