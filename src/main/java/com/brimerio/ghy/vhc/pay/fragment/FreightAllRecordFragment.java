/*
 * Shows a freight record list as a passive view that a FreightAllRecordPresenter drives. The
 * fragment inflates a pull-to-refresh list and a dialog, then hands itself to the presenter in
 * initData, and asks the presenter for records on every onStart. Everything else arrives through
 * the view methods: adapter, item-click and refresh listeners, loading labels, refresh completion
 * and dialog visibility. The fragment only forwards each call to its widgets.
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
import com.brimerio.ghy.vhc.presenter.IFreightAllRecordPresenter;
import com.brimerio.ghy.vhc.presenter.impl.FreightAllRecordPresenter;
import com.brimerio.ghy.vhc.view.IFreightAllRecordView;

public class FreightAllRecordFragment extends BaseFragment implements IFreightAllRecordView {

    /**
     * Label proxies for the start and end loading layouts. Both are assigned in initView, so
     * setStartLabels and setEndLabels must not run before it.
     */
    private ILoadingLayout startLabels;
    private ILoadingLayout         endLabels;
    private PullToRefreshListView  lv_list;
    private IFreightAllRecordPresenter freightRecordPresenter;
    protected PopDialog popDialog;

    public static FreightAllRecordFragment newInstance() {
        FreightAllRecordFragment fragment = new FreightAllRecordFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the returned view is the layout root and has not
        // been added to the container.
        View view = inflater.inflate(R.layout.activity_pay_list, container, false);

        lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
        popDialog = new PopDialog(getActivity());
        // The two flags pick the end of the list the proxy controls: (true, false) gives the start
        // labels and (false, true) the end labels.
        startLabels = lv_list.getLoadingLayoutProxy(true, false);
        endLabels = lv_list.getLoadingLayoutProxy(false, true);

        return view;
    }

    @Override
    public void initData() {
        // Passing this as the view lets the presenter call the setters below. Any such call needs
        // the widgets that initView created.
        freightRecordPresenter = new FreightAllRecordPresenter(this);
        freightRecordPresenter.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Records are requested on every start, so coming back to the fragment reloads them. This
        // needs the presenter that initData created.
        freightRecordPresenter.getFreightRecordInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter the fragment is gone, after the base class's own onDestroy.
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
        // The dialog was built in initView and is shown against the current activity.
        popDialog.show(getActivity());
    }

    @Override
    public void hidePopDialog() {
        popDialog.hide();
    }
}
