package com.brimerio.ghy.vhc.module.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OrderUnusualMsgDoRequest;
import com.brimerio.ghy.vhc.common.http.request.OrderUnusualMsgGetRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常详情：显示一条订单异常，待处理(status 0)时司机可同意或拒绝，并填写原因
 */
public class OrderUnusualMsgActivity extends BaseActivity {

	/**
	 * Tells ConnectServer which reply it is handling; only CALLBACK_GET is compared, so any other
	 * value takes the deal branch.
	 */
	private final int CALLBACK_GET = 0; // 获取异常
	private final int CALLBACK_DEAL = 1; // 处理异常
	private static final int DEAL_AGREE = 1; // 同意
	private static final int DEAL_REJECT = 2; // 拒绝

	private int unusual_id;
	private TextView tv_unusual_type, tv_unusual_time, tv_unusual_status, tv_unusual_content;
	private EditText edt_unusual_reason;
	private View ll_unusual_deal;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_unusual_msg);
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.tv_title_bar_title)).setText("异常详情");
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		tv_unusual_type = (TextView) findViewById(R.id.tv_unusual_type);
		tv_unusual_time = (TextView) findViewById(R.id.tv_unusual_time);
		tv_unusual_status = (TextView) findViewById(R.id.tv_unusual_status);
		tv_unusual_content = (TextView) findViewById(R.id.tv_unusual_content);
		edt_unusual_reason = (EditText) findViewById(R.id.edt_unusual_reason);
		ll_unusual_deal = findViewById(R.id.ll_unusual_deal);
		findViewById(R.id.btn_unusual_agree).setOnClickListener(this);
		findViewById(R.id.btn_unusual_reject).setOnClickListener(this);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the extra is absent, and the lookup then runs with id 0.
			unusual_id = bundle.getInt("order_unusual_id");
		}
		getUnusual();
	}

	private void getUnusual() {
		// 未登录时没有车辆可查，先去登录
		if (myuser == null) {
			needLogin();
			return;
		}
		// The lookup is keyed by vehicle id, while deal() sends the driver id.
		OrderUnusualMsgGetRequest request = new OrderUnusualMsgGetRequest(myuser.getUserInfo().getVhcId(), unusual_id);
		ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(CALLBACK_GET));
	}

	private void deal(int dealType) {
		String reason = edt_unusual_reason.getText().toString().trim();
		// A reason is required only for rejecting; agreeing sends the trimmed text even when it is
		// empty.
		if (dealType == DEAL_REJECT && TextUtils.isEmpty(reason)) {
			showToastShort("请填写拒绝原因");
			return;
		}
		OrderUnusualMsgDoRequest request = new OrderUnusualMsgDoRequest(myuser.getUserInfo().getDriver_id(),
				unusual_id, dealType, reason);
		ClientAPI.requestAPIServer(this, request.getMap(), new ConnectServer(CALLBACK_DEAL));
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
			case R.id.btn_unusual_agree:
				deal(DEAL_AGREE);
				break;
			case R.id.btn_unusual_reject:
				deal(DEAL_REJECT);
				break;
			default:
				break;
		}
	}

	private void showUnusual(String data) {
		try {
			// Null data becomes "", which JSONObject rejects with JSONException, so a missing
			// record shows the not-found toast.
			JSONObject obj = new JSONObject(data == null ? "" : data);
			tv_unusual_type.setText(obj.optString("type_name"));
			tv_unusual_time.setText(obj.optString("create_time"));
			tv_unusual_status.setText(obj.optString("status_name"));
			tv_unusual_content.setText(obj.optString("content"));
			// The agree and reject buttons show only while status is 0; a missing status also
			// reads as 0 through optInt.
			ll_unusual_deal.setVisibility(obj.optInt("status") == 0 ? View.VISIBLE : View.GONE);
		} catch (JSONException e) {
			showToastShort("不存在此异常");
		}
	}

	private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
		private int type;

		ConnectServer(int type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			popDialog.show(OrderUnusualMsgActivity.this, 1);
		}

		@Override
		public void onSuccess(String content) {
			BaseResponse res = new BaseResponse(content);
			if (!res.getFlag()) {
				showToastShort(res.getDescription());
				return;
			}
			if (type == CALLBACK_GET) {
				showUnusual(res.getData());
			} else {
				showToastShort("处理成功");
				// Reloading after a successful deal picks up the new status, which hides the
				// buttons.
				getUnusual();
			}
		}

		@Override
		public void onFailure(int statusCode, String msg) {
			showToastLong(getString(R.string.net_timeout_error));
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}
	}
}
