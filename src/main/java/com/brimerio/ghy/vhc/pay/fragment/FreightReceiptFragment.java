/*
 * Shows the freight receipt record list as a passive view for a FreightReceiptRecordPresenter. The
 * fragment builds a pull-to-refresh list and a dialog, then gives itself to the presenter in
 * initData. On each onStart it asks the presenter for records. The presenter then sets the
 * adapter, listeners, loading labels, refresh completion and dialog state through the view
 * methods, and each method passes straight through to a widget.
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
import com.brimerio.ghy.vhc.presenter.IFreightReceiptRecordPresenter;
import com.brimerio.ghy.vhc.presenter.impl.FreightReceiptRecordPresenter;
import com.brimerio.ghy.vhc.view.IFreightReceiptRecordView;

public class FreightReceiptFragment extends BaseFragment implements IFreightReceiptRecordView{

    /**
     * Proxies for the pull-down and pull-up label sets. They are null until initView runs, so the
     * label setters depend on it having run.
     */
    private ILoadingLayout startLabels;
    private ILoadingLayout         endLabels;
    private PullToRefreshListView  lv_list;
    private IFreightReceiptRecordPresenter freightRecordPresenter;
    protected PopDialog popDialog;

    public static FreightReceiptFragment newInstance() {
        FreightReceiptFragment fragment = new FreightReceiptFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the inflated root is returned without being added to
        // container.
        View view = inflater.inflate(R.layout.activity_pay_list, container, false);

        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
        popDialog = new PopDialog(getActivity());
        // (true, false) selects the start end of the list and (false, true) the end, so the two
        // proxies never overlap.
        startLabels = lv_list.getLoadingLayoutProxy(true, false);
        endLabels = lv_list.getLoadingLayoutProxy(false, true);

        return view;
    }

    @Override
    public void initData() {
        // The presenter gets this fragment as its view. Its calls into the setters need the list
        // and proxies from initView.
        freightRecordPresenter = new FreightReceiptRecordPresenter(this);
        freightRecordPresenter.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start and relies on initData having created the presenter first.
        freightRecordPresenter.getFreightRecordInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter learns of the destroy only after super.onDestroy has run.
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
        // Shows the dialog built in initView against the current activity.
        popDialog.show(getActivity());
    }

    @Override
    public void hidePopDialog() {
        popDialog.hide();
    }
}
