/*
 * Loads and shows one oil card change record, identified by the id the list screen puts in the
 * launching Bundle. initData stores that id, and each onStart sends a detail request whose
 * callback shows the progress dialog on start and hides it on finish. A successful reply is parsed
 * into OilCardChangeDetailInfo and copied field by field into the text views; an empty reply or a
 * failure shows a toast instead.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.OilCardChangeDetailRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.oil.entity.OilCardChangeDetailInfo;

public class MyOilCardChangeDetailActivity extends BaseActivity {
	private ImageView bt_title_bar_cancel;
	private TextView tv_title_bar_cancel_lab, tv_title_bar_title,
			tv_detail_end_city, tv_detail_go_city, tv_detail_yundan_number,
			tv_detail_date, tv_detail_charge, tv_detail_hostname,
			tv_detail_yi_charge, tv_detail_wei_charge, tv_detail_applyname,
			tv_detail_applytime, tv_detail_content;

	/**
	 * Read from the "id" extra in initData; requires the launching intent to carry extras, since
	 * getExtras() returns null when it has none.
	 */
	private long id;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oilcard_change_detail);
	}

	@Override
	public void initUI() {
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("油卡变更详情");
		tv_detail_go_city = (TextView) findViewById(R.id.tv_detail_go_city);
		tv_detail_end_city = (TextView) findViewById(R.id.tv_detail_end_city);
		tv_detail_yundan_number = (TextView) findViewById(R.id.tv_detail_yundan_number);
		tv_detail_date = (TextView) findViewById(R.id.tv_detail_date);
		tv_detail_charge = (TextView) findViewById(R.id.tv_detail_charge);
		tv_detail_hostname = (TextView) findViewById(R.id.tv_detail_hostname);
		tv_detail_yi_charge = (TextView) findViewById(R.id.tv_detail_yi_charge);
		tv_detail_wei_charge = (TextView) findViewById(R.id.tv_detail_wei_charge);
		tv_detail_applyname = (TextView) findViewById(R.id.tv_detail_applyname);
		tv_detail_applytime = (TextView) findViewById(R.id.tv_detail_applytime);
		tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
	}

	@Override
	public void initData() {
		id = this.getIntent().getExtras().getLong("id");
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-fetches on every onStart, so the detail is reloaded each time the screen becomes
		// visible again.
		getOilCardChangeDetail();
	}

	private void getOilCardChangeDetail() {
		// With no user object, no request is sent, no dialog appears and the views keep their
		// layout values.
		if (myuser != null) {
			OilCardChangeDetailRequest request = new OilCardChangeDetailRequest(
					id);
			ClientAPI.requestAPIServer(this, request.getMap(),
					new OilCardChangeDetailCallBack(true));
		}
	}

	public void showPopDialog() {
		this.popDialog.show(this);
	}

	public void hidePopDialog() {
		this.popDialog.hide();
	}

	class OilCardChangeDetailCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Only controls whether onStart shows the dialog; onFinish hides it regardless.
		 */
		private boolean hasDialog = false;

		public OilCardChangeDetailCallBack(boolean hasDialog) {
			this.hasDialog = hasDialog;
		}

		@Override
		public void onStart() {
			if (hasDialog)
				showPopDialog();
		}

		@Override
		public void onSuccess(String result) {
			BaseResponse response = new BaseResponse(result);
			// A true flag with a code other than 200 is silently ignored; only a false flag shows
			// the server description.
			if (response.getFlag()) {
				if (response.getCode() == 200) {
					handlerMessage(response.getData());
				}

			} else {
				showToastLong(response.getDescription());
			}
		}

		@Override
		public void onFailure(int statusCode, String errorMessage) {
			// Passing an empty string routes through handlerMessage's empty branch, so a failure
			// shows "没有更多信息" and then the network toast.
			handlerMessage("");
			showToastLong("当前网络较差，请稍后重试");
		}

		@Override
		public void onFinish() {
			hidePopDialog();
		}

		public void handlerMessage(String result) {
			// TextUtils.isEmpty treats null and "" alike, so a reply with no data leaves the
			// previously shown values untouched.
			if (TextUtils.isEmpty(result)) {
				showToastLong("没有更多信息");
				return;
			} else {
				OilCardChangeDetailInfo info = GsonUtils.fromJson(result,OilCardChangeDetailInfo.class);
				// A null parse result is ignored, likewise leaving the views as they were.
				if (info != null) {
					setData(info);
				}
			}
		}

		private void setData(OilCardChangeDetailInfo info) {
			tv_detail_go_city.setText(info.getFrom_city());
			tv_detail_end_city.setText(info.getTo_city());
			tv_detail_yundan_number.setText(info.getOrd_no());
			tv_detail_date.setText(info.getDeal_time());
			// Amount, paid and unpaid are concatenated with the 元 suffix, so their values appear
			// as returned with no number formatting.
			tv_detail_charge.setText(info.getAmount() + "元");
			tv_detail_hostname.setText(info.getShipper_name());
			tv_detail_yi_charge.setText(info.getPaid() + "元");
			tv_detail_wei_charge.setText(info.getUnpaid() + "元");
			tv_detail_applyname.setText(info.getApply_name());
			tv_detail_applytime.setText(info.getApply_time());
			tv_detail_content.setText(info.getApply_content());

		}
	}

}
