/*
 * Declares what the freight summary screen needs from its presenter: setup, and loading the income
 * totals for a user.
 */
package cn.wl01.car.presenter;

import android.app.Activity;

import cn.wl01.car.entity.MyUser;

public interface IFreightPresenter {
	public void init();
	/**
	 * 获取运费
	 */
	public void getFreightMoneyInfo(MyUser myuser,Activity activity);
}
