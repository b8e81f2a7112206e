/*
 * Shows saved collocation items as recycled rows with a name, a picture and a delete control. Both
 * the delete control and the row background report taps to one ItemBtnClickListener with the row
 * position, and the listener tells them apart by the View it receives. setOtherUser(true) hides
 * the delete control from the next bind onward.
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
import com.bm.psb.bean.ProductCollectBean;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class ShopCollectListAdapter extends BaseAdapter {
	
	
	private ArrayList<ProductCollectBean> dtCollocationBean;
	
	private Context context;
	
	private LayoutInflater layoutInflater;

	private int iv_width;
	
	private boolean isOtherUser;
	
	private ItemBtnClickListener itemBtnClickListener;

	public boolean isOtherUser() {
		return isOtherUser;
	}

	public void setOtherUser(boolean isOtherUser) {
		this.isOtherUser = isOtherUser;
	}
	
	public ShopCollectListAdapter(Context context, ArrayList<ProductCollectBean> dtAlbums) {
		this.dtCollocationBean = dtAlbums;
		this.context = context;
		// The picture is half the screen width after 10dp is taken off. For example, with a
		// 1080-pixel screen where 10dp is 30 pixels, (1080 - 30) / 2 = 525.
		iv_width = (App.SCREEN_WIDHT - Tools.DPtoPX(context, 10)) / 2;
		layoutInflater = LayoutInflater.from(context);
	}

	public ArrayList<ProductCollectBean> getDtAlbums() {
		return dtCollocationBean;
	}

	public void setDtAlbums(ArrayList<ProductCollectBean> dtAlbums) {
		this.dtCollocationBean = dtAlbums;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dtCollocationBean) ? dtCollocationBean.size() : 0;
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
	public View getView(final int position,View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflate and cache child views only for a fresh row; a recycled row reuses the Holder
		// stored in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_shopcollect_list_item, null);
			holder = new Holder();
			holder.ll_item_bg=(LinearLayout) convertView.findViewById(R.id.ll_item_bg);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_del=(TextView) convertView.findViewById(R.id.tv_delete_);
			holder.iv=(ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ProductCollectBean dtAlbum = dtCollocationBean.get(position);
		if (dtAlbum != null) {
			iv_width = (App.SCREEN_WIDHT - Tools.DPtoPX(context, 10)) / 2;
			// INVISIBLE rather than GONE keeps the row layout the same in both modes. The else
			// branch is needed to restore the control on rows recycled from the hidden state.
			if(isOtherUser){
				holder.tv_del.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_del.setVisibility(View.VISIBLE);
			}
			// Both listeners are re-set on every bind, so the captured position follows the item
			// now in this recycled row. With no listener set, taps do nothing.
			holder.tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
			holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
			holder.tv_name.setText(dtAlbum.getCollocation_Name());
			
			// The height keeps a 640:740 width-to-height ratio. Multiplying before dividing keeps
			// integer precision, for example 525 * 740 / 640 = 607.
			int h=iv_width*740/640;
			holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, h));
			
			
			Tools.loadImageBitmap(dtAlbum.getCollocation_ImgUrl(), holder.iv);
			
		}
		return convertView;
	}
	
	public void setOnCollectSongListener(ItemBtnClickListener itemBtnClickListener){
		this.itemBtnClickListener = itemBtnClickListener;
	}
	
	class Holder {
		LinearLayout ll_item_bg;
		TextView tv_name;
		TextView tv_del;
		ImageView iv;
		
	}

}
