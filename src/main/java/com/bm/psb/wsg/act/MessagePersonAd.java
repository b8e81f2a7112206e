/*
 * List adapter for a chat thread. Each ChatMessageInfo row fills both a left and a right message
 * block and shows only one. A row whose fromUserId equals App.USER_ID shows the left block with
 * the head image loaded there. Any other row shows the right block, and so does every row when
 * Tools.isNull judges App.USER_ID empty. The list is the caller's reference, swapped by setInfos,
 * and the caller must call notifyDataSetChanged after each change.
 */
package com.bm.psb.wsg.act;

import android.content.Context;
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
import com.bm.psb.bean.ChatMessageInfo;
import com.bm.psb.util.Tools;

import java.util.List;

public class MessagePersonAd extends BaseAdapter {
	private LayoutInflater layoutInflater; 
	/**
	 * The same list object the activity appends to, so getCount and getView see its additions once
	 * the list is redrawn.
	 */
	private List<ChatMessageInfo> infos;
	public MessagePersonAd(Context context, List<ChatMessageInfo> infos) { 
		layoutInflater = LayoutInflater.from(context);
		this.infos = infos;
	}
	
	
	public void setInfos(List<ChatMessageInfo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return !Tools.isEmptyList(infos) ? infos.size() : 0;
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
		// Only a new row is inflated and has its ten views looked up. A recycled row gets its
		// Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.message_person, null);
			holder.ll_message_left = (LinearLayout)convertView.findViewById(R.id.ll_message_left);
			holder.ll_message_right = (LinearLayout)convertView.findViewById(R.id.ll_message_right);
			holder.tv_message_time_left = (TextView)convertView.findViewById(R.id.tv_message_time_left);
			holder.tv_message_time_right = (TextView)convertView.findViewById(R.id.tv_message_time_right);
			holder.tv_user_name_left = (TextView)convertView.findViewById(R.id.tv_user_name_left);
			holder.tv_user_name_right = (TextView)convertView.findViewById(R.id.tv_user_name_right);
			holder.tv_message_content_left = (TextView)convertView.findViewById(R.id.tv_message_content_left);
			holder.tv_message_content_right = (TextView)convertView.findViewById(R.id.tv_message_content_right);
			holder.iv_user_head_left = (ImageView)convertView.findViewById(R.id.iv_user_head_left);
			holder.iv_user_head_right = (ImageView)convertView.findViewById(R.id.iv_user_head_right);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Read directly by position. This stays in step with getCount as long as each change to
		// the list is followed by notifyDataSetChanged.
		ChatMessageInfo chatMessageInfo = infos.get(position);
		if (chatMessageInfo != null) { 
 
			String nickName = chatMessageInfo.getNickName();
			String fromUserId = chatMessageInfo.getFromUserId();
			String userPhoto = chatMessageInfo.getUserPhoto();
			String chatMessageContent = chatMessageInfo.getChatMessageContent();
			String createDates = chatMessageInfo.getCreateDates();
			
			// Own messages go left and all others go right. For example, with App.USER_ID "7", a
			// row from "7" shows left and a row from "9" shows right.
			if(!Tools.isNull(App.USER_ID) && App.USER_ID.equals(fromUserId)){
				holder.ll_message_left.setVisibility(View.VISIBLE);
				holder.tv_message_time_left.setText(createDates);
				holder.tv_user_name_left.setText(nickName);
				holder.tv_message_content_left.setText(chatMessageContent);
				
				Tools.loadHeadImageBitmap(userPhoto,holder.iv_user_head_left);

				holder.ll_message_right.setVisibility(View.GONE);
				// Both blocks get the same texts whichever side is visible, so a recycled row
				// never keeps stale text on either side. Only the visibility and which head image
				// is loaded differ.
				holder.tv_message_time_right.setText(createDates);
				holder.tv_user_name_right.setText(nickName);
				holder.tv_message_content_right.setText(chatMessageContent);
				
			}else{
				holder.ll_message_left.setVisibility(View.GONE);
				holder.tv_message_time_left.setText(createDates);
				holder.tv_user_name_left.setText(nickName);
				holder.tv_message_content_left.setText(chatMessageContent);
				

				holder.ll_message_right.setVisibility(View.VISIBLE);
				holder.tv_message_time_right.setText(createDates);
				holder.tv_user_name_right.setText(nickName);
				holder.tv_message_content_right.setText(chatMessageContent);
				
				Tools.loadHeadImageBitmap(userPhoto,holder.iv_user_head_right);
			}
		 
		}

		return convertView;
	}

	class Holder {
		LinearLayout ll_message_left;
		LinearLayout ll_message_right;
		TextView tv_message_time_left;
		TextView tv_message_time_right;
		TextView tv_user_name_left;
		TextView tv_user_name_right;
		TextView tv_message_content_left;
		TextView tv_message_content_right;
		ImageView iv_user_head_left;
		ImageView iv_user_head_right;
	}
	
	/**
	 * Redraws the list when it receives a message whose what is 1.
	 */
	Handler myHandler = new Handler() { 
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				notifyDataSetChanged();
			}
		}
	};

}
