/*
 * Declares the setup, teardown and record-loading calls of a record-list presenter.
 */
package com.brimerio.ghy.vhc.presenter;

public interface IFreightReceiptRecordPresenter {
    void init();

    void onDestroy();

    void getFreightRecordInfo();
}
