/*
 * Shows TrackInfoSongShan rows and supports a multi-select mode. When checkShow is true each row
 * shows a check area whose background reflects whether the track id is in songshanList, and
 * tapping the area adds or removes that id. Otherwise the row shows an add area that fills and
 * opens the Add2MusicMenuPopWindow when App.USER_ID is set and is not "0". selectAll and
 * disSelectAll change songshanList in bulk and redraw, while delete and row taps go to the
 * ItemBtnClickListener.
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
import com.bm.psb.bean.TrackInfoSongShan;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;
import com.bm.psb.view.Add2MusicMenuPopWindow;

import java.util.ArrayList;

public class MySongsShanMusicListAdapter extends BaseAdapter {
	private ArrayList<TrackInfoSongShan> dataTrackList;
	private LayoutInflater layoutInflater;
	private ItemBtnClickListener itemBtnClickListener;
	private int iv_width;
	private Context context;

	public boolean isOtherUser() {
		return isOtherUser;
	}

	public void setOtherUser(boolean isOtherUser) {
		this.isOtherUser = isOtherUser;
	}

	private boolean isOtherUser;

	public MySongsShanMusicListAdapter(Context context, ArrayList<TrackInfoSongShan> dataTracks,
			Add2MusicMenuPopWindow addToMusicMenuPopWindow) {
		layoutInflater = LayoutInflater.from(context);
		// Holds the ids of the selected tracks. Because it is keyed by track id and not by
		// position, selection survives scrolling and row reuse.
		songshanList = new ArrayList<String>();
		this.dataTrackList = dataTracks;
		this.context = context;
		iv_width = App.SCREEN_WIDHT / 4;
		this.addToMusicMenuPopWindow = addToMusicMenuPopWindow;
	}

	public void setDataTracks(ArrayList<TrackInfoSongShan> dataTracks) {
		this.dataTrackList = dataTracks;
	}

	public ArrayList<TrackInfoSongShan> getDataTracks() {
		return dataTrackList;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dataTrackList) ? dataTrackList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Add2MusicMenuPopWindow addToMusicMenuPopWindow;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.ac_my_collect_songshan_musiclist_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_artist_name = (TextView) convertView.findViewById(R.id.tv_artist_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.ll_item_check = (LinearLayout) convertView.findViewById(R.id.ll_item_check);
			holder.ll_tianjia = (LinearLayout) convertView.findViewById(R.id.ll_tianjia);
			holder.ll_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_bg);
			holder.cb_item = (TextView) convertView.findViewById(R.id.tv_cb_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null element leaves the recycled row's previous contents untouched.
		final TrackInfoSongShan dataTrack = dataTrackList.get(position);
		if (dataTrack != null) {
			final String mTracksId = dataTrack.getTracksId();
			// The check view's tag holds this row's track id.
			holder.cb_item.setTag(mTracksId);

			// Delete is only ever hidden here and never shown again on rebind.
			if (isOtherUser) {
				holder.tv_delete.setVisibility(View.GONE);
			}

			holder.iv.setLayoutParams(new LinearLayout.LayoutParams(iv_width, iv_width));
			Tools.loadImageBitmap(dataTrack.getAlbumPhoto(), holder.iv);
			// checkShow is read while binding, so after setCheckShow, visible rows switch mode
			// only after notifyDataSetChanged.
			if (checkShow) {
				holder.ll_item_check.setVisibility(View.VISIBLE);
				holder.ll_tianjia.setVisibility(View.GONE);
				// Matching uses String.equals, so two rows with the same track id, for example
				// "42", share one selection entry and show as checked together.
				if (songshanList.contains(mTracksId)) {
					holder.cb_item.setBackgroundResource(R.drawable.duoxuan2);
				} else {
					holder.cb_item.setBackgroundResource(R.drawable.duoxuan);
				}
				// 屏蔽cb的点击事件
				holder.cb_item.setFocusable(false);
				// A final copy of the check view for the click listener, since holder itself is
				// not final.
				final TextView cb = holder.cb_item;
				holder.ll_item_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 对于选中状态，cb_item.getTag()都是对应trackId
						if (songshanList.contains(mTracksId)) {
							songshanList.remove(mTracksId);
							cb.setBackgroundResource(R.drawable.duoxuan);
						} else {
							cb.setBackgroundResource(R.drawable.duoxuan2);
							songshanList.add(mTracksId);
						}
					}
				});
			} else {
				holder.ll_tianjia.setVisibility(View.VISIBLE);
				holder.ll_item_check.setVisibility(View.GONE);
			}

			holder.tv_name.setText(dataTrack.getTracksName());
			holder.tv_artist_name.setText(dataTrack.getSingName());
			holder.ll_tianjia.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// Nothing happens when Tools.isNull reports the id missing or when the id is
					// "0".
					if (!Tools.isNull(App.USER_ID) && !"0".equals(App.USER_ID)) {
						if (addToMusicMenuPopWindow != null) {
							// Passes the track id, the big photo, the track name and the singer,
							// then shows the popup.
							addToMusicMenuPopWindow.setDtHotTrack(dataTrack.getTracksId(),
									dataTrack.getTracksBigPhoto(), dataTrack.getTracksName(), dataTrack.getSingName());
							addToMusicMenuPopWindow.show();
						}
					}
				}
			});
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, position);
					}
				}

			});
			holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(v, position);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 是否显示多选框
	 */
	boolean checkShow;
	/**
	 * Changed only by selectAll, disSelectAll and setAllCheck, not by single toggles.
	 */
	boolean isAllCheck;

	public boolean isAllCheck() {
		return isAllCheck;
	}

	public void setAllCheck(boolean isAllCheck) {
		this.isAllCheck = isAllCheck;
	}

	public boolean getCheckShow() {
		return checkShow;
	}

	public void setCheckShow(boolean checkShow) {
		this.checkShow = checkShow;
	}

	public void setOnCollectSongListener(ItemBtnClickListener listener) {
		itemBtnClickListener = listener;
	}

	public ArrayList<String> songshanList;

	/**
	 * 全选按钮
	 */
	public void selectAll() {
		// Adds each id that is not yet present, so ids stay unique; for example tracks a and b
		// with selection [b] become [b, a].
		for (int i = 0; i < dataTrackList.size(); i++) {
			String tracksId = dataTrackList.get(i).getTracksId();
			if (!songshanList.contains(tracksId)) {
				songshanList.add(tracksId);
			}
		}
		// Marks the whole list selected and redraws so every visible check view gets the selected
		// background.
		isAllCheck = true;
		notifyDataSetChanged();
	}

	/**
	 * 全不选按钮
	 */
	public void disSelectAll() {
		// Empties the selection in place, so a list given through setSongshanList is also cleared.
		songshanList.clear();
		isAllCheck = false;
		notifyDataSetChanged();
	}

	public void switchSelect() {

	}

	public ArrayList<String> getSongshanList() {
		return songshanList;
	}

	public void setSongshanList(ArrayList<String> songshanList) {
		// The adapter then reads and changes the caller's own list object, so later toggles appear
		// in it directly.
		this.songshanList = songshanList;
	}

	class Holder {
		ImageView iv;
		TextView tv_name, tv_artist_name, tv_delete, cb_item;
		LinearLayout ll_item_check, ll_item_bg, ll_tianjia;
	}

}
