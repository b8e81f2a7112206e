/*
 * Full-screen bottom popup that adds one song, set through setDtHotTrack, to a music playlist of
 * the user: either an existing one picked from a list or a new one made in a dialog. Server calls
 * go through DataService and come back on handler_request, which passes successes to
 * requestSuccess keyed by the request name in msg.obj. The hint panel ll_tishi shows first; a
 * successful fetch swaps in the list, and a successful create or insert shows a toast, restores
 * the hint panel and dismisses. The dots v_dot0 and v_dot1 mark which option was tapped last.
 */
package com.bm.psb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.adapter.SongsShanListAdapter;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.SongsShanBean;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.net.DataService;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

/****************************************************************************
 * 添加到音乐歌单的弹窗<br>
 ****************************************************************************/
public class Add2MusicMenuPopWindow extends PopupWindow implements View.OnClickListener, ItemBtnClickListener {
	private LinearLayout ll_create, ll_had;
	private TextView btn_create, btn_had;
	private Context context;
	private View parentView, v_dot0, v_dot1;
	private Dialog mSongshanCreatDialog;// 新建歌单弹框
	private ArrayList<SongsShanBean> mSongsShanBeanDataTracks;
	private SongsShanListAdapter mMySongsShanListAd;

	/**
	 * Song id sent with CreateSongshan and InsertSingList; null until setDtHotTrack is called.
	 */
	private String singId;

	public Add2MusicMenuPopWindow(Context context, View parentView, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		this.parentView = parentView;
		setTouchable(true);
		setOutsideTouchable(true);
		// Inflated with a null parent, so the root's own layout params are dropped and the size
		// comes from initLayout instead.
		View view = LayoutInflater.from(context).inflate(R.layout.popwindow_add_to_music_menu, null);

		ll_tishi = (LinearLayout) view.findViewById(R.id.ll_tishi);
		ll_songshanlist = (LinearLayout) view.findViewById(R.id.ll_songshanlist);
		lv_songshan = (ListView) view.findViewById(R.id.lv_songshan);

		ll_tishi.setVisibility(View.VISIBLE);
		ll_songshanlist.setVisibility(View.GONE);

		ll_create = (LinearLayout) view.findViewById(R.id.ll_create);
		ll_had = (LinearLayout) view.findViewById(R.id.ll_had);

		ll_create.setOnClickListener(this);
		ll_had.setOnClickListener(this);

		btn_create = (TextView) view.findViewById(R.id.btn_create);
		btn_had = (TextView) view.findViewById(R.id.btn_had);
		v_dot0 = view.findViewById(R.id.v_dot0);
		v_dot1 = view.findViewById(R.id.v_dot1);

		setContentView(view);
		initLayout();

		// 音乐歌单列表
		mSongsShanBeanDataTracks = new ArrayList<SongsShanBean>();
		mMySongsShanListAd = new SongsShanListAdapter(context, mSongsShanBeanDataTracks);
		mMySongsShanListAd.setView(true);
		// Registers this popup so item taps in the list reach btnClickListener.
		mMySongsShanListAd.setOnCollectSongListener(this);
		lv_songshan.setAdapter(mMySongsShanListAd);
	}

