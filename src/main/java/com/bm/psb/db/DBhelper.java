/*
 * Opens the app's SQLite database file through SQLiteOpenHelper and builds per-user tables on
 * demand rather than in onCreate. DBManager passes in the database it already opened, and each
 * create method makes a table named by a prefix plus an id, quoted the same way DBManager quotes
 * it when reading and writing. onCreate only logs, so a fresh file holds no tables until one of
 * these methods runs.
 */
package com.bm.psb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bm.psb.util.Tools;

public class DBhelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "paishouba.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an older file is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBhelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void createNewMessageTable(SQLiteDatabase db, String user_id) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + quoteTableName("message_" + user_id)
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id VARCHAR, user_name VARCHAR,time VARCHAR,info TEXT, "// 存信息
				+ "data0 VARCHAR, data1 VARCHAR, data2 VARCHAR)");// 存属性，状态等值

	}

	public void createPlayQueueTable(SQLiteDatabase db, String id) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ quoteTableName("play_queue_" + id)
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "user_id VARCHAR, song_id VARCHAR,song_name VARCHAR, path VARCHAR, "// 存信息
				+ "data0 VARCHAR, data1 VARCHAR, data2 VARCHAR)");// 存属性，状态等值
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("ALTER TABLE person ADD COLUMN other STRING");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Tools.Log("db", "建立数据库");
	}

	private static String quoteTableName(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

}
