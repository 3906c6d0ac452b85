/*
 * Shows waiting freight records in a pull-to-refresh list, delegating all loading to an
 * IFreightWaitRecordPresenter that gets this fragment as its view. The fragment inflates the
 * shared pay-list layout and stores the list, the start and end loading layouts and a wait dialog.
 * The presenter drives the screen by calling back into the view methods: adapter, click, refresh
 * and load-more listeners, label texts, refresh completion and the dialog. The presenter is built
 * in initData, queried on each onStart and notified in onDestroy.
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
import cn.wl01.car.presenter.IFreightWaitRecordPresenter;
import cn.wl01.car.presenter.impl.FreightWaitRecordPresenter;
import cn.wl01.car.view.IFreightWaitRecordView;

import com.brimerio.ghy.vhc.R;

public class FreightWaitFragment extends BaseFragment implements IFreightWaitRecordView{
	private PullToRefreshListView lv_list;
	protected  PopDialog popDialog;
	/**
	 * Start loading layout; setStartLabels needs initView to have set it.
	 */
	private ILoadingLayout startLabels;
	private ILoadingLayout endLabels;
	/**
	 * Created in initData and used by onStart and onDestroy, so it is null before initData.
	 */
	private IFreightWaitRecordPresenter freightRecordPresenter;
	
	public static FreightWaitFragment newInstance() {
		FreightWaitFragment newFragment = new FreightWaitFragment();
		return newFragment;
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_pay_list, container,
				false);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_tran);
		popDialog = new PopDialog(getActivity());
		// The flags pick the pull-down layout here and the pull-up layout on the next line.
		startLabels = lv_list.getLoadingLayoutProxy(true, false);
		endLabels = lv_list.getLoadingLayoutProxy(false, true);
		return view;
	}

	@Override
	public void initData() {
		freightRecordPresenter = new FreightWaitRecordPresenter(this);
		freightRecordPresenter.init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start asks the presenter to load the records again.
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
		lv_list.onRefreshComplete();
	}

	@Override
	public void showPopDialog() {
		// The dialog needs the hosting activity, so it can only be shown while the fragment is
		// attached.
		popDialog.show(getActivity());
	}

	@Override
	public void hidePopDialog() {
		popDialog.hide();
	}

}
