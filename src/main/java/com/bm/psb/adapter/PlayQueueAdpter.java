/*
 * Lists the songs of a play queue with artist photo, song and artist names, and a collect icon
 * drawn from each entry's collected flag. Taps on collect, add-to-list and delete go to one
 * ItemBtnClickListener with the row position. A tap on the play area starts PlayerService with a
 * play action. Before that it reloads the queue for App.USER_ID through ManagerPlayQueue to find
 * the song's index.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongInQueue;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.service.PlayerService;
import com.bm.psb.util.ManagerPlayQueue;
import com.bm.psb.util.Tools;
import com.bm.psb.view.SharePopWindow;

import java.util.ArrayList;

public class PlayQueueAdpter extends BaseAdapter {
	private SharePopWindow issuePopWindow;
	private ArrayList<SongInQueue> songInQueues;
	private LayoutInflater layoutInflater;
	private ItemBtnClickListener itemBtnClickListener;
	private boolean isShowDelete;
	private Context context;

	public PlayQueueAdpter(Context context, SharePopWindow issuePopWindow,
			ArrayList<SongInQueue> songInQueues) {
		layoutInflater = LayoutInflater.from(context);
		if (issuePopWindow != null) {
			this.issuePopWindow = issuePopWindow;
		}
		this.songInQueues = songInQueues;
		this.context = context;
	}

	public void setSongInQueues(ArrayList<SongInQueue> songInQueues) {
		this.songInQueues = songInQueues;
	}

	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(songInQueues) ? songInQueues.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Fresh rows are inflated and their child views cached in a holder; recycled rows reuse
		// that holder.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.item_play_queue, null);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.ll_play = (LinearLayout) convertView
					.findViewById(R.id.ll_play);
			holder.iv_collect = (ImageView) convertView
					.findViewById(R.id.iv_collect);
			holder.iv_add_gedan = (ImageView) convertView
					.findViewById(R.id.iv_add_gedan);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Tags the collect icon with the current position so handlers can read which row it
		// belongs to.
		holder.iv_collect.setTag(position);
		// The entry is dereferenced here before the null check below, so every list entry must be
		// non-null.
		if (songInQueues.get(position).isCollected()) {
			holder.iv_collect
					.setImageResource(R.drawable.gedan_collect_select);
		} else {
			holder.iv_collect
					.setImageResource(R.drawable.gedan_collect_nomal);
		}
		
		final SongInQueue info = songInQueues.get(position);

		if (info != null) {
			App.LoadImage(info.artistPhoto, holder.iv);
			holder.tv_name.setText(info.songName);
			holder.tv_user_name.setText(info.artistName);

			holder.iv_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
					
				}
			});

			// Plays by song id rather than position, since the queue index is looked up again in
			// prepareSong.
			holder.ll_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					prepareSong(info.songId);
				}
			});
			
			holder.iv_add_gedan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
			
			// Delete shares the listener with collect and add; the receiver tells them apart by
			// the view passed in.
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
				}
			});
			
		}

		return convertView;
	}

	/**
	 * 准备播放歌曲
	 * 
	 * @param songId
	 */
	private void prepareSong(String songId) {
		// prepare play music
		Intent intent = new Intent(context, PlayerService.class);
		// The action extra is always set; the index extra is added only if the song is found
		// below.
		intent.putExtra("play_action", PlayerService.ACTION_PLAY);

		// A new manager is built and initialised on every tap, so the index comes from the queue
		// as stored now, not from this adapter's list.
		ManagerPlayQueue managerPlayQueue = new ManagerPlayQueue(context,
				App.USER_ID);
		managerPlayQueue.init(context, App.USER_ID);
		ArrayList<SongInQueue> playQueues = managerPlayQueue.getPlayQueue();
		// Linear search that stops at the first matching id. songId must be non-null. If nothing
		// matches, the intent carries no play_song_index and the service receives only the action.
		for (int i = 0; i < playQueues.size(); i++) {
			if (songId.equals(playQueues.get(i).songId)) {
				intent.putExtra("play_song_index", i);
				break;
			}
		}
		// startService delivers the intent to the service whether or not it is already running.
		context.startService(intent);
	}

	public void setItemBtnClickListener(ItemBtnClickListener itemBtnClickListener) {
		this.itemBtnClickListener = itemBtnClickListener;
	}
	
	private void changeColor(int position, View convertView, Holder holder){
	}

	class Holder {
		public LinearLayout ll_play;
		public TextView tv_delete;
		ImageView iv;
		TextView tv_name;
		TextView tv_user_name;
		ImageView iv_collect;
		ImageView iv_add_gedan;
	}
}
