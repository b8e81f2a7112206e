/*
 * Binds one of three kinds of user records into a row showing an avatar, a nickname and a
 * follow-state label. The type value set through setList or setType decides which bean class each
 * list element is cast to: 1 is AttenUserInfo, 2 is FansInfo.Data and 3 is UserByIdInfo. It also
 * decides which id field is sent as "friendsId" when a row's container opens FriendsHomeActivity.
 * Taps on the label are only forwarded, with the row position, to the listener from
 * setOnMyFriendsListener; follow state is not changed here.
 */
package com.bm.psb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.AttenUserInfo;
import com.bm.psb.bean.FansInfo;
import com.bm.psb.bean.UserByIdInfo;
import com.bm.psb.listener.ItemBtnClickListener;
import com.bm.psb.ui.FriendsHomeActivity;
import com.bm.psb.util.Tools;

import java.util.List;

public class MyFriendsAdapter extends BaseAdapter {
	/**
	 * Lets the anonymous Handler below call notifyDataSetChanged on the enclosing adapter.
	 */
	private MyFriendsAdapter adapter = this;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so a
	 * message with what == 1 refreshes the list on that thread; other codes are ignored.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	private LayoutInflater inflater;
	private ItemBtnClickListener itemBtnClickListener;
	private List<?> list;
	// 内容加载类型    1 关注   2 粉丝     3其他用户关注和粉丝
	private int type;
	// 用户身份判断    flag==3 为粉丝  
	private int flag;
	/**
	 * Avatar side in pixels, screen width divided by 5.5 and truncated; for example 1080 / 5.5 =
	 * 196.36, which gives 196.
	 */
	private int item_width;
	/**
	 * One LayoutParams object is shared by every avatar row.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Changing the type alone changes the cast in getView, so the current list must hold the
	 * matching bean class or binding throws ClassCastException.
	 */
	public void setType(int type) {
		this.type = type;
	}
	public MyFriendsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		item_width = (int) (App.SCREEN_WIDHT / 5.5f);
		layoutParams = new LinearLayout.LayoutParams(item_width, item_width);
		// Kept for reading colours and for startActivity in the row click handlers.
		this.context=context;
	}
	/** 获取适配器的集合 */
	public List<?> getList() {
		return list;
	}

	/**
	 * 设置适配器所对应的list集合
	 * 
	 * @param list
	 *            当前用户的关注集合
	 * @param type
	 *            加载 关注 和 粉丝 数据的类型，1 关注  2粉丝
	 * @param flag
	 *            判断是否为自己关注界面，值为3代表是粉丝界面；
	 *            其他值为关注和其他用户关注界面；关注摁钮一直显示;
	 */
	public void setList(List<?> list,int type,int flag) {
		// These fields are replaced without a refresh, so the caller must call
		// notifyDataSetChanged afterwards.
		this.list = list;
		this.type = type;
		this.flag=flag;
	}

	public int getType() {
		return type;
	}

	@Override
	public int getCount() {
		// Returns 0 when Tools.isEmptyList reports the list empty, so getView is then never asked
		// for a row.
		return !Tools.isEmptyList(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Records are not exposed through getItem; callers read getList() at the position the
		// listener reports.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Context context;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows keep the previous row's text, visibility and listeners, so each branch
		// below sets them again.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_friend, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_friends = (TextView) convertView.findViewById(R.id.tv_friends);
			holder.rl = (LinearLayout) convertView.findViewById(R.id.rl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Captured so the click listeners report the position this row was bound for.
		final int itemPosition = position;

		// 关注列表的显示
		if (type == 1) {
			//是粉丝界面时不显示关注摁钮
			if (flag == 3) {
				// INVISIBLE keeps the label's space, so names line up the same way whether or not
				// the label shows.
				holder.tv_friends.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_friends.setVisibility(View.VISIBLE);
			}
			final AttenUserInfo attenUserInfo = (AttenUserInfo) list.get(position);
			// For a null element the name and photo keep whatever the recycled row showed last.
			if (attenUserInfo != null) {
				holder.iv_photo.setLayoutParams(layoutParams);
				String name = attenUserInfo.nickName;
				holder.tv_name.setText(name);
				Tools.loadFriendsHeadImageBitmap(attenUserInfo.userPhoto,holder.iv_photo);
			}
			// In type 1 the label always gets the grey followed style and text, whatever the
			// record holds.
			holder.tv_friends.setBackgroundResource(R.color.gray_et);
			holder.tv_friends.setTextColor(context.getResources().getColor(R.color.gray));
			holder.tv_friends.setText("已关注");
			holder.tv_friends.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, itemPosition);
					}
				}
			});
			// 点击头像item跳转个人空间界面
			holder.rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(context,FriendsHomeActivity.class);
					// A followed user's home is opened with toUserId.
					intent.putExtra("friendsId", attenUserInfo.toUserId);
					context.startActivity(intent);
				}
			});
			
			// 粉丝列表的显示
		} else if (type == 2) {
			//是粉丝界面时不显示关注摁钮
			if (flag == 3) {
				holder.tv_friends.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_friends.setVisibility(View.VISIBLE);
			}
			final FansInfo.Data info = (FansInfo.Data) list.get(position);
			if (info != null) {
				holder.iv_photo.setLayoutParams(layoutParams);
				holder.tv_name.setText(info.nickName);
				//0 未关注 1关注
				if ("1".equals(info.isAttent)) {
					holder.tv_friends.setBackgroundResource(R.color.gray_et);
					holder.tv_friends.setTextColor(context.getResources().getColor(R.color.gray));
					holder.tv_friends.setText("已关注");
				} else {
					holder.tv_friends.setBackgroundResource(R.color.fenhong_c);
					holder.tv_friends.setTextColor(context.getResources().getColor(R.color.white));
					holder.tv_friends.setText("关注");
				}
				Tools.loadFriendsHeadImageBitmap(info.userPhoto,holder.iv_photo);
			}
			holder.tv_friends.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, itemPosition);
					}
				}
			});
			// 点击头像item跳转个人空间界面
			holder.rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(context,FriendsHomeActivity.class);
					// A fan's home is opened with fromUserId.
					intent.putExtra("friendsId", info.fromUserId);
					context.startActivity(intent);
				}
			});
		} else if (type == 3) {
			//是粉丝界面时不显示关注摁钮
			if (flag == 3) {
				holder.tv_friends.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_friends.setVisibility(View.VISIBLE);
			}
			final UserByIdInfo info = (UserByIdInfo) list.get(position);
			if (info != null) {
				holder.iv_photo.setLayoutParams(layoutParams);
				holder.tv_name.setText(info.nickName);
				//0 未关注 1关注
				if ("1".equals(info.isAttent)) {
					holder.tv_friends.setBackgroundResource(R.color.gray_et);
					holder.tv_friends.setTextColor(context.getResources().getColor(R.color.gray));
					holder.tv_friends.setText("已关注");
				} else {
					holder.tv_friends.setBackgroundResource(R.color.fenhong_c);
					holder.tv_friends.setTextColor(context.getResources().getColor(R.color.white));
					holder.tv_friends.setText("关注");
				}
				Tools.loadFriendsHeadImageBitmap(info.userPhoto,holder.iv_photo);
			}
			holder.tv_friends.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (itemBtnClickListener != null) {
						itemBtnClickListener.btnClickListener(arg0, itemPosition);
					}
				}
			});
			// 点击头像item跳转个人空间界面
			holder.rl.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(context,FriendsHomeActivity.class);
					// Records of another user's lists open the home by userId.
					intent.putExtra("friendsId", info.userId);
					context.startActivity(intent);
				}
			});
		}
		// For any type other than 1, 2 or 3 the row is returned without binding.
		return convertView;
	}
	
	/**
	 * The listener gets the clicked label view and the row position.
	 */
	public void setOnMyFriendsListener(ItemBtnClickListener listener) {
		itemBtnClickListener = listener;
	}

	/**
	 * Cached in the row's tag so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		ImageView iv_photo;
		LinearLayout rl;
		TextView tv_name;
		TextView tv_friends;
	}
}
