/*
 * List adapter that draws one row per MessageListItem: an image, a name line and a notify text.
 * The list comes from the constructor or setMessageListItems, and the owner must call
 * notifyDataSetChanged after replacing it. Views are recycled through a Holder stored in each
 * row's tag.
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
import com.bm.psb.bean.MessageListItem;
import com.bm.psb.util.Tools;

import java.util.ArrayList;

public class MessageAd extends BaseAdapter {
	private LayoutInflater layoutInflater; 
	/**
	 * Holds the caller's reference rather than a copy, so the caller's later changes to that list
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<MessageListItem> messageListItems;
	public MessageAd(Context context, ArrayList<MessageListItem> messageListItems) { 
		layoutInflater = LayoutInflater.from(context);
		this.messageListItems = messageListItems;
	}
	
	
	public void setMessageListItems(ArrayList<MessageListItem> messageListItems) {
		this.messageListItems = messageListItems;
	}

	@Override
	public int getCount() {
		// Zero whenever Tools.isEmptyList reports the list empty, so getView is never asked for a
		// row then.
		return !Tools.isEmptyList(messageListItems) ? messageListItems.size() : 0;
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
		// Only a new row is inflated and has its views looked up. A recycled row gets its Holder
		// back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.message_item, null);
			holder = new Holder();
			holder.ll_message = (LinearLayout)convertView.findViewById(R.id.ll_message);
			holder.iv = (ImageView)convertView.findViewById(R.id.iv);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_notify = (TextView)convertView.findViewById(R.id.tv_notify);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		MessageListItem messageInfo = messageListItems.get(position);
		if (messageInfo != null) { 
			String nickName = messageInfo.getNickName();
			String userPhoto = messageInfo.getUserPhoto();
			String messageContent = messageInfo.getChatMessageContent();
			String type = messageInfo.getType();
			String isState = messageInfo.getIsState();
			
			// Expects a non-null isState. Any value other than "0" is shown as the notify text
			// itself; for example, "3" shows 3. A value of "0" hides the text.
			if(!isState.equals("0")){
				holder.tv_notify.setVisibility(View.VISIBLE);
				holder.tv_notify.setText(isState);
			}else{
				holder.tv_notify.setVisibility(View.GONE);
			}
			
			// Only types "1" and "2" show an image and a name. Any other type gets the empty image
			// and name of a new row, not what a recycled view showed before.
			if("1".equals(type)){
				// Type "1" loads a head image and shows the nickname. Type "2" loads a plain image
				// and shows the message content in the name line.
				Tools.loadHeadImageBitmap(userPhoto,holder.iv);
				holder.tv_name.setText(nickName);
			}else if("2".equals(type)){
				Tools.loadImageBitmap(userPhoto,holder.iv);
				holder.tv_name.setText(messageContent);
			}else{
				Tools.loadImageBitmap(null,holder.iv);
				holder.tv_name.setText("");
			}
			
		}

		return convertView;
	}

	class Holder {
		LinearLayout ll_message;
		ImageView iv;
		TextView tv_name;
		TextView tv_notify;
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
