/*
 * Binds SongsShanBean entries to recycled rows showing a square photo and a name. A tap on a row's
 * background passes the view and position to the listener set through setOnCollectSongListener. A
 * Handler on the constructing thread refreshes the list when it receives message what 1234.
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

public class SongsShanListAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	
	private ArrayList<SongsShanBean> dataSongsShanBean;
	
	private Context context;
	
	private int iv_width;
	
	private ItemBtnClickListener itemBtnClickListener;
	
	private boolean isOtherUser;

	public boolean isOtherUser() {
		return isOtherUser;
	}

	public void setOtherUser(boolean isOtherUser) {
		this.isOtherUser = isOtherUser;
	}
	
	private boolean isVis;
	
	public void setView(boolean isVis){
		this.isVis=isVis;
	}
	
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// No Looper is passed, so this runs on the thread that created the adapter; any other
			// what value is ignored.
			if(msg.what==1234){
				SongsShanListAdapter.this.notifyDataSetChanged();
			}
		}

	};
	
	public SongsShanListAdapter(Context context, ArrayList<SongsShanBean> dataTracks) {
		layoutInflater = LayoutInflater.from(context);
		this.dataSongsShanBean=dataTracks;
		this.context = context;
		// This is the side of the square photo, a quarter of the screen width, for example 1080 /
		// 4 = 270 pixels. It is fixed at construction.
		iv_width = App.SCREEN_WIDHT / 4;
	}
	
	/**
	 * This only swaps the reference; rows change once notifyDataSetChanged runs, for example
	 * through the 1234 message.
	 */
	public void setDataTracks(ArrayList<SongsShanBean> dataTracks){
		this.dataSongsShanBean=dataTracks;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dataSongsShanBean)?dataSongsShanBean.size():0;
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
		Holder holder = null;
		// A fresh row is inflated and its views are cached in a Holder on the tag; a recycled row
		// reads that Holder back.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_collect_songshan_item, null);
			holder = new Holder();
			holder.ll_item_bg=(LinearLayout) convertView.findViewById(R.id.ll_item_bg);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_photo=(ImageView) convertView.findViewById(R.id.iv_photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder)  convertView.getTag();
		}
		SongsShanBean dataTrack = dataSongsShanBean.get(position);
		// A null entry skips binding, so the row keeps what its view already shows.
		if (dataTrack != null) {
			holder.iv_photo.setLayoutParams(new LinearLayout.LayoutParams(iv_width, iv_width));
			Tools.loadImageBitmap(dataTrack.getAlbumPhoto(), holder.iv_photo);
			holder.tv_name.setText(dataTrack.getSongshanName());
			// The count text is set but then hidden with GONE on every bind, so it takes no space
			// in the row.
			holder.tv_content.setText(dataTrack.getSingCount());
			holder.tv_content.setVisibility(View.GONE);
			// This is re-set on each bind so the captured position belongs to the item now shown;
			// with no listener set, taps do nothing.
			holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
		}
		return convertView;
	}
	
	
	public void setOnCollectSongListener(ItemBtnClickListener itemBtnClickListener){
		this.itemBtnClickListener = itemBtnClickListener;
	}
	
	class Holder {
		LinearLayout ll_item_bg;
		TextView tv_name;
		TextView tv_content;
		ImageView iv_photo;
		
	}
}
