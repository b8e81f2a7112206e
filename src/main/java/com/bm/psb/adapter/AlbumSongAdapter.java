/*
 * A list adapter that shows each DataTrack as a row with its trimmed track name and singer name,
 * reusing row views through a Holder stored as the view tag. Clicks on the row background and on
 * the ll_add_songshan area are both reported to one ItemBtnClickListener with the clicked view and
 * position, so the listener tells them apart by the view. A row click first closes the
 * Add2MusicMenuPopWindow if it is showing.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.bean.DataTrack;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;

import java.util.ArrayList;

public class AlbumSongAdapter extends BaseAdapter{
	private Add2MusicMenuPopWindow addToMusicMenuPopWindow;
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<DataTrack> dataTracks;
	private ItemBtnClickListener itemBtnClickListener;
	public String artistName=null;
	public AlbumSongAdapter(Context context,ArrayList<DataTrack> dataTracks,String artistName,Add2MusicMenuPopWindow addToMusicMenuPopWindow){
		this.dataTracks=dataTracks;
		this.context=context;
		this.artistName=artistName;
		layoutInflater=LayoutInflater.from(context);
		this.addToMusicMenuPopWindow=addToMusicMenuPopWindow;
	}

	/**
	 * This only swaps the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDataTracks(ArrayList<DataTrack> dataTracks){
		this.dataTracks=dataTracks;
	}
	@Override
	public int getCount() {
		// When Tools.isEmptyList reports the list empty, the adapter shows zero rows and getView
		// is not asked for any position.
		return !Tools.isEmptyList(dataTracks) ? dataTracks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so listeners find the track by indexing
		// the list with the reported position.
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
			// The row is inflated without a parent, and each new view gets a Holder so recycled
			// views skip the findViewById lookups.
			convertView=layoutInflater.inflate(R.layout.ac_album_item_song, null);
			holder=new Holder();
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_artist_name=(TextView) convertView.findViewById(R.id.tv_artist_name);
			holder.iv_add=(ImageView) convertView.findViewById(R.id.iv_add);
			holder.iv_play=(ImageView) convertView.findViewById(R.id.iv_play);
			holder.ll_add_songshan=(LinearLayout) convertView.findViewById(R.id.ll_add_songshan);
			holder.ll_add_play=(LinearLayout) convertView.findViewById(R.id.ll_add_play);
			// The RelativeLayout field is bound to the layout id ll_album_item1, and it is the
			// view that takes the whole-row click.
			holder.rl_album_item_bg=(RelativeLayout) convertView.findViewById(R.id.ll_album_item1);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// A null entry leaves a recycled view showing the text and listeners of the row it last
		// displayed.
		DataTrack dataTrack=dataTracks.get(position);
		if(dataTrack!=null){
			// trim() is called directly, so the track name and the singer name must not be null.
			String name=dataTrack.getTracksName().trim();
			holder.tv_name.setText(name);
			String singName=dataTrack.getSingName().trim();
			holder.tv_artist_name.setText(singName);
			// Listeners are recreated on every bind, so the captured position is the current row
			// and not the one this recycled view first showed.
			holder.ll_add_songshan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemBtnClickListener!=null){
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
			holder.rl_album_item_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the listener runs, so a row tap both closes an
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
		TextView tv_name;
		TextView tv_artist_name;
		ImageView iv_add;
		ImageView iv_play;
		LinearLayout ll_add_songshan;
		LinearLayout ll_add_play;
		LinearLayout ll_album_item;
		RelativeLayout rl_album_item_bg;
	}
}
