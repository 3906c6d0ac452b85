/*
 * Declares the setup, teardown and record-loading calls of the all-records list presenter.
 */
package com.brimerio.ghy.vhc.presenter;

public interface IFreightAllRecordPresenter {
    void init();

    void onDestroy();

    void getFreightRecordInfo();
}
