/*
 * Shows the freight waiting record list as a passive view for a FreightWaitRecordPresenter. The
 * fragment inflates a pull-to-refresh list and a dialog and registers itself with the presenter in
 * initData. Each onStart asks the presenter to fetch records. The presenter fills the screen
 * through the view methods (adapter, item-click and refresh listeners, labels, refresh completion,
 * dialog), which only forward to the list, the label proxies or the dialog.
 */
package com.brimerio.ghy.vhc.pay.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.ILoadingLayout;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshBase;
import com.brimerio.ghy.vhc.common.widget.pulltorefresh.PullToRefreshListView;
import com.brimerio.ghy.vhc.presenter.IFreightWaitRecordPresenter;
import com.brimerio.ghy.vhc.presenter.impl.FreightWaitRecordPresenter;
import com.brimerio.ghy.vhc.view.IFreightWaitRecordView;

public class FreightWaitFragment extends BaseFragment implements IFreightWaitRecordView{

    /**
     * Start and end loading-label proxies. Both are taken from lv_list in initView, before which
     * the label setters cannot be used.
     */
    private ILoadingLayout startLabels;
    private ILoadingLayout         endLabels;
    private PullToRefreshListView  lv_list;
    private IFreightWaitRecordPresenter freightRecordPresenter;
    protected PopDialog popDialog;

    public static FreightWaitFragment newInstance() {
        FreightWaitFragment fragment = new FreightWaitFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Because attachToRoot is false, the layout root comes back without being added to the
        // container.
        View view = inflater.inflate(R.layout.activity_pay_list, container, false);

        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
        popDialog = new PopDialog(getActivity());
        // The flag pair chooses the list end: (true, false) for start labels, (false, true) for
        // end labels.
        startLabels = lv_list.getLoadingLayoutProxy(true, false);
        endLabels = lv_list.getLoadingLayoutProxy(false, true);

        return view;
    }

    @Override
    public void initData() {
        // Handing this to the presenter lets it reach the setters below. Those need initView's
        // widgets to exist.
        freightRecordPresenter = new FreightWaitRecordPresenter(this);
        freightRecordPresenter.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches again on every start. The presenter must already exist from initData.
        freightRecordPresenter.getFreightRecordInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards the destroy to the presenter once super.onDestroy has finished.
        freightRecordPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setAdapter(BaseAdapter baseAdapter) {
        lv_list.setAdapter(baseAdapter);
    }

    @Override
    public void showToastShort(String text){
        super.showToastShort(text);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        lv_list.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener){
        lv_list.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void setOnPMoreListener(PullToRefreshListView.PMoreListener onPMoreListener){
        lv_list.setOnPMoreListener(onPMoreListener);
    }

    @Override
    public void setStartLabels(String pullLabel, String refreshingLabel, String releaseLabel){
        startLabels.setPullLabel(pullLabel);
        startLabels.setRefreshingLabel(refreshingLabel);
        startLabels.setReleaseLabel(releaseLabel);
    }

    @Override
    public void setEndLabels(String pullLabel, String refreshingLabel, String releaseLabel){
        endLabels.setPullLabel(pullLabel);
        endLabels.setRefreshingLabel(refreshingLabel);
        endLabels.setReleaseLabel(releaseLabel);
    }

    @Override
    public void onRefreshComplete() {
        lv_list.onRefreshComplete();
    }

    @Override
    public void showPopDialog() {
        // Shows the dialog created in initView on the current activity.
        popDialog.show(getActivity());
    }

    @Override
    public void hidePopDialog() {
        popDialog.hide();
    }
}
