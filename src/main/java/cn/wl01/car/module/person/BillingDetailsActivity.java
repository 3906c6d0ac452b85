/*
 * Shows the freight breakdown of one order, identified by the order_id extra read in initData.
 * Each onStart sends a BillingDetailsRequest for the logged-in user. RequestCallback shows and
 * hides the spinner around the call and passes the data of a code-200 reply to handlerMsg.
 * handlerMsg parses the JSON into a BillingDetailsBean, and setData fills the header fields and
 * four payment sections (pre, aft, agt, bak). Each section has a sum, a list and a container that
 * is hidden when empty. The customer-service text opens a confirm dialog that can place a phone
 * call.
 */
package cn.wl01.car.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BillingDetailsRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.TelephonyUtils;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.BillingDetailsBean;
import cn.wl01.car.module.adapter.BillingDetailsAdapter;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费明细
 *
 */
public class BillingDetailsActivity extends BaseActivity {
	private static final String TAG = BillingDetailsActivity.class
			.getSimpleName();
	private Button bt_title_bar_cancel;
	private TextView tv_title_bar_cancel_lab;
	protected PopDialog popDialog;
	private CustomDialog1 dialog;

	private TextView tv_from, tv_to;
	private TextView tv_order_no, tv_closing_time, tv_consignment_price,
			tv_shipper_pay;
	private LinearLayout  ll_agent, pre_view, aft_view,
			agt_view,bak_view;
	private ListView  pre_dtl,  aft_dtl, agt_dtl,bak_dtl;
	private TextView  pre_tv_money,  aft_tv_money,
			agt_tv_money,bak_tv_money;
	private TextView tv_agent_name,tv_agent_name_1;

