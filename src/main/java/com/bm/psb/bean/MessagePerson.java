/*
 * Public-field record of one message: sender id and name, time and text, all strings.
 */
package com.bm.psb.bean;

public class MessagePerson {
	public String time;
	public String user_id; 
	public String user_name;
	public String info;

	/**
	 * Arguments come as id, name, time, info, not in field order.
	 */
	public MessagePerson(String user_id, String user_name, String time,
			String info) {
		super();
		this.user_id = user_id;
		this.user_name = user_name;
		this.time = time;
		this.info = info;
	}

	public MessagePerson() {

	}

}
