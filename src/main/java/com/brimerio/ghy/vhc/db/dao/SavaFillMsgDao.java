/*
 * Caches string values for widgets in the fillmsg table, keyed by a pre_widget group plus a
 * widget_id. save calls delWidget first and inserts only when that delete did not throw, so saving
 * through this class keeps one row per pair. Each call opens and closes its own database.
 * getWidgetValue reads back one exact pre_widget group as a map from widget_id to value, while
 * delWidgets removes every group whose name starts with the given text.
 */
package com.brimerio.ghy.vhc.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brimerio.ghy.vhc.db.SqliteHelper;

import java.util.HashMap;

public class SavaFillMsgDao {
	private SqliteHelper sqliteHelper = null;

	public SavaFillMsgDao(Context context) {
		this.sqliteHelper = new SqliteHelper(context);
	}
	/**
	 * 保存某个widget的值，先删除旧值再插入
	 * @param pre_widget
	 * @param widget_id
	 * @param value
	 * @return
	 */
	public boolean save(String pre_widget, String widget_id,String value) {
		SQLiteDatabase db = null;
		// The delete and the insert use two separate open/close cycles, not one transaction. If
		// the insert fails after the delete, the old value is already gone and the method returns
		// false.
		boolean result = delWidget(pre_widget,widget_id);
		if(result){
			try {
				db = sqliteHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("pre_widget", pre_widget);
				values.put("widget_id", widget_id);
				values.put("value", value);
				db.insert("fillmsg", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 删除某个历史数据
	 * @param pre_widget
	 * @param widget_id
	 * @return
	 */
	public boolean delWidget(String pre_widget, String widget_id) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = sqliteHelper.getWritableDatabase();
			// Both parameters are bound as arguments, so any text, including quotes, matches
			// literally.
			db.delete("fillmsg", "pre_widget = ?  and widget_id =? ", new String[] {pre_widget,widget_id });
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
	 * 删除一路历史数据
	 * 
	 * @return
	 */
	public boolean delWidgets(String pre_widget) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			db = sqliteHelper.getWritableDatabase();
			// pre_widget is used as a LIKE prefix, so % or _ inside it act as wildcards. For
			// example, "order" removes the groups "order", "order_1" and "orders".
			db.delete("fillmsg", "pre_widget like ? ", new String[] {pre_widget+"%"});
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
	 * 获取某个页面的所有widget缓存
	 * @param pre_widget
	 * @return
	 */
	public HashMap<String,String> getWidgetValue(String pre_widget) {
		SQLiteDatabase db = null;
		HashMap<String,String> temp = new HashMap<String,String>();
		try {
			db = sqliteHelper.getReadableDatabase();
			String sql = "select * from fillmsg where pre_widget =? ";
			Cursor cursor = db.rawQuery(sql, new String[]{pre_widget});
			if (cursor != null ) {
				while(cursor.moveToNext()){
					// If several rows share a widget_id, the last row read overwrites the earlier
					// ones in the map.
					temp.put(cursor.getString(cursor.getColumnIndex("widget_id")), cursor.getString(cursor.getColumnIndex("value")));
				}
				cursor.close();
			}
		} catch (Exception e) {
			// On failure the caller gets whatever was read before the error, possibly an empty
			// map.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return temp;
	}
}
