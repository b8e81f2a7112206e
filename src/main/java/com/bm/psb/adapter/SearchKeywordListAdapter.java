/*
 * Shows search suggestions in one text view per row, highlighting the first case-insensitive match
 * of keyWords in red. An entry without "|" is shown as is. Otherwise the first field is a type
 * code and the display text is built from the other fields: "1" uses field 1, "2" uses field 1
 * plus field 2 in 《》, "3" uses field 3, a space, then field 1. Row taps pass the position to one
 * ItemBtnClickListener.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class SearchKeywordListAdapter extends BaseAdapter {
	private ArrayList<String> dataTracks;
	private LayoutInflater layoutInflater;
	private ItemBtnClickListener itemBtnClickListener;
	private ListView lv;

	private Context context;

	/**
	 * Search text to highlight; callers update it through setKeyWords before refreshing the list.
	 */
	private String keyWords = "";

	public SearchKeywordListAdapter(Context context, ListView lv,
			ArrayList<String> dataTracks) {
		layoutInflater = LayoutInflater.from(context);
		this.dataTracks = dataTracks;
		this.context = context;
		this.lv = lv;
	}

	public void setDataTracks(ArrayList<String> dataTracks) {
		this.dataTracks = dataTracks;
	}

	public ArrayList<String> getDataTracks() {
		return dataTracks;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getKeyWords() {
		return keyWords;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(dataTracks) ? dataTracks.size() : 0;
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
		Holder holder;
		// Fresh rows are inflated and their views cached in a holder; recycled rows reuse it.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.ac_search_keyword_list_item, null);
			holder = new Holder();
			holder.tv_music_name = (TextView) convertView
					.findViewById(R.id.tv_music_name);
			holder.tv_artist_name = (TextView) convertView
					.findViewById(R.id.tv_artist_name);
			holder.ll_item_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_item_bg);

			// Done once per inflated row; the music name view stays invisible and all text goes to
			// tv_artist_name.
			holder.tv_music_name.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String dataTrack = dataTracks.get(position);
		SpannableStringBuilder style = null;
		int index = -1;
		if (dataTrack != null) {
			if (dataTrack.contains("|")) {
				// split takes a regex, so the pipe is escaped. Type "1" needs at least two fields,
				// "2" three and "3" four, or the index lookup throws.
				String[] fields = dataTrack.split("\\|");
				if (fields.length > 0) {
					String type = fields[0];
					// the keyword is matched case-insensitively, the original text is shown
					if ("1".equals(type)) { // 歌手
						String data = fields[1];
						String tempData = data.toLowerCase();
						String tempKeyWords = keyWords.toLowerCase();
						// Matching runs on lowercased copies, but the span is applied to the
						// original text. For example, data "Jay Chou" with keyWords "chou" gives
						// index 4 and colours characters 4 to 8.
						index = tempData.indexOf(tempKeyWords);
						if (index == -1) {
							holder.tv_artist_name.setText(data);
						} else {
							style = new SpannableStringBuilder(data);
							style.setSpan(new ForegroundColorSpan(Color.RED),
									index, index + tempKeyWords.length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							holder.tv_artist_name.setText(style);
						}
					} else if ("2".equals(type)) { // 歌
						// For example, "2|Artist|Title" shows as "Artist 《Title》".
						String data = fields[1] + " " + "《"
								+ fields[2] + "》";
						String tempData = data.toLowerCase();
						String tempKeyWords = keyWords.toLowerCase();
						index = tempData.indexOf(tempKeyWords);
						if (index == -1) {
							holder.tv_artist_name.setText(data);
						} else {
							style = new SpannableStringBuilder(data);
							style.setSpan(new ForegroundColorSpan(Color.RED),
									index, index + tempKeyWords.length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							holder.tv_artist_name.setText(style);
						}

					} else if ("3".equals(type)) { // 专辑
						// Field 3 comes first, so "3|Name|x|Artist" shows as "Artist Name".
						String data = fields[3] + " " + fields[1];
						String tempData = data.toLowerCase();
						String tempKeyWords = keyWords.toLowerCase();
						index = tempData.indexOf(tempKeyWords);
						if (index == -1) {
							holder.tv_artist_name.setText(data);
						} else {
							style = new SpannableStringBuilder(data);
							style.setSpan(new ForegroundColorSpan(Color.RED),
									index, index + tempKeyWords.length(),
									Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							holder.tv_artist_name.setText(style);
						}
					}

					// Set for any pipe-delimited entry, including ones whose type code matched no
					// branch.
					holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (itemBtnClickListener != null) {
								itemBtnClickListener
										.btnClickListener(arg0, position);
							}
						}
					});
				}
			} else {
				// Entries without "|" are shown as plain text with no highlighting.
				holder.tv_artist_name.setText(dataTrack);

				holder.ll_item_bg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (itemBtnClickListener != null) {
							itemBtnClickListener.btnClickListener(arg0,
									position);
						}
					}
				});
			}
		}

		return convertView;
	}

	public void setOnCollectSongListener(
			ItemBtnClickListener itemBtnClickListener) {
		this.itemBtnClickListener = itemBtnClickListener;
	}

	class Holder {
		TextView tv_music_name;
		TextView tv_artist_name;
		LinearLayout ll_item_bg;
	}
}
