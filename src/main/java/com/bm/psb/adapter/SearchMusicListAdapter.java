/*
 * Binds SeachBean search results to ListView rows, each with a square picture and one or two text
 * lines chosen by the bean's type string. getView reuses rows through Holder and sends a row tap,
 * with its position, to the listener set by setOnCollectSongListener. setDataTracks only swaps the
 * list reference, so the caller still has to trigger notifyDataSetChanged.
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
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.SeachBean;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class SearchMusicListAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	
	private ArrayList<SeachBean> dataTracks;
	
	private Context context;
	
	private int iv_width;
	
	private ItemBtnClickListener itemBtnClickListener;
	/**
	 * No Looper is passed, so this Handler is bound to the thread that builds the adapter. Only
	 * what 1 refreshes the list; any other message is ignored.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				SearchMusicListAdapter.this.notifyDataSetChanged();
			}
		}

	};
	ListView lv;
	public SearchMusicListAdapter(Context context,ListView lv, ArrayList<SeachBean> dataTracks) {
		layoutInflater = LayoutInflater.from(context);
		this.dataTracks=dataTracks;
		this.context = context;
		// This is the side of the square picture box, for example 1080 / 4 = 270 pixels. It is
		// read once here, so a later change to App.SCREEN_WIDHT is not picked up.
		iv_width = App.SCREEN_WIDHT / 4;
		this.lv=lv;
	}
	
	public void setDataTracks(ArrayList<SeachBean> dataTracks){
		this.dataTracks=dataTracks;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dataTracks)?dataTracks.size():0;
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
		// A null convertView is a fresh row, so it is inflated and its child views are cached in a
		// Holder on the tag. A recycled row already carries that Holder.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_search_music_list_item, null);
			holder = new Holder();
			holder.iv_music_photo = (ImageView) convertView.findViewById(R.id.iv_music_photo);
			holder.tv_music_name=(TextView) convertView.findViewById(R.id.tv_music_name);
			holder.tv_artist_name=(TextView) convertView.findViewById(R.id.tv_artist_name);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.ll_music_photo=(LinearLayout) convertView.findViewById(R.id.ll_music_photo);
			convertView.setTag(holder);
		} else {
			holder = (Holder)  convertView.getTag();
		}
		// A null entry skips all binding, so the row keeps whatever its view already shows.
		SeachBean dataTrack = dataTracks.get(position);
		if (dataTrack != null) {
			String type=dataTrack.getType();
			holder.ll_music_photo.setLayoutParams(new LinearLayout.LayoutParams(iv_width, iv_width));
			// Type "1" shows only the singer name and head photo, and hides the second line with
			// INVISIBLE, which keeps its space. Types "2" and "3" make that line visible again,
			// which matters because rows are recycled across types. Any other type leaves the text
			// and picture untouched.
			if("1".equals(type)){
				
				holder.tv_artist_name.setText(dataTrack.getSingName());
				holder.tv_music_name.setVisibility(View.INVISIBLE);
				Tools.loadHeadImageBitmap(dataTrack.getSingPhoto(), holder.iv_music_photo);
			}else if("2".equals(type)){
				
				holder.tv_artist_name.setText(dataTrack.getSingName());
				holder.tv_music_name.setVisibility(View.VISIBLE);
				
				Tools.loadImageBitmap(dataTrack.getAlbumPhoto(), holder.iv_music_photo);
				holder.tv_music_name.setText("《"+dataTrack.getAlbumName()+"》");

			}else if("3".equals(type)){
				
				holder.tv_artist_name.setText(dataTrack.getTracksName());
				holder.tv_music_name.setVisibility(View.VISIBLE);
				
				Tools.loadImageBitmap(dataTrack.getAlbumPhoto(), holder.iv_music_photo);
				holder.tv_music_name.setText(dataTrack.getSingName());

				
			}
			
			// A new listener is set on every bind so that the captured position matches the item
			// now in this recycled row.
			holder.ll_item.setOnClickListener(new View.OnClickListener() {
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
		ImageView iv_music_photo;
		TextView tv_music_name;
		TextView tv_artist_name;
		LinearLayout ll_item;
		LinearLayout ll_music_photo;
	}
}
