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
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

/**
 * Grid of new albums, two square covers a row with name and artist. The cells take no clicks;
 * the grid's OnItemClickListener opens the album.
 */
public class AblumListAdapter extends BaseAdapter{
	private int iv_width;
	private LayoutInflater layoutInflater;
	private ArrayList<AlbumItem> dtAlbums;
	private Context context;
	public AblumListAdapter(Context context,ArrayList<AlbumItem> dtAlbums){
		layoutInflater=LayoutInflater.from(context);
		this.dtAlbums=dtAlbums;
		this.context=context;
	}

	public void setDtAlbums(ArrayList<AlbumItem> dtAlbums) {
		this.dtAlbums = dtAlbums;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dtAlbums) ? dtAlbums.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.ac_album_list_item, null);
			holder=new Holder();
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_artist_name=(TextView) convertView.findViewById(R.id.tv_artist_name);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		AlbumItem dtAlbum=dtAlbums.get(position);
		if(dtAlbum!=null){
			holder.tv_name.setText(dtAlbum.getAlbumName());
			holder.tv_artist_name.setText(dtAlbum.getSingName());
			// Two columns share the screen width minus a 10 dp gap; read on every bind, since the
			// width may be measured after the adapter is made.
			iv_width=(App.SCREEN_WIDHT-Tools.DPtoPX(context, 10))/2;
			holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, iv_width));
			Tools.loadImageBitmap(dtAlbum.getAlbumPhoto(), holder.iv);
		}
		return convertView;
	}
	
	class Holder{
		TextView tv_name;
		TextView tv_artist_name;
		ImageView iv;
	}
}
