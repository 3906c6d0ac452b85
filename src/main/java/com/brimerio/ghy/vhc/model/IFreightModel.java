/*
 * Contract for requesting a driver's freight income through the server, with the callback taking
 * the reply, and for supplying the freight screen's fragments.
 */
package com.brimerio.ghy.vhc.model;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;

import java.util.ArrayList;

/**
 * 司机货币信息
 */
public interface IFreightModel {
    /**
     * 获取司机货币信息
     */
    public void getFreightMoneyInfo(int vhc_id, Activity act, ClientAPIAbstract.MyHttpRequestCallback httpRequestCallback);

    public ArrayList<Fragment> getFragmentList();

}
