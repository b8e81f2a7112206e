/*
 * Base fragment that routes request replies into two abstract callbacks and offers a progress
 * dialog, toasts and activity-start helpers. The handler made in the constructor treats what ==
 * RE_SUCCESS as success and passes msg.obj as the sign, together with the message data. Any other
 * what dismisses the dialog, toasts the data's msg text and calls requestFail. The dialog and
 * toasts depend on mActivity, which onCreate sets.
 */
package com.bm.psb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.bm.psb.R;
import com.bm.psb.ui.LoginActivity;
import com.bm.psb.util.Tools;
import com.bm.psb.view.CustomProgressDialog;
import com.bm.psb.view.LoginDialog;

public abstract class MyFragment extends Fragment {

	protected abstract void requestFail(String sign, Bundle bundle);

	protected abstract void requestSuccess(String sign, Bundle bundle);

	/**
	 * Requesters post replies here. A subclass field of the same name hides this one rather than
	 * replacing it.
	 */
	public Handler handler_request;
	public final int RE_SUCCESS = 1;
	private CustomProgressDialog pd;
	LoginDialog mLoginDialog;
	Activity mActivity;

	public MyFragment() {
		handler_request = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == RE_SUCCESS) {
					requestSuccess((String) msg.obj, msg.getData());
					cancelPD();
				} else {
					cancelPD();
					showToast(msg.getData().getString("msg"));
					requestFail((String) msg.obj, msg.getData());
				}
			}
		};
	}

	protected void showLD(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Opens the login screen with loginSkip set to 1; the context is only used to build the
		// intent.
		intent.putExtra("loginSkip", 1);
		startActivity(intent);
	}

	protected void showToast(String content) {
		// mActivity is set only in onCreate. Before that, toasts and the progress dialog are
		// silently skipped.
		if (mActivity != null) {
			Tools.Toast(mActivity, content);
		}
	}

	protected void showPD() {
		if (mActivity != null) {
			// The dialog is created once and then reused.
			if (pd == null)
				pd = CustomProgressDialog.createDialog(mActivity);
			if (!pd.isShowing())
				pd.show();
		}
	}

	protected void cancelPD() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	protected void startAc(Intent intent) {
		startActivity(intent);
		// Adds the same slide-in transition the subclasses use.
		getActivity().overridePendingTransition(R.anim.push_right_in,
				R.anim.alpha_out);
	}

}
