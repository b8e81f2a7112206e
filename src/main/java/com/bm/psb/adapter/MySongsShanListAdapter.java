/*
 * Shows SongsShanBean rows, each with a cover, a name, a text line and several action views. Every
 * action view and the row background send the same callback, the clicked view and the position, to
 * one ItemBtnClickListener, so the listener tells the actions apart by the view. The isVis and
 * isOtherUser flags are read while binding and only hide views. setDataTracks swaps the backing
 * list without a refresh.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class MySongsShanListAdapter extends BaseAdapter {
	private boolean isVis;//为true时隐藏播放摁钮，分享图标换为箭头
	private ArrayList<SongsShanBean> dataSongsShanBean;
	private LayoutInflater layoutInflater;
	private ItemBtnClickListener itemBtnClickListener;
	/**
	 * A message with what == 1234 refreshes the list on the thread whose Looper the Handler was
	 * bound to at construction.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1234) {
				notifyDataSetChanged();
			}
		}
	};
	private int iv_width;
	private Context context;
	public boolean isOtherUser() {
		return isOtherUser;
	}
	/**
	 * Read during binding only, so rows already drawn change only after notifyDataSetChanged.
	 */
	public void setOtherUser(boolean isOtherUser) {
		this.isOtherUser = isOtherUser;
	}
	private boolean isOtherUser;
	public void setView(boolean isVis){
		this.isVis = isVis;
	}
	public MySongsShanListAdapter(Context context, ArrayList<SongsShanBean> dataTracks) {
		layoutInflater = LayoutInflater.from(context);
		this.dataSongsShanBean = dataTracks;
		this.context=context;
		// Cover side is a quarter of the screen width; for example 1080 / 4 = 270 pixels.
		iv_width = App.SCREEN_WIDHT / 4;
	}

	/**
	 * Only the reference is replaced; notifyDataSetChanged must follow for the list to redraw.
	 */
	public void setDataTracks(ArrayList<SongsShanBean> dataTracks) {
		this.dataSongsShanBean = dataTracks;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dataSongsShanBean) ? dataSongsShanBean.size() : 0;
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
		final Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_my_collect_songshan_item, null);
			holder = new Holder();
			holder.ll_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_bg);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_change_name = (TextView) convertView.findViewById(R.id.tv_change_name);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null element leaves the recycled row's old contents and listeners in place.
		SongsShanBean dataTrack = dataSongsShanBean.get(position);
		if (dataTrack != null) {
			// A new LayoutParams is created on every bind.
			holder.iv_photo.setLayoutParams(new LinearLayout.LayoutParams(iv_width, iv_width));
			Tools.loadImageBitmap(dataTrack.getAlbumPhoto(), holder.iv_photo);
			holder.tv_name.setText(dataTrack.getSongshanName());
			holder.tv_content.setText(dataTrack.getSingCount());
				// Neither flag makes a view visible again, so clearing a flag later leaves rows
				// bound earlier with the play, share or delete views still hidden or changed.
				if (isVis) {
					holder.iv_play.setVisibility(View.INVISIBLE);
					holder.iv_share.setImageResource(R.drawable.youjiantou);
				}
				if (isOtherUser) {
				holder.iv_share.setVisibility(View.GONE);
				holder.tv_delete.setVisibility(View.GONE);
				}
				
			// The share, delete, rename, play and row-background listeners below all send the same
			// callback and differ only in the view passed.
			holder.iv_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
				}
			});
			holder.tv_change_name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
				}

			});
			holder.iv_play.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
				}
			});
			holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * One listener serves every action view in all rows; setting another replaces it.
	 */
	public void setOnCollectSongListener(ItemBtnClickListener listener) {
		itemBtnClickListener = listener;
	}

	class Holder {
		ImageView iv_photo, iv_share, iv_play;
		TextView tv_name, tv_content, tv_delete, tv_change_name;
		LinearLayout ll_item_bg;
	}

}
