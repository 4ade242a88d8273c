/*
 * Process-wide accessor for the push-message table, built once from the application context. Every
 * operation asks the helper for a writable database, and the helper keeps that database open after
 * first use until close is called. Query methods return cursors that the caller must close.
 */
package com.calrobex.aibang.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * 推送消息表的操作,每次操作时按需打开数据库
 */
public class DBUtil {
	private static DBUtil instance;
	private SQLHelper helper;

	private DBUtil(Context context) {
		helper = new SQLHelper(context.getApplicationContext());
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance. Later calls
	 * ignore the context they pass in.
	 */
	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** 插入一条推送消息 */
	public void insertData(ContentValues values) {
		db().insert(SQLHelper.TABLE_CHANNEL, null, values);
	}

	/** 按消息类型查询,新的在前 */
	public Cursor selectData(String type) {
		return db().query(SQLHelper.TABLE_CHANNEL, null, SQLHelper.MSGTYPE + "=?",
				new String[] { type }, null, null, "_id desc");
	}

	/** 标记为已读 */
	public void updatePushStatus(String pushTime) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.READSTATE, "1");
		// Marks every row whose push_time equals the given text, so messages that share a time are
		// all marked read together.
		db().update(SQLHelper.TABLE_CHANNEL, values, SQLHelper.PUSH_TIME + "=?", new String[] { pushTime });
	}

	/** 删除,where为空时删除全部 */
	public void deleteData(String where, String[] args) {
		// The arguments are dropped along with the clause because no placeholders remain to bind
		// them to.
		if (where == null || where.length() == 0) {
			where = null;
			args = null;
		}
		db().delete(SQLHelper.TABLE_CHANNEL, where, args);
	}

	/** 未读消息数 */
	public int getUnreadNum() {
		// Counts across the whole table regardless of type, and the long count is narrowed to an
		// int.
		return (int) DatabaseUtils.queryNumEntries(db(), SQLHelper.TABLE_CHANNEL,
				SQLHelper.READSTATE + "=?", new String[] { "0" });
	}

	public void close() {
		helper.close();
	}
}
