/*
 * Lets the user weight four music styles on vertical seek bars, and sends the levels to the server
 * when back is pressed. The levels come from the "LikeMusicTypeAc" preferences when the stored
 * myUserId matches App.USER_ID; otherwise they come from GetMusicStyleInfo. Both paths lead to
 * initLayout, which ties each bar to its step field. Replies arrive through requestSuccess and
 * requestFail, keyed by the request name. A successful save caches the levels, resets myUserId to
 * "false" and closes the screen.
 */
package com.bm.psb.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.MyMusicTypeInfo;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;
import com.bm.psb.view.VerticalSeekBar;

import java.util.ArrayList;

public class LikeMusicTypeActivity extends MyActivity {

	private VerticalSeekBar vsb_0, vsb_1, vsb_2, vsb_3;

	private ArrayList<MyMusicTypeInfo> musicTypeList;
	private MyMusicTypeInfo musicInfo;

	/**
	 * The current level of bars 0 to 3, written by the bar listeners. These are the values the
	 * back key sends and the ones that get cached.
	 */
	private int step_0, step_1, step_2, step_3;

	private String myUserId; // 自己本身的userId

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_like_music_type);
		

		// LocalDbApi must be initialised before the getString call below.
		LocalDbApi.init(this);
		sharedPreferences = getSharedPreferences("LikeMusicTypeAc", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		myUserId = LocalDbApi.getString("myUserId", "false");
		// The cache is used only when the stored id is set and equals the logged-in user's id. Any
		// other user forces a fetch from the server.
		if(!"false".equals(myUserId) && myUserId.equals(App.USER_ID)){
			step_0 = sharedPreferences.getInt("step_0", 0);
			step_1 = sharedPreferences.getInt("step_1", 0);
			step_2 = sharedPreferences.getInt("step_2", 0);
			step_3 = sharedPreferences.getInt("step_3", 0);
			
			initLayout();
		}else{
			DataService.getInstance().GetMusicStyleInfo(handler_request, App.USER_ID); 
		}
		
	}

	/**
	 * Each bar is tied to one step field, so moving vsb_2 writes step_2 and so on. Nothing is sent
	 * until back is pressed.
	 */
	private void initLayout() {
		vsb_0 = (VerticalSeekBar) findViewById(R.id.vsb_0);
		vsb_0.setProgress(step_0);
		vsb_0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				step_0 = progress;
			}
		});

		vsb_1 = (VerticalSeekBar) findViewById(R.id.vsb_1);
		vsb_1.setProgress(step_1);
		vsb_1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				step_1 = progress;
			}
		});

		vsb_2 = (VerticalSeekBar) findViewById(R.id.vsb_2);
		vsb_2.setProgress(step_2);
		vsb_2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				step_2 = progress;
			}
		});

		vsb_3 = (VerticalSeekBar) findViewById(R.id.vsb_3);
		vsb_3.setProgress(step_3);
		vsb_3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				step_3 = progress;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Style ids 1 to 4 pair with the four levels by position; levels 3, 0, 7, 5 send
			// "1,2,3,4" with "3,0,7,5". The request goes out on every back press, and super still
			// handles the key.
			DataService
					.getInstance()
					.ChangeMusicStyle(handler_request, "1,2,3,4",
							step_0 + "," + step_1 + "," + step_2 + "," + step_3,
							App.USER_ID);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if ("GetMusicStyleInfo".equals(sign)) {
			musicTypeList = (ArrayList<MyMusicTypeInfo>) bundle
					.getSerializable("result");
			// An empty or missing list leaves the bars untouched and caches nothing.
			if (!Tools.isEmptyList(musicTypeList)) {
				// An item's name, "1" to "4", picks bar 0 to 3. Its value is parsed as a float and
				// truncated, so "4.6" gives 4, and a value that is not a number throws
				// NumberFormatException. Other names are skipped, and a repeated name keeps its
				// last value.
				for(int i = 0; i < musicTypeList.size(); i++){
					if("1".equals(musicTypeList.get(i).getMusicStyleName())){
						step_0 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					}else if("2".equals(musicTypeList.get(i).getMusicStyleName())){
						step_1 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					}else if("3".equals(musicTypeList.get(i).getMusicStyleName())){
						step_2 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					}else if("4".equals(musicTypeList.get(i).getMusicStyleName())){
						step_3 = (int) Float.parseFloat(musicTypeList.get(i).getMusicStyleVideo());
					}
				}
				// Cached so that the same user's next visit can skip the fetch.
				editor.putInt("step_0", step_0);
				editor.putInt("step_1", step_1);
				editor.putInt("step_2", step_2);
				editor.putInt("step_3", step_3);
				editor.commit();
				
				initLayout();
			}
		} else if ("ChangeMusicStyle".equals(sign)) {
			editor.putInt("step_0", step_0);
			editor.putInt("step_1", step_1);
			editor.putInt("step_2", step_2);
			editor.putInt("step_3", step_3);
			editor.commit();
			Toast.makeText(LikeMusicTypeActivity.this, "风格设置成功", Toast.LENGTH_SHORT)
					.show();
			// Resetting myUserId makes the next open fetch from the server again, even though the
			// levels were just cached.
			LocalDbApi.update("myUserId", "false");
			finish();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// A failed save only shows a toast; nothing is cached and myUserId is not reset.
		if ("ChangeMusicStyle".equals(sign)) {
			Toast.makeText(LikeMusicTypeActivity.this, "风格设置失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected String setActivityName() {
		return "喜欢的音乐风格";
	}

}
