/*
 * Shows an artist's photo, latest news, description and album list. onCreate reads the artist id
 * and name from the "userId" and "uesrName" extras and sends two DataService requests, whose
 * replies reach requestSuccess by sign. "artist_introduction" fills the header and
 * "artist_other_album" fills the album list. The description first shows at most 300 characters,
 * and the ll_more row switches between that excerpt and the full text.
 */
package com.bm.psb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.ArtistAblumListAdapter;
import com.bm.psb.app.App;
import com.bm.psb.bean.AlbumItem;
import com.bm.psb.bean.ArtistDetailBean;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;
import com.bm.psb.view.ExtraListView;

import java.util.ArrayList;

/**
 * 艺人界面：艺人介绍与艺人专辑列表
 */
public class ArtistDetailActivity extends MyActivity implements View.OnClickListener {

	private LinearLayout ll_more;
	private ScrollView sc;
	private String artistId;
	private String artistName;
	private TextView tv_back, tv_playmusic;
	private TextView tv_artist_name;
	private ImageView iv_head, iv_more;
	private TextView tv_new, tv_desc, tv_more;
	private ArtistDetailBean artistDetailBean;
	private String mSingContent;
	private ExtraListView elv;
	private ArrayList<AlbumItem> albumItems;
	private ArtistAblumListAdapter exploreAblumListAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_artist_detail);

		artistId = getIntent().getStringExtra("userId");
		artistName = getIntent().getStringExtra("uesrName");
		initLayout();

		DataService.getInstance().ArtistIntroduction(handler_request, artistId);
		DataService.getInstance().ArtistOtherAlbum(handler_request, artistId);

	}

	private void initLayout() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_playmusic = (TextView) findViewById(R.id.tv_playmusic);
		tv_artist_name = (TextView) findViewById(R.id.tv_artist_name);
		tv_artist_name.setText(artistName);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		sc = (ScrollView) findViewById(R.id.sc);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_more = (TextView) findViewById(R.id.tv_more);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		tv_back.setOnClickListener(this);
		tv_playmusic.setOnClickListener(this);
		ll_more.setOnClickListener(this);

		elv = (ExtraListView) findViewById(R.id.elv);
		// The adapter starts before any data arrives; setData2GridView hands it the album list
		// later through setDtAlbums.
		exploreAblumListAd = new ArtistAblumListAdapter(this, albumItems);
		elv.setAdapter(exploreAblumListAd);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		/** 处理OK的方法 **/
		if (sign.equals("artist_introduction")) {
			setData2view(bundle);
		} else if (sign.equals("artist_other_album")) {
			setData2GridView(bundle);
		} else if (sign.equals("artist_introduction")) {
			setData2view(bundle);
		} else if (sign.equals("artist_other_album")) {
			setData2GridView(bundle);
		}

	}

	private void setData2GridView(Bundle bundle) {
		albumItems = (ArrayList<AlbumItem>) bundle.getSerializable("result");
		// An empty or missing result leaves the adapter's current list in place.
		if (!Tools.isEmptyList(albumItems)) {
			exploreAblumListAd.setDtAlbums(albumItems);
			exploreAblumListAd.notifyDataSetChanged();
		}
	}

	private void setData2view(Bundle bundle) {
		artistDetailBean = (ArtistDetailBean) bundle.getSerializable("result");
		if (artistDetailBean != null) {
			// The head image is a square 3/5 of the screen width; a width of 720 gives 432.
			int iv_width = App.SCREEN_WIDHT * 3 / 5;
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(iv_width, iv_width);
			iv_head.setLayoutParams(ll);
			App.LoadImage(artistDetailBean.getSingPhoto(), iv_head);
			if (!Tools.isNull(artistDetailBean.getLatestNews())) {
				tv_new.setText(artistDetailBean.getLatestNews());
			}
			mSingContent = artistDetailBean.getSingContent();
			if (!Tools.isNull(mSingContent)) {
				String mes;
				// Text over 300 characters is cut to its first 300 and the label is set to offer
				// more; a 450-character text shows 300. Shorter text is shown whole and the label
				// is left as the layout sets it.
				if (mSingContent.length() > 300) {
					mes = mSingContent.substring(0, 300);
					tv_more.setText("显示更多");
					iv_more.setImageResource(R.drawable.more_more);
				} else {
					mes = mSingContent;
				}
				tv_desc.setText(mes);
			}
			// The scroll view becomes visible only when the introduction arrives; the album list
			// alone does not show it.
			sc.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 请求失败调用的方法，要根据sign来区分
	 * 
	 * @param sign
	 *            NG的方法标识
	 * @param bundle
	 *            NG返回的消息
	 */
	@Override
	protected void requestFail(String sign, Bundle bundle) {
		/** 处理NG的方法 **/

	}

	/**
	 * 统计使用，设置activity名称
	 * 
	 * @return
	 */
	@Override
	protected String setActivityName() {
		return "艺人界面";
	}

	@Override
	public void onClick(View v) {
		if (R.id.tv_playmusic == v.getId()) {
			Intent intent = new Intent(ArtistDetailActivity.this, MusicPlayActivity.class);
			startActivity(intent);
			// The player screen slides in from the right while this screen fades out.
			overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
		} else if (R.id.tv_back == v.getId()) {
			finish();
		} else if (R.id.ll_more == v.getId()) {
			// Which way to switch is decided by the length now shown. Over 300 means the full text
			// is showing, so it collapses to the excerpt and scrolls back to the top; otherwise
			// the full text is set. Text of 300 characters or fewer therefore looks the same both
			// ways.
			if (!Tools.isNull(mSingContent)) {
				String mes;
				if (mSingContent.length() > 300) {
					mes = mSingContent.substring(0, 300);
				} else {
					mes = mSingContent;
				}
				if (tv_desc.getText().toString().length() > 300) {
					tv_desc.setText(mes);
					sc.scrollTo(0, 0);
				} else {
					tv_desc.setText(mSingContent);
				}
				// The label flips between its two texts, and any other label text is left as it
				// is.
				if ("显示更多".equals(tv_more.getText().toString())) {
					tv_more.setText("收起隐藏");
					iv_more.setImageResource(R.drawable.more_back);
				} else if ("收起隐藏".equals(tv_more.getText().toString())) {
					tv_more.setText("显示更多");
					iv_more.setImageResource(R.drawable.more_more);
				}
			}
		}
	}
}