	private void initLayout() {
		// 设置弹出窗体动画效果
		setAnimationStyle(R.style.anim_issue_popwindow);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Each showing resets to the first dot and the hint panel, so a list fetched earlier stays
	 * hidden until ll_had is tapped again.
	 */
	public void show() {
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		v_dot0.setBackgroundResource(R.drawable.dot_select);
		v_dot1.setBackgroundResource(R.drawable.dot_nomal);

		ll_tishi.setVisibility(View.VISIBLE);
		ll_songshanlist.setVisibility(View.GONE);
	}

	/**
	 * Only singId is kept; the other arguments are ignored.
	 */
	public void setDtHotTrack(String singId, String url, String tracksName, String singName) {
		this.singId = singId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_had:// 音乐歌单
			v_dot0.setBackgroundResource(R.drawable.dot_select);
			v_dot1.setBackgroundResource(R.drawable.dot_nomal);
			// Passing null asks for the current user's own playlists.
			GetMySongsShanInfo(null);
			break;
		/*
		 * 新建歌单
		 */
		case R.id.ll_create:
			v_dot0.setBackgroundResource(R.drawable.dot_nomal);
			v_dot1.setBackgroundResource(R.drawable.dot_select);

			// The dialog is built once and reused, so a name typed earlier is still in the
			// EditText when it opens again.
			if (mSongshanCreatDialog == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mSongshanCreatDialog = new Dialog(context, R.style.my_dialog);
				View layout = inflater.inflate(R.layout.songshan_creat_dialog,
						null);

				mSongshanCreatDialog.addContentView(layout,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				final EditText et_songshanname = (EditText) mSongshanCreatDialog
						.findViewById(R.id.et_songshanname);
				TextView tv_no = (TextView) mSongshanCreatDialog
						.findViewById(R.id.tv_no);
				TextView tv_yes = (TextView) mSongshanCreatDialog
						.findViewById(R.id.tv_yes);
				tv_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSongshanCreatDialog.dismiss();
					}
				});
				tv_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 新建歌单
						String songshanname = et_songshanname.getText()
								.toString();
						// When Tools.isNull accepts the name, only a toast is shown and nothing is
						// sent. After a successful create, requestSuccess closes both the dialog
						// and this popup.
						if (!Tools.isNull(songshanname)) {
							DataService.getInstance().CreateSongshan(
									handler_request, App.USER_ID, songshanname,
									singId);
						} else {
							Tools.Toast(
									context,
									context.getString(R.string.error_edittext_is_null));
						}
					}
				});
			}

			if (mSongshanCreatDialog != null && !mSongshanCreatDialog.isShowing()) {
				mSongshanCreatDialog.show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * sign is the request name carried in msg.obj; any name other than the three handled here is
	 * ignored.
	 */
	protected void requestSuccess(String sign, android.os.Bundle bundle) {
		if ("GetMySongsShanInfo".equals(sign)) {
			setSongShanListData(bundle);
		} else if (sign.equals("CreateSongshan")) {// 新建音乐歌单成功
			Tools.Toast(context,
					context.getString(R.string.success_create_music_menu));
			if (mSongshanCreatDialog != null && mSongshanCreatDialog.isShowing()) {
				mSongshanCreatDialog.dismiss();
			}
			ll_tishi.setVisibility(View.VISIBLE);
			ll_songshanlist.setVisibility(View.GONE);
			dismiss();
		} else if (sign.equals("InsertSingList")) {
			Tools.Toast(context,
					context.getString(R.string.success_add_2_music_menu));
			ll_tishi.setVisibility(View.VISIBLE);
			ll_songshanlist.setVisibility(View.GONE);
			dismiss();
		}
	}

	// 获取用户的音乐歌单
	private void GetMySongsShanInfo(String otherUserId) {
		// The request is sent only when the stored isLogin value is something other than the
		// string false. A missing value defaults to false, so a guest just keeps the hint panel.
		if (!"false".equals(LocalDbApi.getString("isLogin", "false"))) {
			// A null id sends 0 as the last argument; otherwise the given id is passed.
			if (otherUserId == null) {
				DataService.getInstance().GetMySongsShanInfo(handler_request,
						App.USER_ID, "0");
			} else {
				DataService.getInstance().GetMySongsShanInfo(handler_request,
						App.USER_ID, otherUserId);
			}
		}
	}

	LinearLayout ll_tishi;
	LinearLayout ll_songshanlist;
	ListView lv_songshan;

	/**
	 * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * builds the popup. A what of 1 means success and any other value failure; msg.obj must be the
	 * request name as a String.
	 */
	public Handler handler_request = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				requestSuccess((String) msg.obj, msg.getData());
			} else {
				requestFail((String) msg.obj, msg.getData());
			}
		};
	};

	@SuppressWarnings("unchecked")
	private void setSongShanListData(Bundle bundle) {
		ArrayList<SongsShanBean> dataTracks = (ArrayList<SongsShanBean>) bundle.getSerializable("result");
		// A null or empty result leaves both the old list and the hint panel as they were.
		if (!Tools.isEmptyList(dataTracks)) {
			mSongsShanBeanDataTracks.clear();
			mSongsShanBeanDataTracks
					.addAll(dataTracks);
			mMySongsShanListAd.setDataTracks(mSongsShanBeanDataTracks);
			mMySongsShanListAd.notifyDataSetChanged();

			ll_tishi.setVisibility(View.GONE);
			ll_songshanlist.setVisibility(View.VISIBLE);
		}
	}

	protected void requestFail(String sign, Bundle bundle) {
	}

	/**
	 * 将歌曲添加到所选的音乐歌单
	 */
	@Override
	public void btnClickListener(View view, int position) {
		// position comes from the adapter and indexes the same list it shows. The insert result
		// returns as InsertSingList in requestSuccess.
		switch (view.getId()) {
		case R.id.ll_item_bg:
			DataService.getInstance().InsertSingList(handler_request,
					App.USER_ID,
					mSongsShanBeanDataTracks.get(position).getSongshanId(),
					singId);
			break;

		default:
			break;
		}
	}
}
