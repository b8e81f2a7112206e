/*
 * Runs a shake-to-search screen. While the screen is in the foreground, an accelerometer listener
 * watches for a strong reading on any axis. A strong reading vibrates the device and posts message
 * 0 to a handler, which starts the two image animations once per visit. When the lower animation
 * ends, SearchUserActivity is opened. getLocation separately logs the available location providers
 * and the last known position of the best enabled one.
 */
package com.bm.psb.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.psb.R;

import java.util.List;

/**
 * 摇一摇
 * 
 */
public class ShakeActivity extends MyActivity {

	/**
	 * Set when the animations start and cleared in onResume, so the stream of over-threshold
	 * readings during one shake starts the animations only once per visit.
	 */
	private boolean isShaked = false;
	private ImageView iv_shake_up, iv_shake_down;
	private Animation translateAnimation_up, translateAnimation_down;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_shake);
		iv_shake_up = (ImageView) findViewById(R.id.iv_shake_up);
		iv_shake_down = (ImageView) findViewById(R.id.iv_shake_down);
		translateAnimation_up = AnimationUtils.loadAnimation(this,
				R.anim.shake_animation_up);
		translateAnimation_down = AnimationUtils.loadAnimation(this,
				R.anim.shake_animation_down);
		// Only the lower animation has a listener, so navigation waits for its end; the upper
		// animation runs without one.
		translateAnimation_down
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						GetNearbyUserList();
					}
				});
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);// 获取震动对象
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so that coming back from the search screen allows a new shake.
		isShaked = false;
		if (sensorManager != null) {
			// Registered here and removed in onPause, so readings arrive only while this screen is
			// in the foreground.
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	public void onBtnClick(View v) {
		if (R.id.ibtn_left == v.getId()) {
			finishCurrentAc();
		} else {
			super.onBtnClick(v);
		}
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// Accelerometer values are in m/s², and gravity alone gives about 9.8, so a resting
			// device stays under 16 on every axis. Each axis is tested on its own, not the
			// combined magnitude. For example, x = 17.2 triggers, while x = y = 12 does not.
			int medumValue = 16;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// The vibration and the message repeat for every reading above the threshold; only
				// the animation start in the handler is guarded by isShaked.
				vibrator.vibrate(200);
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};

	private SensorManager sensorManager;
	private Vibrator vibrator;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				/* 摇动中，启动动画 */
				if (!isShaked) {
					iv_shake_up.startAnimation(translateAnimation_up);
					iv_shake_down.startAnimation(translateAnimation_down);
					isShaked = true;
				}
				break;
			}
		}
	};

	/** 获取附近用户 */
	private void GetNearbyUserList() {
		Intent intent = new Intent(this, SearchUserActivity.class);
		intent.putExtra("isYaoyao", 1);
		startAc(intent);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected String setActivityName() {
		return "摇一摇";
	}
	
	
	/**
	 * getBestProvider with true returns only enabled providers that match the criteria: no cost
	 * and coarse accuracy. It returns null when none matches, which leads to the toast.
	 * getLastKnownLocation can be null when the provider has no fix yet, and then only that null
	 * is logged.
	 */
	public void getLocation(){ 
	    //获取地理位置管理器  
	    LocationManager lm = (LocationManager)  
	    getSystemService(Context. LOCATION_SERVICE); 
	    //获取所有可用的位置提供器  
	    List<String> lp = lm.getAllProviders();  
	    for (String item: lp) { 
	        Log. e("Location", "可用位置服务："+item); 
	    } 
	    //根据条件返回一个最好的服务提供器  
	    Criteria criteria = new Criteria();  
	    criteria.setCostAllowed(false);  
	    criteria.setAccuracy(Criteria. ACCURACY_COARSE); 

	    String providerName = lm.getBestProvider(criteria, true);  
	    Log. e("Location", "------位置服务："+providerName); 
	    
	    if (providerName != null ){ 
	        //获取最后一次位置  
	        Location location = lm.getLastKnownLocation(providerName); 
	        Log. e("Location","-------"+location); 
	        if (location != null) {
	            double latitude = location.getLatitude();  
	            double longitude = location.getLongitude(); 
	             
	            Log. e("Location", "定位方式： " +providerName+  
	                "  维度："+latitude+  
	                "  经度："+longitude); 
	        }
	    } else { 
	        Toast.makeText( this, "1.请检查网络连接 " +  
	            "\n2.请打开我的位置" , Toast.LENGTH_SHORT).show(); 
	        return; 
	    } 
	}
	
}
