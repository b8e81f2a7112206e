/*
 * Shows a grid of user types, each cell holding two images sized to one shared square computed
 * once from the screen width. Which image goes in which slot depends on whether the row's type id
 * matches the global App.USER_TYPE. A caller obtains the handler and sends message 1 with an
 * Integer position. That stores the type as App.USER_TYPE and calls notifyDataSetChanged, so every
 * cell rebinds and swaps its images to match the new selection.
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
import android.widget.ListAdapter;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.UserType;

import java.util.ArrayList;

public class MyStyleGridViewAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<UserType> userTypeList;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call and the
	 * handler reads it.
	 */
	ViewHolder holder;
	private LinearLayout.LayoutParams layoutParams;
	private MyStyleGridViewAdapter adapter;

	public MyStyleGridViewAdapter(Context context, ArrayList<UserType> userTypeList) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userTypeList = userTypeList;
		adapter = this;
		getImageItem();
	}

	private void getImageItem(){
		// Cell side is a third of App.SCREEN_WIDHT less 50, so a width of 1080 gives 1080/3 - 50 =
		// 310, a 310x310 square; it is computed only in the constructor, so later width changes
		// are not picked up.
		int wight = App.SCREEN_WIDHT/3 - 50;
		int height = wight;
		layoutParams = new LinearLayout.LayoutParams(wight, height);
	}
	
	@Override
	public int getCount() {
		// A null or empty list yields zero rows rather than throwing.
		return ((userTypeList != null && userTypeList.size() > 0) ? userTypeList.size() : 0);
	}

	@Override
	public Object getItem(int arg0) {
		return userTypeList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are inflated only when the list has none to recycle; recycled ones carry their
		// holder as the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_my_style_gv, null);
			holder = new ViewHolder();
			
			holder.iv_my_style_one = (ImageView) convertView.findViewById(R.id.iv_my_style_one);
			holder.iv_my_style_two = (ImageView) convertView.findViewById(R.id.iv_my_style_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both images share the same params object, so every cell gets the same square size.
		holder.iv_my_style_one.setLayoutParams(layoutParams);
		holder.iv_my_style_two.setLayoutParams(layoutParams);
		loadImage(position, holder.iv_my_style_one, holder.iv_my_style_two);

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_my_style_one;
		ImageView iv_my_style_two;
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the adapter.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// msg.obj must be an Integer list position; any other type fails the cast.
				App.USER_TYPE = userTypeList.get((Integer) msg.obj).getUserTypeId();
				// Loads into the first image of whichever row was bound last; notifyDataSetChanged
				// then rebinds every row through loadImage.
				App.LoadImage(userTypeList.get((Integer) msg.obj).getType_img_two(), holder.iv_my_style_one);
				
				adapter.notifyDataSetChanged();
				
				break;
			default:
				
				break;
			}
		}
	};

	public Handler getMyHandler() {
		return myHandler;
	}
	
	private void loadImage(int position, ImageView iv_my_style_one, ImageView iv_my_style_two){
		// App.USER_TYPE must be non-null; the selected type shows type_img_two in the first slot
		// and the others show type_img there, with the second slot taking the other image.
		if(!App.USER_TYPE.equals(userTypeList.get(position).getUserTypeId())){
			App.LoadImage(userTypeList.get(position).getType_img(), iv_my_style_one);
			App.LoadImage(userTypeList.get(position).getType_img_two(), iv_my_style_two);
		}else{
			App.LoadImage(userTypeList.get(position).getType_img_two(), iv_my_style_one);
			App.LoadImage(userTypeList.get(position).getType_img(), iv_my_style_two);
		}
	}
}
