/*
 * Declares what a record-list screen must offer so other code can drive it. That covers the
 * refresh and load-more listeners, signalling that a refresh is done, the list's adapter and item
 * clicks, the texts shown at each end of the list, a short toast, and showing or hiding a wait
 * dialog.
 */
package com.brimerio.ghy.vhc.view;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;

public interface IFreightAllRecordView {
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<?> refreshListener);

    public void onRefreshComplete();

    public void setOnPMoreListener(PullToRefreshListView.PMoreListener pMoreListener);

    public void setAdapter(BaseAdapter adapter);

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener);

    /**
     * The three strings are the labels for the pull, release and refreshing states at the top end;
     * setEndLabels takes the same three for the bottom end.
     */
    public void setStartLabels(String startPullLabel,
            String startReleaseLabel, String startRefreshingLabel);

    public void setEndLabels(String endPullLabel, String endReleaseLabel,
            String endRefreshingLabel);


    public void showToastShort(String txt);


    public void showPopDialog();

    public void hidePopDialog();
    
}
