/*
 * Login prompt dialog built from dialog_login. btn_yes just closes it; btn_no hands its click to
 * the caller's listener, which must also dismiss the dialog if that is wanted.
 */
package com.bm.psb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bm.psb.R;

/***************************************************************************
 * 登录弹框<br>
 * 
 ***************************************************************************/
public class LoginDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private View.OnClickListener noClickListener;

	/**
	 * This constructor leaves noClickListener null, so btn_no does nothing when tapped.
	 */
	public LoginDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoginDialog(Context context, View.OnClickListener noClickListener) {
		super(context, R.style.my_dialog);
		this.context = context;
		this.noClickListener = noClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById works only after setContentView, so both buttons are wired here on first
		// creation.
		setContentView(R.layout.dialog_login);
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
