/*
 * A list adapter for albums: each row shows the singer and album name and a square cover loaded
 * through App.LoadImage. Tapping either the whole row or the play area opens AlbumDetailActivity
 * with the album id, the album name and an "AlbumSkip" extra, then applies a slide-in and fade-out
 * transition. The context must be an Activity, because the click handlers cast it in order to
 * override the transition.
 */
package com.bm.psb.adapter;

import android.app.Activity;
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
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class ArtistAblumListAdapter extends BaseAdapter{
	private int iv_width;
	private LayoutInflater layoutInflater;
	private ArrayList<AlbumItem> dtAlbums;
	private Context context;
	public ArtistAblumListAdapter(Context context,ArrayList<AlbumItem> dtAlbums){
		layoutInflater=LayoutInflater.from(context);
		this.dtAlbums=dtAlbums;
		this.context=context;
		// The cover is a square a quarter of the screen width, fixed once here; for example, 1080
		// px gives a 270 px cover, and integer division drops any remainder.
		iv_width=App.SCREEN_WIDHT/4;
	}
	public ArrayList<AlbumItem> getDtAlbums() {
		return dtAlbums;
	}

	/**
	 * This only replaces the list; redrawing needs a separate notifyDataSetChanged call.
	 */
	public void setDtAlbums(ArrayList<AlbumItem> dtAlbums) {
		this.dtAlbums = dtAlbums;
	}

	@Override
	public int getCount() {
		// An empty list, as judged by Tools.isEmptyList, gives zero rows.
		return !Tools.isEmptyList(dtAlbums) ? dtAlbums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0; the click handlers use the captured album
		// object instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ac_artist_album_item, null);
			holder=new Holder();
			holder.ll_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_album_item);
			holder.ll_add_play = (LinearLayout) convertView.findViewById(R.id.ll_add_play);
			holder.tv_artist_name=(TextView) convertView.findViewById(R.id.tv_artist_name);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// The album is final so the click listeners created below can capture it for the intent
		// extras.
		final AlbumItem dtAlbum=dtAlbums.get(position);
		if(dtAlbum!=null){
			holder.tv_artist_name.setText(dtAlbum.getSingName());
			holder.tv_name.setText(dtAlbum.getAlbumName());
			// The text is set and then hidden straight away, so this label never appears in rows
			// built by this adapter.
			holder.tv_content.setText("首");
			holder.tv_content.setVisibility(View.GONE);
			// New square params are applied on every bind, so a recycled view always gets the
			// width computed in the constructor.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iv_width, iv_width);
			holder.iv.setLayoutParams(params);
			App.LoadImage(dtAlbum.getAlbumPhoto(), holder.iv);
			holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap starts a new AlbumDetailActivity; the album id and name identify
					// the album to show.
					Intent intent = new Intent(context, AlbumDetailActivity.class);
					intent.putExtra("AlbumId", dtAlbum.getAlbumId());
					intent.putExtra("AlbumName", dtAlbum.getAlbumName());
					// The extra's value is the same string as its key, and both click targets send
					// exactly the same three extras.
					intent.putExtra("AlbumSkip", "AlbumSkip"); 
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
				}
			});
			
			// The play area uses the same navigation as the row background, so tapping either
			// target opens the same screen.
			holder.ll_add_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AlbumDetailActivity.class);
					intent.putExtra("AlbumId", dtAlbum.getAlbumId());
					intent.putExtra("AlbumName", dtAlbum.getAlbumName());
					intent.putExtra("AlbumSkip", "AlbumSkip"); 
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
				}
			});
		}
		return convertView;
	}
	
	class Holder{
		LinearLayout ll_item_bg;//整个item背景布局
		LinearLayout ll_add_play;//播放图标布局
		TextView tv_artist_name;
		TextView tv_name;
		TextView tv_content;
		ImageView iv;
		
	}
}
