/*
 * Chat screen with one friend: it shows the stored history, polls the server for the friend's new
 * messages and sends what the user types. History lives in a DBManager table keyed
 * "<USER_ID>_<friendUserId>" and is loaded once in prepareData. Every new batch passes through
 * setListView, which stores it, appends it to chatMessageInfos and redraws. Polling is a Runnable
 * that reposts itself on handler_request every 5 seconds. onResume and onPause decide whether each
 * run sends a request, and onDestroy ends the reposting.
 */
package com.bm.psb.wsg.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.app.App;
import com.bm.psb.bean.ChatMessageInfo;
import com.bm.psb.bean.LoginInfo;
import com.bm.psb.db.DBManager;
import com.bm.psb.ui.MusicPlayActivity;
import com.bm.psb.ui.MyActivity;
import com.bm.psb.util.FileUtil;
import com.bm.psb.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MessagePersonActivity extends MyActivity {

	private DBManager dbManager;
	private MessagePersonAd messagePersonAd;
	private LoginInfo login;
	private EditText et_message;
	private ListView lv;
	private String friendUserName;
	private String friendUserId;
	private List<ChatMessageInfo> chatMessageInfos;
	private MessageService messageService;
	/** Texts sent and not yet answered, oldest first; each InsertChatMessage reply takes the oldest. */
	private LinkedList<String> sendContents = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message_person);
		prepareData();
		initLayout();

		messageService = new MessageService();
		messageService.setContinue(true);
		// The first run happens on this new thread, and later runs are reposted on
		// handler_request. isStart becomes true only in onResume, so the first run requests only
		// if onResume has already run.
		new Thread(runnable).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		messageService.setStart(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageService.setContinue(false);
		messageService.setStart(false);
		// stops the polling loop in runnable
		messageService.setStop(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		messageService.setStart(false);
	}

	private void prepareData() {
		friendUserName = getIntent().getStringExtra("friendUserName");
		friendUserId = getIntent().getStringExtra("friendUserId");

		// Its nickname, id and photo fill every message the user sends, so it must be non-null by
		// the time an InsertChatMessage reply arrives.
		login = (LoginInfo) FileUtil.getObject("user_login_info");

		// The table name and the lookup key use the same form. For example, user "12" and friend
		// "34" give "12_34".
		dbManager = new DBManager(this, App.USER_ID + "_" + friendUserId);
		chatMessageInfos = dbManager.getMessageFromDB(App.USER_ID + "_"+ friendUserId);
		// An empty result is replaced by a new ArrayList, so setListView's addAll always has a
		// list to grow.
		if (Tools.isEmptyList(chatMessageInfos)) {
			chatMessageInfos = new ArrayList<ChatMessageInfo>();
		}
	}

	private void initLayout() {
		et_message = (EditText) findViewById(R.id.et_message);
		lv = (ListView) findViewById(R.id.lv);
		messagePersonAd = new MessagePersonAd(this, chatMessageInfos);
		lv.setAdapter(messagePersonAd);
		if (!Tools.isEmptyList(chatMessageInfos)) {
			// Aims past the last row so the newest message is in view.
			lv.setSelection(chatMessageInfos.size());
		}

		findViewById(R.id.showRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MessagePersonActivity.this,
						MusicPlayActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);
			}
		});
		
		tv_friendUserName = (TextView) findViewById(R.id.showCenter);
		tv_friendUserName.setText(friendUserName);

		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_message.setText("");
			}
		});

		tv_send_message = (TextView) findViewById(R.id.tv_send_message);
		tv_send_message.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MobclickAgent.onEvent(MessagePersonActivity.this,"发送聊天信息");
				InsertChatMessage();
			}
		});

	}

	TextView tv_clear,tv_send_message, tv_friendUserName;

	private void GetChatMessageInfo() {
		// Asks for messages from the friend to this user: friendUserId goes in as fromUserId and
		// App.USER_ID as toUserId.
		messageService.GetChatMessageInfo(handler_request, friendUserId,App.USER_ID);
	}

	private void InsertChatMessage() {
		String chatMessageContent = et_message.getText().toString().trim();
		// Text that is empty after trimming, as judged by Tools.isNull, shows a toast and sends
		// nothing.
		if (Tools.isNull(chatMessageContent)) {
			showEditTextEmptyToast();
		} else {
			// Queued before the request starts, so the text is already waiting when the reply or
			// the failure polls it.
			sendContents.add(chatMessageContent);
			messageService.InsertChatMessage(handler_request, App.USER_ID,friendUserId, chatMessageContent);
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (sign.equals("GetChatMessageInfo")) {
			List<ChatMessageInfo> returns = (List<ChatMessageInfo>) bundle.getSerializable("result");
			if (!Tools.isEmptyList(returns)) {
				List<ChatMessageInfo> newReturns = new ArrayList<ChatMessageInfo>();
				for (int i = 0; i < returns.size(); i++) {
					String fromUserId = returns.get(i).fromUserId;
					// Keeps only the friend's messages; the user's own ones are added locally on
					// send. For example, of three items from friend, self and friend, two are
					// kept. Each item needs a non-null fromUserId.
					if(fromUserId.equals(friendUserId)){
						newReturns.add(returns.get(i));
					}
				}

				setListView(newReturns);
			}
		} else if (sign.equals("InsertChatMessage")) {
			// The sent message is shown with the local time, not a server time, and with the text
			// that was sent. The field is cleared only when the reply arrives.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
			// The pattern yields a 19-character date and time followed by a trailing space.
			Date curDate = new Date(System.currentTimeMillis());
			String sendTime = formatter.format(curDate);

			List<ChatMessageInfo> newChatMessageInfo = new ArrayList<ChatMessageInfo>();
			// The sender fields come from the stored login rather than from the server reply.
			ChatMessageInfo chatMessageInfo = new ChatMessageInfo(login.getNickName(),login.getUserId(), login.getUserPhoto(),
					sendContents.poll(), sendTime, "0");
			newChatMessageInfo.add(chatMessageInfo);

			setListView(newChatMessageInfo);
			et_message.setText("");
		}
	}

	private void setListView(List<ChatMessageInfo> newInfos) {
		// An empty batch changes nothing. Otherwise the batch is saved to the table first and then
		// appended to the list the adapter also holds, so the table and the screen grow together.
		if (!Tools.isEmptyList(newInfos)) {
			dbManager.addMessageToDB(newInfos,App.USER_ID + "_" + friendUserId);

			chatMessageInfos.addAll(newInfos);
			messagePersonAd.setInfos(chatMessageInfos);
			messagePersonAd.notifyDataSetChanged();
			if (!Tools.isEmptyList(chatMessageInfos)) {
				lv.setSelection(chatMessageInfos.size());
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if ("InsertChatMessage".equals(sign)) {
			// Drops the oldest queued text so the next reply is not paired with a send that
			// failed. The input field keeps its text.
			sendContents.poll();
		}
	}

	Runnable runnable = new Runnable() {
		public void run() {
			// Checked on each run. Once onDestroy sets stop, the runnable stops reposting itself.
			// While paused it keeps reposting but skips the request.
			if (!messageService.isStop()) {
				if (messageService.isStart()) {
					GetChatMessageInfo();
				}
				handler_request.postDelayed(runnable, 5 * 1000);
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is built, so it uses the main
	 * thread's looper. Its callbacks, and the polling runs after the first, therefore run on the
	 * main thread. A what of 1 means success. cancelPD runs after requestSuccess, but before
	 * requestFail.
	 */
	public Handler handler_request = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				requestSuccess((String) msg.obj, msg.getData());
				cancelPD();
			} else {
				cancelPD();
				requestFail((String) msg.obj, msg.getData());
			}
		};
	};

	@Override
	protected String setActivityName() {
		return "聊天";
	}
}
