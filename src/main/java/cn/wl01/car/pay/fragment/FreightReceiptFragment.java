/*
 * Shows receipt freight records in a pull-to-refresh list, with the loading handled by an
 * IFreightReceiptRecordPresenter that gets this fragment as its view. The fragment only inflates
 * the shared pay-list layout and keeps the list, its two loading layouts and a wait dialog. The
 * presenter calls back through the view methods to attach the adapter and listeners, set the pull
 * labels, end a refresh and show or hide the dialog. initData creates the presenter, onStart asks
 * it for records each time, and onDestroy notifies it.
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
import cn.wl01.car.presenter.IFreightReceiptRecordPresenter;
import cn.wl01.car.presenter.impl.FreightReceiptRecordPresenter;
import cn.wl01.car.view.IFreightReceiptRecordView;

import com.brimerio.ghy.vhc.R;

public class FreightReceiptFragment extends BaseFragment implements IFreightReceiptRecordView{
	private PullToRefreshListView lv_list;
	protected  PopDialog popDialog;
	/**
	 * Header loading layout used by setStartLabels; it is null until initView runs.
	 */
	private ILoadingLayout startLabels;
	/**
	 * Footer loading layout used by setEndLabels.
	 */
	private ILoadingLayout endLabels;
	private IFreightReceiptRecordPresenter freightRecordPresenter;
	
	public static FreightReceiptFragment newInstance() {
		FreightReceiptFragment newFragment = new FreightReceiptFragment();
		return newFragment;
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_pay_list, container,
				false);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		popDialog = new PopDialog(getActivity());
		// With these flags the first proxy covers only the start (pull-down) layout and the second
		// only the end (pull-up) layout.
		startLabels = lv_list.getLoadingLayoutProxy(true, false);
		endLabels = lv_list.getLoadingLayoutProxy(false, true);
		return view;
	}

	@Override
	public void initData() {
		// The presenter keeps a reference to this fragment so it can call the view methods below.
		freightRecordPresenter = new FreightReceiptRecordPresenter(this);
		freightRecordPresenter.init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start, including a return from another screen, triggers a fresh load.
		freightRecordPresenter.getFreightRecordInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
		// Clears the refreshing state so the list can be pulled again.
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
