/*
 * Shows the signed-in user's message list and opens a chat or comment screen when a row is tapped.
 * On every resume it reads the stored isLogin flag. When the flag is "false" or absent, it calls
 * showLD; otherwise it requests the list for App.USER_ID, passing handler_request. The reply
 * reaches requestSuccess under the sign "GetMessageList", which gives the list to the MessageAd
 * adapter and redraws it. onItemClick reads that same list field by row position.
 */
package com.bm.psb.wsg.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.api.LocalDbApi;
import com.bm.psb.app.App;
import com.bm.psb.bean.MessageListItem;
import com.bm.psb.net.DataService;
import com.bm.psb.ui.CommentActivity;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.MyActivity;

import java.util.ArrayList;

public class MessageActivity extends MyActivity implements
		AdapterView.OnItemClickListener {

	private  Context mContext;
	private TextView tv_back;
	private TextView tv_playmusic;
	private ListView lv;
	private MessageAd messageAd;
	/**
	 * Null until the first GetMessageList reply. The adapter is built with this null value in
	 * initLayout and only gets real rows later.
	 */
	private ArrayList<MessageListItem> messageListItems;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message);
		initLayout();
		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default "false" means a missing flag is treated like a logged-out state.
		if ("false".equals(LocalDbApi.getString("isLogin", "false"))) {
			showLD();
		} else {
			GetMessageList(App.USER_ID);
		}
	}

	private void initLayout() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_playmusic = (TextView) findViewById(R.id.showRight);
		lv = (ListView) findViewById(R.id.lv);
		messageAd = new MessageAd(this,messageListItems);
		lv.setAdapter(messageAd);
		lv.setOnItemClickListener(this);
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		tv_playmusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageActivity.this,MusicPlayActivity.class);
				startAc(intent);
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void GetMessageList(String userId) {
		// The answer is handled later in requestSuccess under the sign "GetMessageList".
		DataService.getInstance().GetMessageList(handler_request,userId);
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (sign.equals("GetMessageList")) {
			messageListItems = (ArrayList<MessageListItem>) bundle.getSerializable("result");
			// A null or empty result clears the rows too, so the adapter always shows the list
			// that onItemClick indexes.
			messageAd.setMessageListItems(messageListItems);
			messageAd.notifyDataSetChanged();
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Type "1" opens a private chat with the sender. Type "2" opens the comments of the
		// message, passing sign 2. Type "3" and any other value do nothing. The position indexes
		// messageListItems, the same list the adapter draws.
		if(messageListItems.get(position).getType().equals("1")){
			Intent intent = new Intent();
			intent.setClass(this, MessagePersonActivity.class); 
			intent.putExtra("friendUserId",messageListItems.get(position).getFromUserId());
			intent.putExtra("friendUserName",messageListItems.get(position).getNickName());
			startAc(intent);
			
		}else if(messageListItems.get(position).getType().equals("2")){
			Intent intent = new Intent();
			intent.setClass(this, CommentActivity.class); 
			intent.putExtra("id", messageListItems.get(position).getMessageId());
			intent.putExtra("name", messageListItems.get(position).getMessageName());
			intent.putExtra("sign", 2);
			startAc(intent);
			
		}else if(messageListItems.get(position).getType().equals("3")){
		}
	}
	
	@Override
	protected String setActivityName() {
		return "消息界面";
	}
	
}
