/*
 * Shows the vehicle's income for the current month as a progress ring split between net-bank
 * (cash) and oil-card amounts. initView binds the views and writes the year-month header, then
 * initData asks the server for pie data for the logged-in user. PieRequestCallback passes a
 * successful payload to handlerMsg, which fills the ring and the two amount labels. isFirst is
 * shared by the visibility callbacks and the request callback, and whichever runs first clears it.
 * So the loading dialog appears only if the request starts before the first visible hint.
 */
package com.brimerio.ghy.vhc.module.person.charts;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.PieChartRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.widget.CircleProgressBar;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.IncomePieInfo;

import java.util.Calendar;

/**
 * 车辆本月收入
 */

public class MonthIncomChartFag extends BaseFragment {

	private Activity act;
	private TextView tv_current_time;
	private TextView tv_oil_income;
	private TextView tv_netBank_income;
	private CircleProgressBar cpb_progress;
	private IncomePieInfo pieInfo;
	private LinearLayout ll_income_layout;
	/** 是否显示loading */
	private boolean isFirst = true;
	protected boolean isVisible;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.fag_moth_income_chart, null);
		tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
		cpb_progress = (CircleProgressBar) view.findViewById(R.id.cpb_progress);
		tv_oil_income = (TextView) view.findViewById(R.id.tv_oil_income);
		tv_netBank_income = (TextView) view.findViewById(R.id.tv_netBank_income);
		ll_income_layout = (LinearLayout) view.findViewById(R.id.ll_income_layout);

		// initUI must run after the findViewById calls because it writes into tv_current_time, and
		// initData relies on act, which onAttach sets before the fragment's view is created.
		initUI(view);
		initData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		// The first visible hint only clears isFirst, and later hints call lazyLoad. This also
		// stops onStart from showing the loading dialog if the hint arrives before the request
		// starts.
		if(isFirst){
			isFirst = false;
		}else{
			lazyLoad();
		}

	}

	protected void lazyLoad() {

	}

	protected void onInvisible() {

	}

	public void initUI(View view) {
		tv_current_time.setText(getYearMonth());
	}

	@Override
	public void initData() {
		pieInfo = new IncomePieInfo();
		getPieData(myuser.getUserInfo().getUserId());
	}

	private void getPieData(long userId) {
		// A result of 0 means no connection, so the method returns without sending a request and
		// the views keep their layout defaults.
		if (DeviceUtils.checkNetworkConnection(act) == 0) {
			showToastShort("当前网络较差,请稍后重试");
			return;
		}
		PieChartRequest request = new PieChartRequest(userId);
		ClientAPI.requestAPIServer(act, request.getMap(), new PieRequestCallback());

	}

	class PieRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			if (isFirst) {
				isFirst = false;
				popDialog.show(getActivity());
			}
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String content) {
			BaseResponse response = new BaseResponse(content);
			// When the server flag is false, its description is shown as a toast and the views are
			// left untouched.
			if (response.getFlag()) {
				handlerMsg(response.getData());
			} else {
				showToastShort(response.getDescription());
			}
		}

		@Override
		public void onFailure(int errorCode, String erroStr) {
			showToastShort("当前网络信号较差");
		}
	}

	private void handlerMsg(String data) {
		// An empty payload resets the ring to 0 and both labels to 0.0, and the visibility of
		// ll_income_layout is not changed.
		if (TextUtils.isEmpty(data)) {
			showToastShort("没有更多信息");
			cpb_progress.setSecondProgressColor(Color.WHITE);
			cpb_progress.setProgress(0);
			cpb_progress.setText("车辆本月收入(元)\r\n0");
			tv_oil_income.setText("油卡：0.0");
			tv_netBank_income.setText("网银：0.0");
		} else {
			pieInfo = GsonUtils.fromJson(data, IncomePieInfo.class);
			float total = pieInfo.getCashAmount() + pieInfo.getOilAmount();
			ll_income_layout.setVisibility(View.VISIBLE);
			// The ring shows the cash share of the total as a percentage. For example, cash 300
			// and oil 100 give a total of 400.0, a progress of 75, and ring text ending in
			// "400.0".
			cpb_progress.setProgress(pieInfo.getCashAmount() / total * 100);
			cpb_progress.setText("车辆本月收入(元)\r\n" + total);
			tv_oil_income.setText("油卡：" + pieInfo.getOilAmount());
			tv_netBank_income.setText("网银：" + pieInfo.getCashAmount());
		}

	}

	/** 获取当前年和月份 */
	private String getYearMonth() {
		Calendar mCalendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so 1 is added: index 0 is shown as 1月.
		return mCalendar.get(Calendar.YEAR) + "年" + (mCalendar.get(Calendar.MONTH) + 1) + "月份车辆收入";
	}

	@Override
	public void onClick(View v) {

	}
}
