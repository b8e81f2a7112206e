/*
 * Logout confirmation dialog built from dialog_logout. btn_yes only dismisses it, while btn_no
 * runs the listener passed in, so any action and any closing on that button are up to the caller.
 */
package com.bm.psb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bm.psb.R;

/***************************************************************************
 * 注销弹框<br>
 * 
 ***************************************************************************/
public class LogOutDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private View.OnClickListener noClickListener;

	/**
	 * With this constructor noClickListener stays null, so btn_no gets no handler.
	 */
	public LogOutDialog(Context context, int theme) {
		super(context, theme);
	}

	public LogOutDialog(Context context, View.OnClickListener noClickListener) {
		super(context, R.style.my_dialog);
		this.context = context;
		this.noClickListener = noClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons are looked up only after setContentView, which is why the wiring lives in
		// onCreate rather than the constructor.
		setContentView(R.layout.dialog_logout);
		findViewById(R.id.btn_no).setOnClickListener(noClickListener);
		findViewById(R.id.btn_yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_yes == v.getId()) {
			dismiss();
		}
	}
}
