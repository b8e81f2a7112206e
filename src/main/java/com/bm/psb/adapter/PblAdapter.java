/*
 * Binds a mixed list of entries into rows, picking a layout from publicType. "1" is an album with
 * a square image and artist line. "2" is a shop and "3" is goods, both with a 640:740 image. Each
 * row's image is half the screen wide. Tapping the row opens the album or shop screen. Taps on the
 * play and collect areas go to one ItemBtnClickListener with the row position; a collect tap first
 * adjusts the entry's publicNum count in place. The list is held by reference, and
 * setmPblDetailList swaps it without refreshing.
 */
package com.bm.psb.adapter;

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
import com.bm.psb.bean.PblDetail;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.ui.AlbumDetailActivity;
import com.bm.psb.ui.ShopBusinessActivity;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class PblAdapter extends BaseAdapter {
	/**
	 * Image width in pixels, half of App.SCREEN_WIDHT; getView recomputes it on every bind so a
	 * changed screen width takes effect.
	 */
	private int iv_width;

	private Context context;
	private ArrayList<PblDetail> mPblDetailList;
	private LayoutInflater layoutInflater;
	ArrayList<String> mColllectData;
	private ItemBtnClickListener itemBtnClickListener;

	public PblAdapter(Context context, ArrayList<PblDetail> mPblDetailList) {
		this.mPblDetailList = mPblDetailList;
		this.context = context;
		
		this.iv_width = App.SCREEN_WIDHT/2;

		layoutInflater = LayoutInflater.from(context);
	}

	public ArrayList<PblDetail> getmPblDetailList() {
		return mPblDetailList;
	}

	public void setmPblDetailList(ArrayList<PblDetail> mPblDetailList) {
		this.mPblDetailList = mPblDetailList;
	}

	@Override
	public int getCount() {
		// Zero rows whenever Tools.isEmptyList reports the list empty, otherwise the list size.
		return !Tools.isEmptyList(mPblDetailList) ? mPblDetailList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; callers read entries through
		// getmPblDetailList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflate and look up child views only for a fresh row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_list_item, null);
			holder = new Holder();
			// 主view 显示img
			holder.ll_item_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_item_bg);
			holder.ll_musiccollect = (LinearLayout) convertView
					.findViewById(R.id.ll_musiccollect);
			holder.ll_musicplay = (LinearLayout) convertView
					.findViewById(R.id.ll_musicplay);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);

			holder.tv_musicplay = (TextView) convertView
					.findViewById(R.id.tv_musicplay);
			holder.tv_musiccollect = (TextView) convertView
					.findViewById(R.id.tv_musiccollect);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.iv_musicplay = (TextView) convertView
					.findViewById(R.id.iv_musicplay);
			holder.iv_musiccollect = (TextView) convertView
					.findViewById(R.id.iv_musiccollect);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		iv_width = App.SCREEN_WIDHT/2;

		// A null entry skips all binding and listener setup for that position.
		if (mPblDetailList.get(position) != null) {
			// Captured as finals so the row click listener sees the values from bind time.
			final String publicId = mPblDetailList.get(position).publicId;
			final String publicType = mPblDetailList.get(position).publicType;
			final String publicName = mPblDetailList.get(position).publicName;

			holder.tv_name.setText(mPblDetailList.get(position).publicName);
			holder.tv_musicplay
					.setText(mPblDetailList.get(position).publicNumber);
			holder.tv_musiccollect
					.setText(mPblDetailList.get(position).publicNum);

			// publicIssite "1" draws the collected icon with pink text; any other value draws the
			// normal icon in gray.
			if ("1".equals(mPblDetailList.get(position).publicIssite)) {
				holder.iv_musiccollect
						.setBackgroundResource(R.drawable.home_collect_select);
				holder.tv_musiccollect.setTextColor(context.getResources().getColor(R.color.fenhong_c));
			} else {
				holder.iv_musiccollect
						.setBackgroundResource(R.drawable.home_collect_nomal);
				holder.tv_musiccollect.setTextColor(context.getResources().getColor(R.color.gray));
			}

			// Albums show every count view and a square image, e.g. 540x540 when the screen is
			// 1080 wide.
			if ("1".equals(mPblDetailList.get(position).publicType)) { // 专辑
																		
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_musicplay.setVisibility(View.VISIBLE);
				holder.tv_musiccollect.setVisibility(View.VISIBLE);
				holder.iv_musiccollect.setVisibility(View.VISIBLE);
				holder.iv_musicplay.setVisibility(View.VISIBLE);

				holder.tv_content
						.setText(mPblDetailList.get(position).publicArtistName);
				holder.iv_musicplay
						.setBackgroundResource(R.drawable.home_music_nomal);

				holder.iv.setLayoutParams(new LinearLayout.LayoutParams(
						iv_width, iv_width));
				Tools.loadImageBitmap(
						mPblDetailList.get(position).publicimageUrl, holder.iv);
			} else if ("2".equals(mPblDetailList.get(position).publicType)) {// 商家
																				
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_musicplay.setVisibility(View.VISIBLE);
				holder.tv_musiccollect.setVisibility(View.VISIBLE);
				holder.iv_musiccollect.setVisibility(View.VISIBLE);
				holder.iv_musicplay.setVisibility(View.VISIBLE);

				holder.iv_musicplay
						.setBackgroundResource(R.drawable.home_shop_nomal);

				// Height keeps a 640:740 ratio with integer division, so a width of 540 gives
				// 540*740/640 = 624 (624.375 truncated).
				int h = iv_width * 740 / 640;
				holder.iv.setLayoutParams(new LinearLayout.LayoutParams(
						iv_width, h));
				Tools.loadImageBitmap(
						mPblDetailList.get(position).publicimageUrl, holder.iv);
			} else if ("3".equals(mPblDetailList.get(position).publicType)) { // 商品
				
				// Goods hide the artist line, counts and icons, leaving only name and image.
				holder.tv_content.setVisibility(View.GONE);
				holder.tv_musicplay.setVisibility(View.GONE);
				holder.tv_musiccollect.setVisibility(View.GONE);
				holder.iv_musiccollect.setVisibility(View.GONE);
				holder.iv_musicplay.setVisibility(View.GONE);

				int h = iv_width * 740 / 640;
				holder.iv.setLayoutParams(new LinearLayout.LayoutParams(
						iv_width, h));
				Tools.loadImageBitmap(
						mPblDetailList.get(position).publicimageUrl, holder.iv);
			}

			// Reassigned on every bind, so a recycled row always navigates for its current entry.
			holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shops and goods open the shop screen only when Tools.isNull says the id is
					// present, else a toast appears; albums pass id and name without a check.
					if ("2".equals(publicType) || "3".equals(publicType)) { // 商品，商家
						
						if (!Tools.isNull(publicId)) {
							Intent intent = new Intent(context,
									ShopBusinessActivity.class);
							intent.putExtra("id", publicId);
							context.startActivity(intent);
						} else {
							Tools.Toast(context, "暂无相关数据!");
						}
					} else if ("1".equals(publicType)) { // 专辑
						Intent intent = new Intent(context,
								AlbumDetailActivity.class);
						intent.putExtra("AlbumId", publicId);
						intent.putExtra("AlbumName", publicName);
						context.startActivity(intent);
					}
				}
			});
			// Play taps only forward the tapped view and position.
			holder.ll_musicplay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
			// Shares the listener with the play area; the receiver tells them apart by the view
			// passed in.
			holder.ll_musiccollect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						// When App.USER_ID is not "0", the shown count moves before the listener
						// runs: publicIssite "1" turns publicNum "12" into "11", "2" turns it into
						// "13". publicNum must parse as an int, and the row shows the new count
						// only after a refresh.
						if (!"0".equals(App.USER_ID)) {
							if ("1".equals(mPblDetailList.get(position).publicIssite)) {
								mPblDetailList.get(position).publicNum = (Integer.parseInt(mPblDetailList.get(position).publicNum)-1)+"";
							}else if("2".equals(mPblDetailList.get(position).publicIssite)){
								mPblDetailList.get(position).publicNum = (Integer.parseInt(mPblDetailList.get(position).publicNum)+1)+"";
							}
						}
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
		}
		return convertView;
	}

	public void setOnCollectSongListener(
			ItemBtnClickListener itemBtnClickListener) {
		this.itemBtnClickListener = itemBtnClickListener;
	}

	public void setColllectData(ArrayList<String> colllectData) {
		mColllectData = colllectData;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class Holder {
		public LinearLayout ll_item_bg;
		TextView tv_name;
		LinearLayout ll_musiccollect;
		LinearLayout ll_musicplay;
		TextView tv_musicplay;
		TextView tv_musiccollect;
		ImageView iv;
		TextView iv_musicplay;
		TextView iv_musiccollect;

		TextView tv_content;

	}
}
