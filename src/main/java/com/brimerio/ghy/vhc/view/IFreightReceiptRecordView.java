/*
 * Sets out the same operations as the all-records view for a second record list. These are the
 * refresh and load-more hooks, the end-of-refresh signal, the adapter and item-click setters, the
 * labels for both ends, a short toast, and showing or hiding a wait dialog. A screen can implement
 * it with the same code.
 */
package com.brimerio.ghy.vhc.view;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;

public interface IFreightReceiptRecordView {
    public void setOnRefreshListener(
            PullToRefreshBase.OnRefreshListener2<?> refreshListener);

    /**
     * Called when a refresh has finished, so the list can leave its refreshing state.
     */
    public void onRefreshComplete();

    public void setOnPMoreListener(PullToRefreshListView.PMoreListener pMoreListener);

    public void setAdapter(BaseAdapter adapter);

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener);

    public void setStartLabels(String startPullLabel,
            String startReleaseLabel, String startRefreshingLabel);

    public void setEndLabels(String endPullLabel, String endReleaseLabel,
            String endRefreshingLabel);


    public void showToastShort(String txt);


    public void showPopDialog();

    public void hidePopDialog();
}
