/*
 * Declares what the host screen needs from the presenter of the full freight record list: setup, a
 * fresh load, and teardown.
 */
package cn.wl01.car.presenter;

public interface IFreightAllRecordPresenter {
	public void init();
	public void getFreightRecordInfo();
	public void onDestroy();
}
