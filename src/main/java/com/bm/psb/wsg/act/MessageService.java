/*
 * Posts chat requests to the server on background threads and reports each outcome to the caller's
 * Handler. GetChatMessageInfo and InsertChatMessage build form parameters and a Gson type for a
 * BaseBean wrapping a list of ChatMessageInfo. They then call getDataWSTraining or getDataWS,
 * which differ only in logging. Each of these starts a new thread, posts to
 * StaticField.SITE_CUSTOMS plus the method name, parses the body and calls getHandler. The isStop,
 * isStart and isContinue flags are plain fields that the owning screen sets and reads to drive its
 * polling.
 */
package com.bm.psb.wsg.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.psb.bean.BaseBean;
import com.bm.psb.bean.ChatMessageInfo;
import com.bm.psb.net.StaticField;
import com.bm.psb.util.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MessageService {
	private  boolean isStop;
	private boolean isStart;
	private boolean isContinue;
	private InternetConfig config = new InternetConfig();

	public boolean isStop() {
		return isStop;
	}
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
	public boolean isStart() {
		return isStart;
	}
	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
	public MessageService(){ 
		config.setTime(5);
	}
	public boolean isContinue() {
		return isContinue;
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	public void GetChatMessageInfo(Handler handler,String fromUserId,String toUserId) {
		// The anonymous TypeToken subclass keeps the generic arguments, so Gson can build the
		// nested list of ChatMessageInfo.
		Type type = new TypeToken<BaseBean<ArrayList<ChatMessageInfo>>>() {}.getType();
		HashMap<String, String> params = new HashMap<String, String>();
		// The caller chooses the direction. MessagePersonActivity polls with the friend as
		// fromUserId and itself as toUserId.
		params.put("fromUserId", fromUserId);
		params.put("toUserId", toUserId);
		String url = "GetChatMessageInfo";
		getDataWSTraining(url, params, handler, type);
	}

	private void getDataWSTraining(final String url,
			final HashMap<String, String> params, final Handler handler,
			final Type type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseEntity res = FastHttp.post(StaticField.SITE_CUSTOMS
						+ url, params);
				// Only status 0 counts as a usable response. Any other status goes to getHandler
				// with no bean.
				if (res.getStatus() == 0) {
					String context = res.getContentAsString();
					Tools.Log("message", "url ====== " + url + "\n context ====== " + context);
					Gson gson = new Gson();
					try {
						// A body Gson cannot parse lands in the catch and is reported the same way
						// as a bad status.
						BaseBean<?> baseBean = gson.fromJson(context, type);
						getHandler(handler, baseBean, url);
					} catch (Exception e) {
						e.printStackTrace();
						getHandler(handler, null, url);
					}
				}else {
					Tools.Log("message", "url ====== " + url + "\n context ====== 暂无聊天数据");
					getHandler(handler, null, url);
				}
			}
		}).start();
	}

	public void InsertChatMessage(Handler handler, String fromUserId,String toUserId, String chatMessageContent) {
		Type type = new TypeToken<BaseBean<ArrayList<ChatMessageInfo>>>() {}.getType();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fromUserId", fromUserId);
		params.put("toUserId", toUserId);
		params.put("chatMessageContent", chatMessageContent);
		String url = "InsertChatMessage";
		Tools.Log("message","发送消息 \n\t\t\t\tfId ====== " + fromUserId + "\n\t\t\t\ttId ====== " + toUserId + "\n \t\t\t\tMes ====== "+ chatMessageContent);
		getDataWS(url, params, handler, type);
	}

	private void getDataWS(final String url,final HashMap<String, String> params, final Handler handler, final Type type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseEntity res = FastHttp.post(StaticField.SITE_CUSTOMS
						+ url, params);
				if (res.getStatus() == 0) {
					String context = res.getContentAsString();
					Gson gson = new Gson();
					try {
						BaseBean<?> baseBean = gson.fromJson(context, type);
						getHandler(handler, baseBean, url);
					} catch (Exception e) {
						e.printStackTrace();
						getHandler(handler, null, url);
					}
				} else{
					getHandler(handler, null, url);
				}
			}
		}).start();
	}

	/**
	 * The message starts with what 0, obj set to the method name and an empty bundle. Only result
	 * "1" sets what 1 and stores the data under "result" and msg under "msg", plus "total" and
	 * "result_OTHER" when present. Results "0", "2", "3" and "4" keep what 0 and carry the
	 * server's msg. Any other result gives what 0 and an empty bundle. A null bean gives what 0
	 * and the same fixed text getDataWSTraining logs for a bad status.
	 */
	private void getHandler(Handler handler, BaseBean<?> baseBean,String sign) {
		Message message = new Message();
		message.what = 0;
		message.obj = sign;
		Bundle bundle = new Bundle();
		if (baseBean != null) {
			if (Tools.judgeStringEquals(baseBean.getResult(), "1")) {
				message.what = 1;
				bundle.putSerializable("result", (Serializable) baseBean.getData());
				bundle.putSerializable("msg", baseBean.getMsg());
				if (!Tools.isNull(baseBean.getTotal())) {
					bundle.putString("total", baseBean.getTotal());
				}
				if (!Tools.isEmptyList(baseBean.getDtSimal())) {
					bundle.putSerializable("result_OTHER", baseBean.getDtSimal());
				}
			} else if (baseBean.getResult().equals("2") || Tools.judgeStringEquals(baseBean.getResult(), "0") || Tools.judgeStringEquals(baseBean.getResult(), "3") || Tools.judgeStringEquals(baseBean.getResult(), "4")) {
				bundle.putString("msg", baseBean.getMsg());
			} 
		}else{
			bundle.putString("msg","暂无聊天数据");
		}
		message.setData(bundle);
		// sendMessage hands the message to the handler's own thread, so the caller's callbacks do
		// not run on this worker thread.
		handler.sendMessage(message);
	}
}