	/**
	 * Read once in initData. getLong yields 0 if the extra is missing.
	 */
	private long order_id;
	/**
	 * The adapters are built over these exact list objects, so setData clears and refills them in
	 * place rather than replacing them.
	 */
	private List<BillingDetailsBean.PayDetailInfo> preList;
	private List<BillingDetailsBean.PayDetailInfo> aftList;
	private List<BillingDetailsBean.PayDetailInfo> agtList;
	private List<BillingDetailsBean.PayDetailInfo> bakList;
	private BillingDetailsAdapter preAdaper;
	private BillingDetailsAdapter aftAdaper;
	private BillingDetailsAdapter agtAdapter;
	private BillingDetailsAdapter bakAdapter;
	private TextView tv_call;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel_lab:
		case R.id.bt_title_bar_cancel:
			finish();
			break;
		case R.id.tv_call:
			// Dismisses any dialog still showing before reusing the same CustomDialog1.
			dialog.dismiss();
			dialog.showDialog("拨打客服电话", "客服电话:4000000000", new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}, new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					TelephonyUtils.callPhone(IActivityManager.getCurrentAct(),
							"4000000000");
				}
			});
			
			break;

		default:
			break;
		}
	}

	

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_billing_details);
	}

	@Override
	public void initUI() {

		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		popDialog = new PopDialog(this);
		dialog = new CustomDialog1(this);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);

		tv_order_no = (TextView) findViewById(R.id.tv_order_no);
		tv_closing_time = (TextView) findViewById(R.id.tv_closing_time);
		tv_consignment_price = (TextView) findViewById(R.id.tv_consignment_price);
		tv_shipper_pay = (TextView) findViewById(R.id.tv_shipper_pay);

		pre_view = (LinearLayout) findViewById(R.id.pre_view);
		aft_view = (LinearLayout) findViewById(R.id.aft_view);
		agt_view = (LinearLayout) findViewById(R.id.agt_view);
		bak_view = (LinearLayout) findViewById(R.id.bak_view);

		pre_dtl = (ListView) findViewById(R.id.pre_dtl);
		aft_dtl = (ListView) findViewById(R.id.aft_dtl);
		agt_dtl = (ListView) findViewById(R.id.agt_dtl);
		bak_dtl = (ListView) findViewById(R.id.bak_dtl);

		
		pre_tv_money = (TextView) findViewById(R.id.pre_tv_money);
		aft_tv_money = (TextView) findViewById(R.id.aft_tv_money);
		agt_tv_money = (TextView) findViewById(R.id.agt_tv_money);
		bak_tv_money = (TextView) findViewById(R.id.bak_tv_money);

		ll_agent = (LinearLayout) findViewById(R.id.ll_agent);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);

		tv_agent_name_1 = (TextView) findViewById(R.id.tv_agent_name_1);

		pre_dtl = (ListView) findViewById(R.id.pre_dtl);
		aft_dtl = (ListView) findViewById(R.id.aft_dtl);
		agt_dtl = (ListView) findViewById(R.id.agt_dtl);

		pre_tv_money = (TextView) findViewById(R.id.pre_tv_money);
		aft_tv_money = (TextView) findViewById(R.id.aft_tv_money);
		agt_tv_money = (TextView) findViewById(R.id.agt_tv_money);

		ll_agent = (LinearLayout) findViewById(R.id.ll_agent);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);

		tv_agent_name_1 = (TextView) findViewById(R.id.tv_agent_name_1);
		tv_call = (TextView) findViewById(R.id.tv_call);
		tv_call.setOnClickListener(this);
	}

	@Override
	public void initData() {

		Intent intent = getIntent();
		// getExtras() must be non-null here, so the starting intent has to carry at least one
		// extra.
		order_id = intent.getExtras().getLong("order_id");

		preList = new ArrayList<BillingDetailsBean.PayDetailInfo>();
		aftList = new ArrayList<BillingDetailsBean.PayDetailInfo>();
		agtList = new ArrayList<BillingDetailsBean.PayDetailInfo>();
		bakList = new ArrayList<BillingDetailsBean.PayDetailInfo>();

		preAdaper = new BillingDetailsAdapter(this, preList);
		aftAdaper = new BillingDetailsAdapter(this, aftList);
		agtAdapter = new BillingDetailsAdapter(this, agtList);
		bakAdapter = new BillingDetailsAdapter(this, bakList);

		// Title-bar listeners are attached here rather than in initUI, so both methods must run
		// before the close buttons respond.
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab.setOnClickListener(this);


	}

	@Override
	public void onStart() {

		super.onStart();
		// Refetches every time the activity becomes visible, such as when returning from the phone
		// dialer, and shows the spinner each time.
		getBillingDetails();
	}

	private void getBillingDetails() {
		// With no logged-in user nothing is requested and the screen keeps its current values.
		if (myuser != null) {
			BillingDetailsRequest req = new BillingDetailsRequest(myuser
					.getUserInfo().getUserId(), order_id);
			ClientAPI
					.requestAPIServer(this, req.getMap(), new RequestCallback(
							true));

		}
	}

	public void handlerMsg(String data) {

		// An empty string, which onFailure also passes, shows a "no more info" toast and leaves
		// the screen unchanged.
		if (TextUtils.isEmpty(data))
			showToastShort("没有更多信息");

		else {
			Log.d(TAG, "all data=" + data);
			BillingDetailsBean billingDetailsBean = GsonUtils.fromJson(data,
					BillingDetailsBean.class);
			// A null parse result is ignored, so the previously shown data stays.
			if (billingDetailsBean!=null) {
				setData(billingDetailsBean);
			}
			
		}

	}

	private void setData(BillingDetailsBean billingDetailsBean) {
		tv_from.setText(billingDetailsBean.getFrom_city());
		tv_to.setText(billingDetailsBean.getTo_city());

		tv_order_no.setText(billingDetailsBean.getOrd_no() + "");

		tv_closing_time.setText(billingDetailsBean.getDeal_time());
		tv_consignment_price.setText(billingDetailsBean.getAmount() + "元");
		tv_shipper_pay.setText(billingDetailsBean.getShipper_name());

		BillingDetailsBean.PayDetail payDetail = billingDetailsBean
				.getDetail();

		// Clearing all four lists first removes rows from an earlier load before the new detail is
		// added.
		preList.clear();
		aftList.clear();
		agtList.clear();
		bakList.clear();

		
		// The agent row is only ever made visible here. With an empty agent name its visibility
		// stays as before.
		if (!TextUtils.isEmpty(billingDetailsBean.getAgent_name())) {
			ll_agent.setVisibility(View.VISIBLE);
			tv_agent_name_1.setText(billingDetailsBean.getAgent_name());
			
		}

		
		// All four sections are first shown with their formatted sums, then each is hidden when
		// its item list is empty. For example, an empty aft list hides aft_view even though
		// aft_tv_money was just set. Each getPre/getAft/getBak/getAgt list must be non-null for
		// size() to work.
		if (payDetail != null) {
			pre_view.setVisibility(View.VISIBLE);
			aft_view.setVisibility(View.VISIBLE);
			agt_view.setVisibility(View.VISIBLE);
			bak_view.setVisibility(View.VISIBLE);
			
			pre_tv_money.setText(StringUtils.formatPriceAnd((payDetail.getPre_sum())));
			aft_tv_money.setText(StringUtils.formatPriceAnd((payDetail.getAft_sum())));
			agt_tv_money.setText(StringUtils.formatPriceAnd((payDetail.getAgt_sum())));
			bak_tv_money.setText(StringUtils.formatPriceAnd((payDetail.getBak_sum())));
			if (payDetail.getPre().size() > 0) {
				preList.addAll(payDetail.getPre());
				pre_dtl.setVisibility(View.VISIBLE);
			} else {
				pre_dtl.setVisibility(View.GONE);
				pre_view.setVisibility(View.GONE);
			}

			if (payDetail.getAft().size() > 0) {
				aftList.addAll(payDetail.getAft());
				aft_dtl.setVisibility(View.VISIBLE);
			} else {
				aft_dtl.setVisibility(View.GONE);
				aft_view.setVisibility(View.GONE);
			}

			if (payDetail.getBak().size() > 0) {
				bakList.addAll(payDetail.getBak());
				bak_dtl.setVisibility(View.VISIBLE);
			} else {
				bak_dtl.setVisibility(View.GONE);
				bak_view.setVisibility(View.GONE);
			}

			if (payDetail.getAgt().size() > 0) {
				agtList.addAll(payDetail.getAgt());
				agt_dtl.setVisibility(View.VISIBLE);
			} else {
				agt_view.setVisibility(View.GONE);
				agt_dtl.setVisibility(View.GONE);
				
			}
		} else {
			// Without a detail object none of the four sections is shown.
			pre_view.setVisibility(View.GONE);
			aft_view.setVisibility(View.GONE);
			agt_view.setVisibility(View.GONE);
			bak_view.setVisibility(View.GONE);
			
		}
		
		// Setting the adapters again after the lists are refilled makes each ListView rebuild its
		// rows from the new contents.
		pre_dtl.setAdapter(preAdaper);
		aft_dtl.setAdapter(aftAdaper);
		agt_dtl.setAdapter(agtAdapter);
		bak_dtl.setAdapter(bakAdapter);
		

	}

	public void showPopDialog() {
		popDialog.show(this);
	}

	public void hidePopDialog() {
		popDialog.hide();
	}

	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		/**
		 * Set only through the constructor. It decides whether onStart shows the spinner.
		 */
		private boolean hasDialog = false;

		public RequestCallback(boolean hasDialog) {
			this.hasDialog = hasDialog;
		}

		@Override
		public void onStart() {
			if (hasDialog) {
				showPopDialog();

			}
		}

		@Override
		public void onSuccess(String response) {

			BaseResponse res = new BaseResponse(response);
			// Data is used only when the flag is true and the code is 200. Every other reply shows
			// its description as a short toast.
			if (res.getFlag()) {
				if (res.getCode() == 200) {
					handlerMsg(res.getData());
				} else {
					showToastShort(res.getDescription());
				}
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Failure goes through the empty-data path, so the user sees two toasts: "no more
			// info", then the network timeout message.
			handlerMsg("");
			showToastShort(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			// Hides the spinner whether or not hasDialog showed it.
			hidePopDialog();
		}
	}

}
