package com.brimerio.ghy.vhc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：流量统计、页面填写暂存、基础字典
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "vhc.db";
	/**
	 * Raising the version runs onUpgrade, which only repeats the create statements. Because of "if
	 * not exists", existing tables keep their old columns and only missing tables are added.
	 */
	private static final int DB_VERSION = 1;

	public SqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 网络流量记录，end_time 存 yyyy-MM-dd HH:mm:ss 以便和 datetime() 比较
		db.execSQL("create table if not exists nettrafficmsg (id integer primary key autoincrement, traffic_mobile integer, traffic_total integer, start_time text, end_time text)");
		// 页面填写的暂存：页面前缀 + 控件 id -> 值
		db.execSQL("create table if not exists fillmsg (id integer primary key autoincrement, pre_widget text, widget_id text, value text)");
		// 基础字典：名称 -> 服务器下发的 json
		db.execSQL("create table if not exists basedatainfo (name text primary key, value text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
