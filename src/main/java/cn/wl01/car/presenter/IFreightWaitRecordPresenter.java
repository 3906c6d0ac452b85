/*
 * Declares what the host screen needs from the presenter of the pending-freight record list:
 * setup, a fresh load, and teardown.
 */
package cn.wl01.car.presenter;

public interface IFreightWaitRecordPresenter {
	public void init();
	public void getFreightRecordInfo();
	public void onDestroy();
}
