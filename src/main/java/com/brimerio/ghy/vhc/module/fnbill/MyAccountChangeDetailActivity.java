/*
 * Shows the details of a single account-change record, identified by the id received under the
 * extra key "id". Each time the activity starts, getAccountDetails sends a request with that id.
 * The callback shows and hides the activity's progress dialog, parses the response into
 * AccountChangeDetailInfo and copies its fields into the views. A negative tdo_status colors the
 * status label red.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.bean.AccountChangeDetailInfo;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

public class MyAccountChangeDetailActivity extends BaseActivity {

	/**
	 * Record id read from the launching intent in initData and sent with every detail request.
	 */
	private long id;

	private TextView tv_detail_go_city;
	private TextView tv_detail_end_city;
	private TextView tv_detail_yundan_number;
	private TextView tv_detail_date;
	private TextView tv_detail_hostname;
	private TextView tv_detail_applyname;
	private TextView tv_detail_applytime;
	private TextView tv_detail_content;
	private TextView tv_detail_status;
	private TextView tv_detail_confirmname;
	private TextView tv_detail_confirmtime;
	private TextView tv_detail_confirmexplain;
	private TextView tv_status_name;

	private LinearLayout layout_confirm_name;
	private LinearLayout layout_confirm_time;
	private LinearLayout layout_confirm_remark;
	
	private Button bt_title_bar_cancel;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel_lab;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_myaccount_change_detail);
	}

	@Override
	public void initUI() {
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("账户变更详情");

		tv_detail_go_city = (TextView) findViewById(R.id.tv_detail_go_city);
		tv_detail_end_city = (TextView) findViewById(R.id.tv_detail_end_city);
		tv_detail_yundan_number = (TextView) findViewById(R.id.tv_detail_yundan_number);
		tv_detail_date = (TextView) findViewById(R.id.tv_detail_date);
		tv_detail_hostname = (TextView) findViewById(R.id.tv_detail_hostname);
		tv_detail_applyname = (TextView) findViewById(R.id.tv_detail_applyname);
		tv_detail_applytime = (TextView) findViewById(R.id.tv_detail_applytime);
		tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);
		tv_detail_status = (TextView) findViewById(R.id.tv_detail_status);
		tv_detail_confirmname = (TextView) findViewById(R.id.tv_detail_confirmname);
		tv_detail_confirmtime = (TextView) findViewById(R.id.tv_detail_confirmtime);
		tv_detail_confirmexplain = (TextView) findViewById(R.id.tv_detail_confirmexplain);
		
		layout_confirm_name = (LinearLayout) findViewById(R.id.layout_confirm_name);
		layout_confirm_time = (LinearLayout) findViewById(R.id.layout_confirm_time);
		layout_confirm_remark = (LinearLayout) findViewById(R.id.layout_confirm_remark);
		
		tv_status_name = (TextView) findViewById(R.id.tv_status_name);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The details are fetched again on every start, so the screen reflects the latest state of
		// the record.
		getAccountDetails();
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// getLong returns 0 when the key is absent, so a missing id leads to a request for id 0.
		id = bundle.getLong("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}
	
	private void getAccountDetails(){
		// Without a user object no request is sent, and the views keep their layout defaults.
		if(myuser != null){
			AccountDetailRequest req = new AccountDetailRequest(id);
			ClientAPI.requestAPIServer(this, req.getMap(), new AccountDetailRequestCallBack(true));
		}
	}

	public void showPopDialog(){
		popDialog.show(this);
	}
	
	public void hidePopDialog(){
		popDialog.hide();
	}
	
	/**
	 * Bridges the HTTP callbacks to this activity. hasDialog decides only whether a progress
	 * dialog appears at the start, while onFinish hides it in every case.
	 */
	class AccountDetailRequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		private boolean hasDialog = false;
		
		public AccountDetailRequestCallBack(boolean hasDialog){
			this.hasDialog = hasDialog;
		}
		
		@Override
		public void onStart() {
			if(hasDialog){
				showPopDialog();
			}
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if(res.getFlag() && res.getCode() == 200){
				handlerMessage(res.getData());
			}else{
				// On a non-success response the server's description is shown, and the views are
				// left unchanged.
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Passing an empty string makes handlerMessage show its "no more info" toast, followed
			// by the network toast.
			handlerMessage("");
			showToastShort("当前网络较差，请稍后重试");
		}

		@Override
		public void onFinish() {
			hidePopDialog();
		}

		/**
		 * Empty data shows only a toast. Otherwise the data is parsed as JSON, and a null parse
		 * result leaves the views untouched.
		 */
		public void handlerMessage(String data) {
			if (TextUtils.isEmpty(data)) {
				showToastLong("没有更多信息");
			} else {
				AccountChangeDetailInfo detailInfo = GsonUtils.fromJson(data, AccountChangeDetailInfo.class);
				if(detailInfo != null){
					setData(detailInfo);
				}
			}
		}
		
		private void setData(AccountChangeDetailInfo detailInfo){
			tv_detail_go_city.setText(detailInfo.getFrom_city());
			tv_detail_end_city.setText(detailInfo.getTo_city());
			tv_detail_yundan_number.setText(detailInfo.getOrd_no());
			tv_detail_date.setText(detailInfo.getDeal_time());
			tv_detail_hostname.setText(detailInfo.getShipper_name());
			tv_detail_applyname.setText(detailInfo.getApply_name());
			tv_detail_applytime.setText(detailInfo.getApply_time());
			tv_detail_status.setText(detailInfo.getStatus_name());
			tv_detail_content.setText(detailInfo.getApply_content());
			
			tv_status_name.setText(detailInfo.getTdo_status_name());
			// Only a negative tdo_status changes the label color. Other values keep the color from
			// the layout, which is not reset when the data is reloaded.
			if( detailInfo.getTdo_status() < 0){
				tv_status_name.setTextColor(Color.parseColor("#ff3f3c"));
			}
			
			if(detailInfo.getStatus() == 1){
			}else if(detailInfo.getStatus() == -1){
			}
			
		}

	}

}
