/*
 * Shows the freight record list in a pull-to-refresh list and hands all loading to an
 * IFreightAllRecordPresenter, which gets this fragment as its view. The fragment inflates the
 * shared pay-list layout and keeps the list and its start and end loading layouts. The presenter
 * then drives the screen back through the view methods: setting the adapter, listeners and labels,
 * ending a refresh, and showing or hiding the wait dialog. The presenter is created in initData,
 * asked for records on every onStart and notified in onDestroy.
 */
package cn.wl01.car.pay.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.common.widget.pulltorefresh.ILoadingLayout;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshBase;
import cn.wl01.car.common.widget.pulltorefresh.PullToRefreshListView;
import cn.wl01.car.presenter.IFreightAllRecordPresenter;
import cn.wl01.car.presenter.impl.FreightAllRecordPresenter;
import cn.wl01.car.view.IFreightAllRecordView;

import com.brimerio.ghy.vhc.R;

public class FreightAllRecordFragment extends BaseFragment implements IFreightAllRecordView {
	private PullToRefreshListView lv_list;
	protected  PopDialog popDialog;
	/**
	 * Loading layout for the pull-down end only; setStartLabels writes to it, so initView must
	 * have run before the presenter sets labels.
	 */
	private ILoadingLayout startLabels;
	private ILoadingLayout endLabels;
	private IFreightAllRecordPresenter freightRecordPresenter;
	
	public static FreightAllRecordFragment newInstance() {
		FreightAllRecordFragment newFragment = new FreightAllRecordFragment();
		return newFragment;
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_pay_list, container,
				false);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		popDialog = new PopDialog(getActivity());
		// The two flags select the start-only or end-only proxy, so pull-down and pull-up can show
		// different texts.
		startLabels = lv_list.getLoadingLayoutProxy(true, false);
		endLabels = lv_list.getLoadingLayoutProxy(false, true);
		return view;
	}

	@Override
	public void initData() {
		// The presenter is created here rather than in initView; onStart and onDestroy both
		// dereference it, so initData must run before them.
		freightRecordPresenter = new FreightAllRecordPresenter(this);
		freightRecordPresenter.init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to the fragment asks the presenter to load the
		// records again.
		freightRecordPresenter.getFreightRecordInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the presenter the fragment is gone.
		freightRecordPresenter.onDestroy();
	}

	@Override
	public void setAdapter(BaseAdapter baseAdapter) {
		lv_list.setAdapter(baseAdapter);
	}

	@Override
	public void showToastShort(String content) {
		super.showToastShort(content);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		lv_list.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
		lv_list.setOnRefreshListener(onRefreshListener);
	}

	@Override
	public void setOnPMoreListener(PullToRefreshListView.PMoreListener pMoreListener) {
		lv_list.setOnPMoreListener(pMoreListener);
	}

	@Override
	public void setStartLabels(String pullLabel,String refreshingLabel,String releaseLabel) {
		startLabels.setPullLabel(pullLabel);
		startLabels.setRefreshingLabel(refreshingLabel);
		startLabels.setReleaseLabel(releaseLabel);
	}

	@Override
	public void setEndLabels(String pullLabel,String refreshingLabel,String releaseLabel) {
		endLabels.setPullLabel(pullLabel);
		endLabels.setRefreshingLabel(refreshingLabel);
		endLabels.setReleaseLabel(releaseLabel);
	}

	@Override
	public void onRefreshComplete() {
		// Ends the pull indicator that a pull-down or pull-up started.
		lv_list.onRefreshComplete();
	}

	@Override
	public void showPopDialog() {
		popDialog.show(getActivity());
	}

	@Override
	public void hidePopDialog() {
		popDialog.hide();
	}
}
