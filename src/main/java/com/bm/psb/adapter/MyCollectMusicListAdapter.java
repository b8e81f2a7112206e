/*
 * A list adapter for collected tracks. Each row shows a square album photo a quarter of the screen
 * width, the track and singer names, an add icon and a delete label. The delete label, the add
 * icon and the front layout all report to one ItemBtnClickListener with the clicked view and
 * position, so the listener tells the actions apart by view. A front click first dismisses the
 * Add2MusicMenuPopWindow if one was supplied and is showing. isOtherUser is only stored and
 * exposed for callers; getView does not read it.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;

import java.util.ArrayList;

public class MyCollectMusicListAdapter extends BaseAdapter{
	private Add2MusicMenuPopWindow addToMusicMenuPopWindow;
	private boolean isOtherUser;
	public boolean isOtherUser() {
		return isOtherUser;
	}
	public void setOtherUser(boolean isOtherUser) {
		this.isOtherUser = isOtherUser;
	}
	private int iv_width=0;
	private Context context;
	private LayoutInflater layoutInflater;
	private ItemBtnClickListener itemBtnClickListener;
	private ArrayList<DataTrack> dataTracks;
	/**
	 * With this constructor the popup stays null, so front clicks only report to the listener.
	 */
	public MyCollectMusicListAdapter(Context context,ArrayList<DataTrack> dataTracks){
		this.layoutInflater=LayoutInflater.from(context);
		this.dataTracks=dataTracks;
		this.context=context;
		// For example, a 1080 px screen gives a 270 px square photo, computed once here.
		iv_width=App.SCREEN_WIDHT/4;
	}
	public MyCollectMusicListAdapter(Context context,ArrayList<DataTrack> dataTracks,Add2MusicMenuPopWindow addToMusicMenuPopWindow){
		this.layoutInflater=LayoutInflater.from(context);
		this.dataTracks=dataTracks;
		this.context=context;
		iv_width=App.SCREEN_WIDHT/4;
		this.addToMusicMenuPopWindow=addToMusicMenuPopWindow;
	}
	/**
	 * This swaps the list reference only; the caller must notify the adapter to redraw.
	 */
	public void setDataTracks(ArrayList<DataTrack> dataTracks){
		this.dataTracks=dataTracks;
	}
	@Override
	public int getCount() {
		// When Tools.isEmptyList treats the list as empty, the adapter shows zero rows.
		return !Tools.isEmptyList(dataTracks) ? dataTracks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so clicks are resolved through the reported
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ac_my_collect_music_list_item, null);
			holder=new Holder();
			holder.ll_front=(LinearLayout) convertView.findViewById(R.id.front);
			holder.iv_music_photo=(ImageView) convertView.findViewById(R.id.iv_music_photo);
			holder.tv_music_name=(TextView) convertView.findViewById(R.id.tv_music_name);
			holder.tv_artist_name=(TextView) convertView.findViewById(R.id.tv_artist_name);
			holder.iv_add=(ImageView) convertView.findViewById(R.id.iv_add_play);
			holder.tv_delete=(TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		DataTrack dataTrack=dataTracks.get(position);
		if(dataTrack!=null){
			// New square params are applied on every bind, so recycled rows keep the constructor's
			// size.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iv_width, iv_width);
			holder.iv_music_photo.setLayoutParams(params);
			Tools.loadImageBitmap(dataTrack.getAlbumPhoto(), holder.iv_music_photo);
			// The no_picture background is only set when the photo view has none; a recycled view
			// keeps whatever background it already has.
			if(holder.iv_music_photo.getBackground()==null){
				holder.iv_music_photo.setBackgroundResource(R.drawable.no_picture);
			}
			
			// All three listeners are recreated per bind so the captured position belongs to the
			// row currently shown.
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(itemBtnClickListener!=null){
						itemBtnClickListener.btnClickListener(view, position);
					}
				}
			});
			holder.tv_music_name.setText(dataTrack.getTracksName());
			holder.tv_artist_name.setText(dataTrack.getSingName());
			holder.iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemBtnClickListener!=null){
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
			
			holder.ll_front.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menu is closed before the click is reported, so a row tap both closes an
					// open menu and reports the row.
					if(addToMusicMenuPopWindow!=null){
						if(addToMusicMenuPopWindow.isShowing()){
							addToMusicMenuPopWindow.dismiss();
						}
					}
					if(itemBtnClickListener!=null){
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
		}
		return convertView;
	}
	
	public void setOnCollectSongListener(ItemBtnClickListener itemBtnClickListener){
		this.itemBtnClickListener=itemBtnClickListener;
	}
	
	class Holder{
		LinearLayout ll_front;
		ImageView iv_music_photo;
		TextView tv_music_name;
		TextView tv_artist_name;
		ImageView iv_add;
		TextView tv_delete;
	}
}
