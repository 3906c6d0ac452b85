/*
 * Records network traffic figures as rows in the nettrafficmsg table and reads them back as sums.
 * Each method opens a database from the SqliteHelper built in the constructor and closes it in a
 * finally block, so no connection is held between calls. insertTraffic and delTraffics are
 * synchronized on the instance, but getTraffics is not. getTraffics adds the two figures returned
 * by NetWorkReceiver.getCTriffics for the stored context onto the summed columns before returning
 * them.
 */
package com.brimerio.ghy.vhc.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brimerio.ghy.vhc.db.SqliteHelper;
import com.brimerio.ghy.vhc.receiver.NetWorkReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络流量总计数据库操作
 * 
 */
public class NetTrafficDao {
	private SqliteHelper sqliteHelper = null;
	/**
	 * Kept only so getTraffics can pass it to NetWorkReceiver.getCTriffics.
	 */
	private Context context = null;

	public NetTrafficDao(Context context) {
		this.sqliteHelper = new SqliteHelper(context);
		this.context = context;
	}

	/**
	 * 添加流量
	 * 
	 * @param mTraffic
	 * @param totalTraffic
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public synchronized boolean insertTraffic(long mTraffic, long totalTraffic,
			String startTime, String endTime) {
		SQLiteDatabase db = null;
		boolean result = true;
		// An empty or null start time is stored as the text "0", not as null or an empty string.
		startTime = TextUtils.isEmpty(startTime) ? "0" : startTime;
		try {
			db = sqliteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("traffic_mobile", mTraffic);
			values.put("traffic_total", totalTraffic);
			values.put("start_time", startTime);
			values.put("end_time", endTime);
			// The row id from insert is not checked, so result stays true unless an exception is
			// thrown.
			db.insert("nettrafficmsg", null, values);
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
	 * 删除指定日期以前的所有流量
	 * 
	 * @param endTime
	 *            结束时间 如果不传删除一个月以前的流量
	 * @return
	 */
	public synchronized boolean delTraffics(String endTime) {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			// The cutoff becomes SQL text in the where clause. An empty value means one month
			// before now. Any other value is placed inside datetime( ) as given, with no quotes
			// added, so the caller must supply text that SQLite can read there.
			endTime = TextUtils.isEmpty(endTime) ? "datetime('now','-1 month')"
					: "datetime(" + endTime + ")";
			db = sqliteHelper.getWritableDatabase();
			db.delete("nettrafficmsg", "end_time < " + endTime, null);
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
	 * 获取某一段时间内的流量和，并加上当前统计中的流量
	 * 
	 * @param startTime
	 *            开始时间 如果不传从最早的记录开始
	 * @param endTime
	 *            结束时间 如果不传取当前时间
	 * @return
	 */
	public Map<String, Long> getTraffics(String startTime, String endTime) {
		SQLiteDatabase db = null;
		// Here the start value is quoted inside datetime('...'). An empty start uses the number 0
		// as the lower bound instead.
		startTime = TextUtils.isEmpty(startTime) ? "0" : "datetime('"
				+ startTime + "')";
		// An empty end means the current local time. Otherwise the caller's text goes inside
		// datetime( ) unquoted, as in delTraffics.
		endTime = TextUtils.isEmpty(endTime) ? "datetime('now','localtime')"
				: "datetime(" + endTime + ")";
		Map<String, Long> temp = new HashMap<String, Long>();
		try {
			db = sqliteHelper.getReadableDatabase();
			String sql = "select sum(traffic_mobile) as traffic_mobile,sum(traffic_total) as traffic_total from nettrafficmsg where end_time between "
					+ startTime + " and " + endTime;
			Cursor cursor = db.rawQuery(sql, null);
			// An aggregate query with no group by returns one row, so the loop body runs once and
			// fills both keys.
			while (cursor != null && cursor.moveToNext()) {
				temp.put("traffic_mobile", cursor.getLong(cursor
						.getColumnIndex("traffic_mobile")));
				temp.put("traffic_total", cursor.getLong(cursor
						.getColumnIndex("traffic_total")));
			}
			if (cursor != null) {
				cursor.close();
				// This runs only when the cursor was non-null. Element 0 of the list is added to
				// the mobile sum and element 1 to the total sum. For example, stored sums 100 and
				// 500 with a list of [10, 40] give 110 and 540.
				ArrayList<Long> tarray = NetWorkReceiver.getCTriffics(context);
				Map<String, Long> temp2 = new HashMap<String, Long>();
				temp2.put("traffic_mobile", temp.get("traffic_mobile").longValue()+tarray.get(0).longValue());
				temp2.put("traffic_total", temp.get("traffic_total").longValue()+tarray.get(1).longValue());
				temp = temp2;
			}
		} catch (Exception e) {
			// On failure the map is returned as far as it was filled. If getCTriffics throws, that
			// is the database sums alone; if the query fails, it is an empty map.
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return temp;
	}
}
