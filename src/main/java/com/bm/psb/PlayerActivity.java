/*
 * A base activity that, from onCreate until onDestroy, listens for broadcasts with action
 * "com.zy.communication.RECEIVER". It passes each received intent to the SendSongInfo callback
 * that a subclass sets through getSongInfo, and it keeps the serialized SongInQueue extra. While
 * setOnPlayer(false) is in effect, it also records the Y coordinate of touch-down and touch-move
 * events before dispatching them as usual.
 */
package com.bm.psb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;

import com.bm.psb.bean.SongInQueue;
import com.bm.psb.ui.MyActivity;

public abstract class PlayerActivity extends MyActivity{
	private boolean isOnPlayer=false;//是否音乐播放
	protected SongMsgReceiver songMsgReceiver;
	private SongInQueue songInQueue;
	private SendSongInfo sendSongInfo;
	private final int Y_VALUE=10;
	private int oldY;
	private int newY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my);
		songMsgReceiver = new SongMsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zy.communication.RECEIVER");
		// Registration here is paired with unregisterReceiver in onDestroy, so broadcasts arrive
		// for the whole lifetime of the activity.
		registerReceiver(songMsgReceiver, intentFilter);
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Coordinates are only recorded when isOnPlayer is false; otherwise oldY and newY keep
		// their last values.
		if(!isOnPlayer){
			if(ev.getAction() == MotionEvent.ACTION_DOWN)  
            {  
               oldY = (int)ev.getY();  
            }  
             
            else if(MotionEvent.ACTION_MOVE == ev.getAction())  
            {  
                newY = (int)ev.getY();  
            }  
		}
		// Every event is passed to super whether or not it was recorded, so this tracking never
		// consumes touches.
		return super.dispatchTouchEvent(ev);
	}
	
	public class SongMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int songTime;
			int currentPosition;
			// The callback is optional; when none is set, the extras below are still read.
			if(sendSongInfo!=null){
				sendSongInfo.setSongInfo(intent);
			}
			songTime = intent.getIntExtra("songTime", 0);
			currentPosition = intent.getIntExtra("currentPosition", 0);
			// Each broadcast replaces songInQueue; it becomes null when the intent has no such
			// extra.
			songInQueue = (SongInQueue) intent.getSerializableExtra("songInQueue");
		}

	}
	protected void setOnPlayer(boolean b){
		isOnPlayer=b;
	}
	protected void getSongInfo(SendSongInfo sendSongInfo){
		this.sendSongInfo=sendSongInfo;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(songMsgReceiver);
	}
}
