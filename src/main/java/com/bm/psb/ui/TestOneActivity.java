/*
 * First test step, choosing sex. Female is preselected and "f" is stored at once, so a value
 * exists even if the user taps nothing. Each radio button stores "f" or "m" under userTestSex when
 * tapped, and the next button opens TestTwoActivity. The final step later submits this value.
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

/**
 * 性别选择的
 * @ClassName:TestOneActivity
 */
public class TestOneActivity extends MyActivity{
	
	private TextView tv_next_test;
	private Button btn_back;
	private RadioButton r_female;
	private RadioButton r_male;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_test_one);
		LocalDbApi.init(TestOneActivity.this);
		Tools.addActivity(TestOneActivity.this, 1);
		tv_next_test = (TextView)findViewById(R.id.tv_next_test);
		r_female = (RadioButton)findViewById(R.id.r_female);
		r_male = (RadioButton)findViewById(R.id.r_male);
		r_female.setChecked(true);
		LocalDbApi.update("userTestSex", "f");
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});
		r_female.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				r_female.setChecked(true);
				// Each listener checks only its own button. Unchecking the other one is not done
				// here.
				LocalDbApi.update("userTestSex", "f");
			}
		});
		r_male.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				r_male.setChecked(true);
				LocalDbApi.update("userTestSex", "m");
			}
		});
		tv_next_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TestOneActivity.this.startAc(new Intent(TestOneActivity.this, TestTwoActivity.class));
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

}
