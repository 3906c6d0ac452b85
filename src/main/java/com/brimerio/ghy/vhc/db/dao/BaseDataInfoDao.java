package com.brimerio.ghy.vhc.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brimerio.ghy.vhc.db.SqliteHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础字典数据库操作，每个名称一行
 */
public class BaseDataInfoDao {
	/**
	 * Each method opens its own database connection and closes it before returning.
	 */
	private SqliteHelper sqliteHelper = null;

	public BaseDataInfoDao(Context context) {
		this.sqliteHelper = new SqliteHelper(context);
	}

	/**
	 * 新增一项
	 */
	public boolean add(String name, String value) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = sqliteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("value", value);
			// name is the primary key, so adding an existing name makes insert return -1. This
			// method then returns false; use update for existing names.
			result = db.insert("basedatainfo", null, values) != -1;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 修改某一项的值
	 */
	public boolean update(String name, String value) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = sqliteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("value", value);
			// Returns false when no row has this name, so a new name needs add instead.
			result = db.update("basedatainfo", values, "name = ?", new String[] {name}) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * 取出全部字典项，名称 -> 值
	 */
	public Map<String, String> query() {
		SQLiteDatabase db = null;
		// On a failure the map is returned empty or partly filled, never null.
		Map<String, String> temp = new HashMap<String, String>();
		try {
			db = sqliteHelper.getReadableDatabase();
			Cursor cursor = db.query("basedatainfo", new String[] {"name", "value"}, null, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					temp.put(cursor.getString(0), cursor.getString(1));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return temp;
	}
}
