/*
 * Dialog showing dialog_paibi with a single wired button, btn_yes, which dismisses it.
 */
package com.bm.psb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bm.psb.R;

/***************************************************************************
 * 排币弹框<br>
 * 
 ***************************************************************************/
public class PaibiDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private View.OnClickListener noClickListener;

	/**
	 * Takes any theme; the other constructor always uses my_dialog.
	 */
	public PaibiDialog(Context context, int theme) {
		super(context, theme);
	}

	public PaibiDialog(Context context, View.OnClickListener noClickListener) {
		super(context, R.style.my_dialog);
		this.context = context;
		this.noClickListener = noClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_paibi);
		// Only btn_yes gets a handler here, and onClick checks that id before dismissing.
		findViewById(R.id.btn_yes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_yes == v.getId()) {
			dismiss();
		}
	}
}
