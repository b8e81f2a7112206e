/*
 * Shows the user's play queue in a swipe list whose rows slide left to reveal a delete button, and
 * handles each row's buttons for collecting a song, adding it to a song menu and deleting it. The
 * queue comes from ManagerPlayQueue for App.USER_ID. After a change, such as a dismissed row or a
 * finished collect request, the list is read again from the manager and handed to the adapter
 * instead of being edited in place. Collect and uncollect requests go through DataService with the
 * inherited handler_request, and requestSuccess applies the result using the song id and button
 * saved at tap time.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bm.psb.PlayerActivity;
import com.bm.psb.R;
import com.bm.psb.SendSongInfo;
import com.bm.psb.adapter.PlayQueueAdpter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;
import com.bm.psb.view.SharePopWindow;
import com.bm.psb.wsg.act.view.BaseSwipeListViewListener;
import com.bm.psb.wsg.act.view.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MusicPlayQueueActivity extends PlayerActivity implements ItemBtnClickListener,SendSongInfo{
	private SwipeListView lv;
	private PlayQueueAdpter playQueueAd;
	private ArrayList<SongInQueue> songInQueues;
	private boolean isShowDelete=false;
	private ManagerPlayQueue managerPlayQueue;
	private ImageView iv_collect;
	private int currentPosition;
	/**
	 * Song last reported through setSongInfo; while it is still null, the delete button does
	 * nothing.
	 */
	private SongInQueue songInQueue;
	private boolean isCollect;
	private String collectSongId;// 正在收藏或取消收藏的歌曲
	private Add2MusicMenuPopWindow addToMusicMenuPopWindow;
	private SharePopWindow  issuePopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_play_queue);
		init();
		getSongInfo(this);
	}
	private void init(){
		 
		 try {
			// Built inside try/catch, so this field can stay null if construction fails; the
			// add-to-menu branch checks for that before use.
			addToMusicMenuPopWindow=new Add2MusicMenuPopWindow(this, findViewById(R.id.ll_play_queue), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		issuePopWindow=new SharePopWindow(this, findViewById(R.id.ll_play_queue), null);
		managerPlayQueue=new ManagerPlayQueue();
		// The manager is set up for the current App.USER_ID before the queue is read from it.
		managerPlayQueue.init(this, App.USER_ID);
		songInQueues=managerPlayQueue.getPlayQueue();
		lv=(SwipeListView) findViewById(R.id.lv);
		lv.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        lv.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        // The left offset depends on the screen width, less 80 passed through Tools.DPtoPX, so the
        // swipe distance adapts to each device.
        lv.setOffsetLeft(App.SCREEN_WIDHT - Tools.DPtoPX(this, 80));
        lv.setAnimationTime(0);
        lv.setSwipeOpenOnLongPress(false);
		lv.setSwipeListViewListener(new BaseSwipeListViewListener() {
		    @Override
		    public void onClickFrontView(int position) {

		    }

		    @Override
		    public void onDismiss(int[] reverseSortedPositions) {
		    	// Runs after lv.dismiss in the delete branch; reloading from the manager makes the
		    	// adapter drop the song deleteSong already removed from the stored queue.
		    	songInQueues= managerPlayQueue.getPlayQueue();
		    	playQueueAd.setSongInQueues(songInQueues);
		    	playQueueAd.notifyDataSetChanged();
		    }
		});
		playQueueAd=new PlayQueueAdpter(this, issuePopWindow, songInQueues);
		// Taps on row buttons come back to btnClickListener along with the row position.
		playQueueAd.setItemBtnClickListener(this);
		lv.setAdapter(playQueueAd);
	}
	private View.OnClickListener leftListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finishCurrentAc();
		}
	};
	private View.OnClickListener rightListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isShowDelete=!isShowDelete;
			playQueueAd.setShowDelete(isShowDelete);
			playQueueAd.notifyDataSetChanged();
		}
	};

	@Override
	public void btnClickListener(View view, int position) {
		// requestSuccess reads the tapped song's id and iv_collect when the response arrives, so
		// both are set before any request is sent.
		currentPosition=position;
		if(R.id.iv_collect==view.getId()){
			// Login state is kept as a string in LocalDbApi, and a missing key counts as "false",
			// so a user who is not logged in is sent to the login screen and no request is made.
			if("false".equals(LocalDbApi.getString("isLogin", "false"))){
				showLD();
			}else{
				iv_collect=(ImageView) view;
				String trackId=songInQueues.get(position).songId;
				collectSongId=trackId;

				// The song's current collected flag picks the request: a collected song sends
				// DeleteSingCollect, any other sends InsertSingCollect, and requestSuccess
				// branches on those same sign names.
				if(songInQueues.get(position).isCollected()){
					DataService.getInstance().DeleteSingCollect(handler_request, App.USER_ID, trackId);
				}else{
					DataService.getInstance().InsertSingCollect(handler_request, App.USER_ID, trackId);
				}

			}
			
		}else if(R.id.iv_add_gedan==view.getId()){
			if("false".equals(LocalDbApi.getString("isLogin", "false"))){
				showLD();
			}else{
				// Null here means the constructor threw in init, so the tap is ignored.
				if(addToMusicMenuPopWindow!=null){
					addToMusicMenuPopWindow.setDtHotTrack(songInQueues.get(position).songId, songInQueues.get(position).artistPhoto, songInQueues.get(position).songName, songInQueues.get(position).artistName);
					addToMusicMenuPopWindow.show();
				}
			}
		}else if(R.id.tv_delete==view.getId()){
			if(songInQueue!=null){
				// The deleted song is the one currently reported, so ACTION_PAUSE is sent before it
				// is removed.
				if(songInQueue.songId.equals(songInQueues.get(position).songId)){
					sendPlayAction(PlayerService.ACTION_PAUSE);
					MobclickAgent.onEvent(this, "播放暂停");
				}
				// Order matters: the song leaves the stored queue first, then ACTION_DELETE goes
				// to the player service, and last the open row is closed and dismissed, which
				// triggers onDismiss to reload the list.
				managerPlayQueue.deleteSong(songInQueues.get(position).songId);
				sendPlayAction(PlayerService.ACTION_DELETE);
				MobclickAgent.onEvent(this, "重新播放");
				lv.closeAnimate(currentPosition);
				lv.dismiss(currentPosition);
			}
		}

	}
	private void prepareSong(String songId){
		Intent intent=new Intent(this,PlayerService.class);
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);
		ManagerPlayQueue managerPlayQueue=new ManagerPlayQueue();
		managerPlayQueue.init(this, App.USER_ID);
		ArrayList<SongInQueue> playQueues = managerPlayQueue.getPlayQueue();
		for(int i=0;i<playQueues.size();i++){
			if(songId.equals(playQueues.get(i).songId)){
				intent.putExtra("play_song_index", i);
				break;
			}
		}
		startService(intent);
		
	}
	/**
	 * Reuses the shared App.serviceIntent, so each call overwrites the play_action extra left by
	 * the previous action.
	 */
	private void sendPlayAction(int action){
		App.serviceIntent.putExtra("play_action", action);
		startService(App.serviceIntent);
	}
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		 // Both branches set the stored collected flag for collectSongId, swap the tapped icon and
		 // reload the queue, so each row's flag matches what the server accepted.
		 if(sign.equals("InsertSingCollect")){
			 managerPlayQueue.changeCollectStatusBySongId(collectSongId,true);
			 Tools.Toast(this, getString(R.string.success_collect_song));
			 iv_collect.setImageResource(R.drawable.gedan_collect_select);
			 songInQueues= managerPlayQueue.getPlayQueue();
			 playQueueAd.setSongInQueues(songInQueues);
			 playQueueAd.notifyDataSetChanged();
		 }else if("DeleteSingCollect".equals(sign)){
		 	managerPlayQueue.changeCollectStatusBySongId(collectSongId,false);
		 	Tools.Toast(this, getString(R.string.success_delete_collect_song));
		 	iv_collect.setImageResource(R.drawable.gedan_collect_nomal);
			 songInQueues= managerPlayQueue.getPlayQueue();
			 playQueueAd.setSongInQueues(songInQueues);
			 playQueueAd.notifyDataSetChanged();
		 }
		
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		
	}

	@Override
	protected String setActivityName() {
		return "播放队列";
	}
	@Override
	public void setSongInfo(Intent intent) {
		// Stores the reported song for the delete branch, which compares it with the row's song
		// id.
		songInQueue=(SongInQueue) intent.getSerializableExtra("songInQueue");
	}
}
