/*
 * Adds row kind, unread count and linked song to the chat message fields. All four are public
 * strings, so callers compare them as text.
 */
package com.bm.psb.bean;

/**
 * 消息列表的一行: type "1" 私信, "2" 评论回复 (messageId/messageName 为歌曲id和名字).
 * isState 为未读数, "0" 不显示.
 */
public class MessageListItem extends ChatMessageInfo {
	private static final long serialVersionUID = 1L;

	public String type;
	public String isState;
	public String messageId;
	public String messageName;

	public String getType() {
		return type;
	}

	public String getIsState() {
		return isState;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getMessageName() {
		return messageName;
	}
}
