/*
 * Binds a list of CollocationBean outfits to grid cells, reusing recycled views through the Holder
 * kept in each view's tag. setDtAlbums only replaces the list reference, so the caller must call
 * notifyDataSetChanged afterwards for the grid to redraw.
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
import com.bm.psb.bean.CollocationBean;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

/**
 * Grid of outfits in two image columns with their names. The cells take no clicks; the grid's
 * OnItemClickListener opens the shop page.
 */
public class ShopListAdapter extends BaseAdapter {

	private ArrayList<CollocationBean> dtCollocationBean;

	private Context context;

	private LayoutInflater layoutInflater;

	private int iv_width;

	public ShopListAdapter(Context context, ArrayList<CollocationBean> dtAlbums) {
		this.dtCollocationBean = dtAlbums;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setDtAlbums(ArrayList<CollocationBean> dtAlbums) {
		this.dtCollocationBean = dtAlbums;
	}

	@Override
	public int getCount() {
		// When Tools.isEmptyList reports the list empty, the grid gets zero cells and getView is
		// not asked for any position.
		return !Tools.isEmptyList(dtCollocationBean) ? dtCollocationBean.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return fixed placeholders, so a click handler can only use
		// the position to index its own copy of the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_shop_list_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null entry skips the binding, so a recycled cell keeps the name and picture of
		// whatever it showed before.
		CollocationBean collocationBean = dtCollocationBean.get(position);
		if (collocationBean != null) {
			holder.tv_name.setText(collocationBean.getCollocation_Name());
			// Two columns share the screen width minus a 10 dp gap; the picture keeps the shop's
			// 640:740 ratio.
			iv_width = (App.SCREEN_WIDHT - Tools.DPtoPX(context, 10)) / 2;
			// Integer maths with multiplication first: on a 1080 px screen where 10 dp is 30 px,
			// iv_width is 525 and h is 525*740/640 = 607.
			int h = iv_width * 740 / 640;
			holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, h));
			Tools.loadImageBitmap(collocationBean.getCollocation_ImgUrl(), holder.iv);
		}
		return convertView;
	}

	class Holder {
		TextView tv_name;
		ImageView iv;
	}

}
