/*
 * Opens the app's SQLite database and defines one push-message table whose column names are the
 * string constants below, so that queries elsewhere can use the same names. onUpgrade only reruns
 * the create statement, which leaves an existing table unchanged.
 */
package com.calrobex.aibang.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "database.db";
	public static final String TABLE_CHANNEL = "pushtable";
	public static final int VERSION = 1;

	public final static String PUSH_TIME = "push_time";
	public final static String MSG = "msg";
	public final static String MSGTYPE = "msgtype";
	public final static String ORDERID = "orderid";
	public final static String READSTATE = "readstate";
	public final static String ROLE = "role";
	public final static String TITLE = "title";
	public final static String MID = "mid";
	private Context context;

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 生成推送消息表
	 */
	public void onCreate(SQLiteDatabase db) {
		// _id is an autoincrementing key. The mid column is INTEGER and every other column is
		// TEXT, so push_time and readstate are stored as strings.
		String sql = "create table if not exists " + TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + PUSH_TIME + " TEXT , " + MSG + " TEXT , " + MSGTYPE + " TEXT , " + ORDERID + " TEXT , "
				+READSTATE+" TEXT , "+ ROLE + " TEXT , " + TITLE + " TEXT , "+ MID + " INTEGER)";
		db.execSQL(sql);
	}

	// 更新数据库
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, int i, int i2) {
		// Because the create statement uses "if not exists", this call does nothing to a table
		// that already exists.
		onCreate(sqliteDatabase);
	}
}
