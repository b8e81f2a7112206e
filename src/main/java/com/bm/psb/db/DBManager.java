/*
 * Stores and reads chat messages in an SQLite table named per user, "message_" plus the user id,
 * through a DBhelper that opens the database file. Each constructor opens the database and ensures
 * one per-user table exists: the two-argument form makes the message table, the three-argument
 * form a play queue table. addMessageToDB then inserts a batch inside one transaction, and
 * getMessageFromDB walks the rows from queryTheCursor back into ChatMessageInfo objects. All
 * methods share the one db handle, so closeDB has to come last.
 */
package com.bm.psb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bm.psb.bean.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private SQLiteDatabase db;// 数据库
	private DBhelper helper;// DBhelper的引用，管理数据库版本信息

	public void openDB(Context context) {
		helper = new DBhelper(context);// 获取DBhelper对象
		db = helper.getWritableDatabase();// 获取数据库
	}

	public DBManager(Context context, String user_id) {
		openDB(context);// 获取db
		// The helper quotes the table name and uses IF NOT EXISTS, so constructing a manager again
		// for the same user keeps the existing table and its rows.
		helper.createNewMessageTable(db, user_id);
	}

	public DBManager(Context context, String user_id, String song_id) {
		openDB(context);// 获取db
		helper.createPlayQueueTable(db, user_id);
	}

	/**
	 * 小助手：把聊天消息写入当前用户的消息表
	 * 
	 * @param messages
	 * @param user_id
	 */
	public void addMessageToDB(List<ChatMessageInfo> messages, String user_id) {
		// 若避免错误，则数据库操作放在try里面
		db.beginTransaction();
		// If an exception escapes the loop, setTransactionSuccessful is skipped and endTransaction
		// in finally rolls back the whole batch, so either every message in the list is stored or
		// none is.
		try {
			for (ChatMessageInfo cmi : messages) {
				ContentValues cv = new ContentValues();
				cv.put("user_id", cmi.fromUserId);
				cv.put("user_name", cmi.nickName);
				cv.put("time", cmi.createDates);
				cv.put("info", cmi.chatMessageContent);
				cv.put("data0", cmi.userPhoto);
				cv.put("data1", cmi.IsAttent);
				cv.put("data2", cmi.IsAttent);
				db.insert(quoteTableName("message_" + user_id), null, cv);
			}
			db.setTransactionSuccessful();// 提交事务！
		} finally {
			db.endTransaction();// 关闭事务！
		}
	}

	/**
	 * 小助手：把数据库中的聊天信息取出来
	 * 
	 * @return
	 */
	public List<ChatMessageInfo> getMessageFromDB(String user_id) {
		ChatMessageInfo cmi;
		ArrayList<ChatMessageInfo> cList = new ArrayList<ChatMessageInfo>();
		Cursor cursor = queryTheCursor(user_id);// 获得游标
		// Columns are looked up by the names createNewMessageTable gives them; an empty table
		// returns an empty list.
		while (cursor.moveToNext()) {// 利用游标进行遍历！
			cmi = new ChatMessageInfo();
			cmi.fromUserId = cursor.getString(cursor.getColumnIndex("user_id"));
			cmi.nickName = cursor.getString(cursor.getColumnIndex("user_name"));
			cmi.createDates = cursor.getString(cursor.getColumnIndex("time"));
			cmi.chatMessageContent = cursor
					.getString(cursor.getColumnIndex("info"));
			cmi.userPhoto = cursor.getString(cursor.getColumnIndex("data0"));
			cmi.IsAttent = cursor.getString(cursor.getColumnIndex("data1"));
			cList.add(cmi);
		}
		cursor.close();// 使用Cursor必须关闭！
		return cList;
	}

	/**
	 * 小助手：用游标遍历的方式把数据库中的表格取出来！
	 * 
	 * @return
	 */
	public Cursor queryTheCursor(String user_id) {
		return db.rawQuery("SELECT * FROM " + quoteTableName("message_" + user_id), null);
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside it, so a user id a"b gives the
	 * identifier "message_a""b".
	 */
	private static String quoteTableName(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * 小助手：关闭数据库
	 */
	public void closeDB() {
		db.close();
	}

}
