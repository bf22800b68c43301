/*
 * Keeps search history rows in a local SQLite table named search, with an autoincrement _id and a
 * search_info text column. SearchHistoryOpenHelper creates the table, and the outer class holds
 * one writable SQLiteDatabase that it opens and closes. open() must run before insert, deleteById,
 * clear or queryAll, because database stays null until then. close() then releases it.
 */
package com.elmetia.post;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elmetia.model.SearchItem;

//用于保存搜索历史记录
public class SearchHistoryDb {
	/**
	 * SQLiteOpenHelper uses this as the file name of the database in the app's database directory.
	 */
	protected static String dbName = "seach.db";

	private SearchHistoryOpenHelper helper;
	private SQLiteDatabase database;

	public SearchHistoryDb(Context context) {
		// Passes version 1 and the default cursor factory; the helper does not touch the database
		// file until getWritableDatabase is called.
		helper = new SearchHistoryOpenHelper(context, dbName, null, 1);
	}

	public void open() {

		// If the database is already open, the else branch closes it first and then reopens it, so
		// open() can be called again at any time.
		if (database == null || !database.isOpen())
			database = helper.getWritableDatabase();
		else {
			database.close();
			database = helper.getWritableDatabase();
		}
	}

	/**
	 * 删除指定id的条目
	 * 
	 * @param id参数
	 */
	public void deleteById(int id) {
		// Deletes at most one row, since _id is the primary key; an id that does not exist deletes
		// nothing.
		String table = "search";
		String whereClause = "_id = ?";
		String[] whereArgs = { String.valueOf(id) };
		database.delete(table, whereClause, whereArgs);
	}

	/**
	 * 插入一条条目
	 * 
	 * @param entry
	 *            参数
	 */
	public void insert(SearchItem entry) {
		database.beginTransaction();
		try {
			// The null for _id lets SQLite assign the next autoincrement id, and the keyword fills
			// search_info in column order.
			String sql = "INSERT INTO search VALUES(null, ?)";
			Object[] bindArgs = { entry.keyword };
			database.execSQL(sql, bindArgs);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 清空全部条目
	 */
	public void clear() {
		String table = "search";
		// Autoincrement ids start at 1, so the condition _id >= 0 matches every row and the table
		// is emptied.
		String whereClause = "_id >= ?";
		String[] whereArgs = { String.valueOf(0) };
		database.delete(table, whereClause, whereArgs);
	}

	/**
	 * 查询出所有的条目
	 * 
	 * @return cursor 参数
	 */
	public Cursor queryAll() {
		String sql = "SELECT * FROM search";
		String[] selectionArgs = null;
		// The caller owns the returned cursor and should close it.
		return database.rawQuery(sql, selectionArgs);
	}

	public void close() {
		database.close();
	}

	public class SearchHistoryOpenHelper extends SQLiteOpenHelper {

		public SearchHistoryOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		private void createTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS search (_id  INTEGER PRIMARY KEY AUTOINCREMENT, search_info TEXT);";
			db.execSQL(sql);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only a target version of 1 is handled, and it re-runs the CREATE TABLE IF NOT
			// EXISTS, which does nothing if the table already exists.
			switch (newVersion) {
			case 1:
				createTable(db);
			}
		}

	}
}
