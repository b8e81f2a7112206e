/*
 * Builds a centred loading dialog with the CustomProgressDialog style that an outside touch does
 * not close. Each time its window gains focus, it starts the loadingImageView rotation from the
 * progress_round animation.
 */
package com.bm.psb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bm.psb.R;

/**
 * Small centred loading dialog with a turning image.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animation starts once the dialog is on screen.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		// The view is looked up each time, and a layout without loadingImageView shows no
		// animation.
		if (hasFocus && imageView != null) {
			imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
		}
	}
}
