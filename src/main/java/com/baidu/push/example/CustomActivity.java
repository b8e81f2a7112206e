/*
 * Shows a notification's title and text on its own screen: after inflating its layout, it copies
 * two string extras from the launching intent into two text views.
 */
package com.baidu.push.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bm.psb.R;

public class CustomActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bpush_custom_activity);

		TextView title_view = (TextView) findViewById(R.id.title);
		TextView content_view = (TextView) findViewById(R.id.content);

		Intent intent = getIntent();

		// The extras are read by these exact keys; a missing one comes back as null.
		String title = intent.getStringExtra("notification_title");
		String content = intent.getStringExtra("notification_content");

		title_view.setText(title);
		content_view.setText(content);
	}

}
