/*
 * Declares the setup call and the income-summary request, which takes a user and an activity.
 */
package com.brimerio.ghy.vhc.presenter;

import android.app.Activity;

import com.brimerio.ghy.vhc.entity.MyUser;

public interface IFreightPresenter {

    void init();

    void getFreightMoneyInfo(MyUser myuser, Activity activity);
}
