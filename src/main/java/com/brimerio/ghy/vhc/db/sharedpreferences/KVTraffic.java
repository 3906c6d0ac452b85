/*
 * Saves and reads two traffic totals, a start time, an integer id and an on/off flag through an
 * mKV built with TRAFFIC_INFO_KV. The numeric getters return 0 and getStartTime returns "" when
 * unset. getOpenFlag returns false until setOpenFlag(true) is called.
 */
package com.brimerio.ghy.vhc.db.sharedpreferences;

import android.content.Context;

/**
 * 流量使用情况
 */
public class KVTraffic {
	private KV mKV;

	/**
	 * 构造方法
	 */
	public KVTraffic(Context context) {
		this.mKV = new KV(context, KVConstants.TrafficKV.TRAFFIC_INFO_KV);
	}

	/**
	 * 保存当前使用流量的信息
	 * 
	 * @param traffic_app
	 *            运政宝使用的流量
	 * @param traffic_all
	 *            所以使用的流量
	 * @param start_time
	 *            运政宝开始使用的时间
	 */
	public void saveTraffic(long traffic_app, long traffic_all, String start_time) {
		// Three separate commits. A reader between them can see a new app total paired with an old
		// overall total or start time.
		mKV.put(KVConstants.TrafficKV.TRAFFIC_APP, traffic_app).commit();
		mKV.put(KVConstants.TrafficKV.TRAFFIC_ALL, traffic_all).commit();
		mKV.put(KVConstants.TrafficKV.TRAFFIC_START_TIME, start_time).commit();
	}

	/**
	 * 获取运政宝使用的流量和
	 */
	public long getTrafficApp() {
		return mKV.getLong(KVConstants.TrafficKV.TRAFFIC_APP, 0l);
	}

	/**
	 * 获取所有使用的流量
	 */
	public long getTrafficAll() {
		return mKV.getLong(KVConstants.TrafficKV.TRAFFIC_ALL, 0l);
	}

	/**
	 * 获取运政宝使用流量的开始时间
	 */
	public String getStartTime() {
		return mKV.getString(KVConstants.TrafficKV.TRAFFIC_START_TIME, "");
	}

	/**
	 * 保存运政宝获取到的ID
	 */
	public void setAppId(int id) {
		mKV.put(KVConstants.TrafficKV.APP_ID, id).commit();
	}

	/**
	 * 获取运政宝的ID
	 */
	public int getAppId() {
		// Returns 0 until setAppId has been called.
		return mKV.getInt(KVConstants.TrafficKV.APP_ID, 0);
	}
	/**
	 * 保存流量统计的开启 或 关闭
	 */
	public void setOpenFlag(boolean yes) {
		mKV.put(KVConstants.TrafficKV.TRAFFIC_OPEN_FLAG, yes).commit();
	}
	/**
	 * 获取流量统计的开启 或 关闭
	 */
	public boolean getOpenFlag() {
		return mKV.getBoolean(KVConstants.TrafficKV.TRAFFIC_OPEN_FLAG, false);
	}
}
