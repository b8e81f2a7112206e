/*
 * Updates the app in two steps: showUpdatDialog asks the user, and its download button opens a
 * progress dialog that cannot be cancelled and starts a background thread running downloadApk.
 * That thread never touches views; it reports through handler messages, and the handler dismisses
 * the dialog and, on success, opens the installer for the saved file. setApkUrl must be called
 * before the download button is pressed, since downloadApk reads apkUrl.
 */
package com.bm.psb.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.bm.psb.R;
import com.bm.psb.net.StaticField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks to update, downloads the apk at apkUrl into SDCARD_PATH with a progress bar, then starts
 * the installer.
 */
public class UpdateApkManager {
	private static final String APK_NAME = "psb.apk";
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context context;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar progressBar;

	/**
	 * Handler() binds to the looper of the thread that builds this manager, so the manager must be
	 * built on the main thread for these view calls to be allowed; DOWN_UPDATE carries the
	 * percentage in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressBar.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				break;
			}
		};
	};

	public UpdateApkManager(Context context) {
		this.context = context;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	// 提示更新
	public void showUpdatDialog() {
		new AlertDialog.Builder(context).setTitle(R.string.update)
				.setMessage(R.string.check_update)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.layout_update_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		// Not cancellable, so only a DOWN_OVER or DOWN_FAIL message closes it.
		downloadDialog = new AlertDialog.Builder(context).setTitle(R.string.update)
				.setView(v).setCancelable(false).create();
		downloadDialog.show();
		// The network cannot be used on the main thread, so the download runs on its own thread.
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	private void downloadApk() {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			// When the server gives no length, this is -1 and no progress messages are sent.
			int length = conn.getContentLength();
			in = conn.getInputStream();
			File apk = new File(StaticField.SDCARD_PATH, APK_NAME);
			apk.getParentFile().mkdirs();
			out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
				if (length > 0) {
					// Percentage of bytes so far, e.g. 2,000,000 of 4,000,000 bytes gives
					// 2,000,000 * 100 / 4,000,000 = 50.
					handler.obtainMessage(DOWN_UPDATE, count * 100 / length, 0).sendToTarget();
				}
			}
			out.flush();
			handler.sendEmptyMessage(DOWN_OVER);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing apkUrl, only closes the dialog; the user is not
			// told.
			handler.sendEmptyMessage(DOWN_FAIL);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 安装apk
	private void installApk() {
		File apk = new File(StaticField.SDCARD_PATH, APK_NAME);
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
