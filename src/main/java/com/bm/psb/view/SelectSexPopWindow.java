/*
 * Full-screen bottom popup for picking a sex while editing a profile. show marks the current value
 * with one of two dots. Each choice moves the dot and sends a message to the caller's Handler:
 * what 1 for btn_had with the first dot, what 2 for btn_create with the second. Choosing does not
 * close the popup; only tapping ll_pop does, so the Handler's owner decides when to dismiss it.
 */
package com.bm.psb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.util.Tools;

/****************************************************************************
 * 编辑个人信息时选择性别的弹窗<br>
 ****************************************************************************/
public class SelectSexPopWindow extends PopupWindow implements View.OnClickListener {
	private LinearLayout ll_myPopup;
	private TextView tv_man, tv_woman;
	/**
	 * Holds the last message sent; a fresh Message is obtained on every click.
	 */
	private Message msg;
	private Handler myHandler;
	private Context context;
	private View parentView, v_dot0, v_dot1;

	/**
	 * myHandler must be set, since every choice posts to it.
	 */
	public SelectSexPopWindow(Context context, View parentView,
			Handler myHandler) {
		this.context = context;
		this.parentView = parentView;
		this.myHandler = myHandler;
		setTouchable(true);
		setOutsideTouchable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_to_select_sex, null);
		view.findViewById(R.id.btn_create).setOnClickListener(this);
		view.findViewById(R.id.btn_had).setOnClickListener(this);
		view.findViewById(R.id.ll_pop).setOnClickListener(this);

		v_dot0 = view.findViewById(R.id.v_dot0);
		v_dot1 = view.findViewById(R.id.v_dot1);

		setContentView(view);
		initLayout();
	}

	private void initLayout() {
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.anim_issue_popwindow);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void show(String sex) {
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Matching is by case-sensitive prefix: 男, m or 1 pick the first dot, and 女, f or 2 pick
		// the second. Example: female picks the second, but F, Male, an empty string or null all
		// fall through to the first.
		if (!Tools.isNull(sex)) {
			if (sex.startsWith("男") || sex.startsWith("m") || sex.startsWith("1")) {
				v_dot0.setBackgroundResource(R.drawable.dot_select);
				v_dot1.setBackgroundResource(R.drawable.dot_nomal);
			} else if (sex.startsWith("女") || sex.startsWith("f") || sex.startsWith("2")) {
				v_dot0.setBackgroundResource(R.drawable.dot_nomal);
				v_dot1.setBackgroundResource(R.drawable.dot_select);
			} else {
				v_dot0.setBackgroundResource(R.drawable.dot_select);
				v_dot1.setBackgroundResource(R.drawable.dot_nomal);
			}
		} else {
			v_dot0.setBackgroundResource(R.drawable.dot_select);
			v_dot1.setBackgroundResource(R.drawable.dot_nomal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pop:
			dismiss();
			break;

		case R.id.btn_had:
			v_dot0.setBackgroundResource(R.drawable.dot_select);
			v_dot1.setBackgroundResource(R.drawable.dot_nomal);

			msg = myHandler.obtainMessage();
			msg.what = 1;
			myHandler.sendMessage(msg);
			break;

		case R.id.btn_create:
			v_dot0.setBackgroundResource(R.drawable.dot_nomal);
			v_dot1.setBackgroundResource(R.drawable.dot_select);

			msg = myHandler.obtainMessage();
			msg.what = 2;
			myHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}
}
