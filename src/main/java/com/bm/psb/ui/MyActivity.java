/*
 * Abstract base activity that routes network results from handler_request to requestSuccess or
 * requestFail, and adds a shared progress dialog, paired slide animations, keyboard helpers,
 * volume-key handling, analytics page tracking and a jump to login. Subclasses supply both request
 * callbacks and setActivityName, which names the page in the analytics calls on every resume and
 * pause.
 */
package com.bm.psb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.framework.ShareSDK;

import com.bm.psb.R;
import com.bm.psb.util.Tools;
import com.bm.psb.view.CustomProgressDialog;
import com.bm.psb.view.LoginDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class MyActivity extends Activity{
	LoginDialog mLoginDialog;
	private CustomProgressDialog pd;
	private AudioManager audioManager;
	private int maxVolume;
	private int curVolume;
	private int newX;
	private int oldX;

	
	/**
	 * A message with what == 1 counts as success and any other value as failure; obj carries the
	 * request's sign string and the data bundle is passed on. The dialog closes after the success
	 * callback but before the failure callback.
	 */
	public Handler handler_request = new Handler(){
		public void handleMessage(Message msg) 
		{
				if( msg.what==1){
					requestSuccess((String)msg.obj, msg.getData());
					cancelPD();
				}else{
					cancelPD();
					requestFail((String)msg.obj, msg.getData());
				}
		};};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);   
	     maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
	     curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);   
	      // ShareSDK is initialised again on each activity's creation.
	      ShareSDK.initSDK(this);  
	}
	
	public void onBtnClick(View v){}

	protected abstract void requestSuccess(String sign,Bundle bundle);
	protected abstract void requestFail(String sign,Bundle bundle);
	
	protected void showToast(String content){
		Tools.Toast(this, content);
	}
	protected void showEditTextEmptyToast(){
		showToast(getString(R.string.error_edittext_is_null));
	}
	/**
	 * The dialog is created on first use and reused; when it is already showing, nothing happens,
	 * so repeated calls never stack dialogs.
	 */
	protected void showPD(){
		if(pd==null){
			pd=CustomProgressDialog.createDialog(this);
		}
		if(pd!=null&&!pd.isShowing()){
			 pd.show();
		}
	}
	protected void cancelPD(){
		 if(pd!=null&&pd.isShowing()){
			  pd.dismiss();
		  }
	 }
	 /**
	  * Pairs with finishCurrentAc so screens enter and leave with matching animations.
	  */
	 protected void startAc(Intent intent){
		 startActivity(intent);
		 overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
	 }
	 protected void finishCurrentAc(){
		 finish();
		 overridePendingTransition(R.anim.alpha_in, R.anim.push_left_out);
	 }
	 protected void showSoftInputMethod(Context context,View v){
		 if(v!=null){
			 InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.showSoftInput(v, 0);
		 }
		
	 }
	 protected void hideSoftInputMethod(Context context,View v){
		 if(v!=null){
			 InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		 }
	 }
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes with the exit animation and still falls through to super.onKeyDown.
			if(KeyEvent.KEYCODE_BACK == keyCode){
				finishCurrentAc();
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// Volume keys always step STREAM_MUSIC by one with the system volume UI, so they
				// change media volume on every subclass screen.
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -1, AudioManager.FLAG_SHOW_UI);   
				// Handled here, so the window does not step the volume a second time.
				return true;
			}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {   
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_SHOW_UI);  
				return true;
	         } 
			return super.onKeyDown(keyCode, event);
	}
	 protected abstract String setActivityName();
	 
	 @Override
	protected void onResume() {
		super.onResume();
		// setActivityName is called on every resume and pause, so it should return the same name
		// each time for page start and end to pair up.
		MobclickAgent.onPageStart(setActivityName());
		MobclickAgent.onResume(this); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(setActivityName());
		MobclickAgent.onPause(this);
	}
	 
	 protected void showLD(){
		 // Opens LoginActivity with loginSkip set to 1 rather than showing mLoginDialog.
		 Intent intent=new Intent(MyActivity.this, LoginActivity.class);
		 intent.putExtra("loginSkip", 1);
	 	 startActivity(intent);
	 }
	protected void cancelLD(){
		if (mLoginDialog!=null&&mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
	}
}
