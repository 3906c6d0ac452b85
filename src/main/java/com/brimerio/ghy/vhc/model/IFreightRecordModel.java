/*
 * Contract for requesting a vehicle's freight income records over an interval, with the reply
 * going to the callback.
 */
package com.brimerio.ghy.vhc.model;

import android.app.Activity;

import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;

/**
 * 二级列表获取信息的model层
 */
public interface IFreightRecordModel {
	public void getFreightRecordInfo(int vhc_id, Activity act, int sty, long interval, ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback);
}
