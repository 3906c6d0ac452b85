/*
 * Shows the details of one oil card change record, identified by the id the change list passes
 * under "id". initData stores that id, and each onStart sends the detail request with an
 * OilCardChangeDetailCallBack. That callback shows the loading dialog, fills the text views
 * through handlerMessage and setData on success, and hides the dialog when the request ends.
 * initData has to run before onStart so the request carries the stored id rather than the default
 * 0.
 */
package cn.wl01.car.module.fnbill;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.bean.OilCardChangeDetailInfo;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.OilCardChangeDetailRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

/**
 * 我的油卡变更详情页面
 *
 */
public class MyOilCardChangeDetailActivity extends BaseActivity {

	private TextView tv_title_bar_title;//标题
	private Button bt_title_bar_cancel;//返回按钮
	private TextView tv_title_bar_cancel_lab;//返回文字
	private TextView tv_detail_go_city;
	private TextView tv_detail_end_city;
	private TextView tv_detail_yundan_number;
	private TextView tv_detail_date;
	private TextView tv_detail_charge;
	private TextView tv_detail_hostname;
	private TextView tv_detail_yi_charge;
	private TextView tv_detail_wei_charge;
	private TextView tv_detail_applyname;
	private TextView tv_detail_applytime;
	private TextView tv_detail_content;

	/**
	 * Record id taken from the launching intent; it stays 0 until initData reads it.
	 */
	private long id;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oilcard_change_detail);
	}

	@Override
	public void initUI() {
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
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
		Bundle bundle = getIntent().getExtras();
		// getExtras must be non-null, so the screen has to be started with a bundle, as the list
		// screen's row click does; a missing key yields 0.
		id = bundle.getLong("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel: {
			iActManage.finishActivity(this);
			break;
		}
		case R.id.tv_title_bar_cancel_lab: {
			iActManage.finishActivity(this);
			break;
		}

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refetches on every start, so returning to this screen reloads the details.
		getOilCardChangeDetail();

	}

	/**
	 *
	 * 获取油卡变更详情
	 */
	private void getOilCardChangeDetail() {
		// No request is sent without a user object, and the fields then keep their layout text.
		if(myuser != null){
			OilCardChangeDetailRequest req = new OilCardChangeDetailRequest(id);
			// true makes the callback show the dialog in onStart; onFinish hides it whatever this
			// flag is.
			ClientAPI.requestAPIServer(this, req.getMap(), new OilCardChangeDetailCallBack(true));
		}

	}

	public void showPopDialog(){
		popDialog.show(this);
	}

	public void hidePopDialog(){
		popDialog.hide();
	}

	/**
	 * 油卡变更详情返回
	 */
	class OilCardChangeDetailCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		private boolean hasDialog = false;
		public OilCardChangeDetailCallBack(boolean hasDialog) {
			this.hasDialog = hasDialog;
		}
		@Override
		public void onStart() {
			if(hasDialog)showPopDialog();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// With the flag set but a code other than 200, nothing is shown and the fields keep
			// their old text; only a false flag produces the description toast.
			if (res.getFlag()) {
				if(res.getCode() == 200){
					handlerMessage(res.getData());
				}
			} else {
				showToastLong(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Passing an empty string routes failure through handlerMessage, which adds its "no
			// more information" toast before the network toast.
			handlerMessage("");
			showToastLong("当前网络较差，请稍后重试");
		}

		@Override
		public void onFinish() {
			hidePopDialog();
		}

		/**
		 * 对油卡变更详情返回数据进行处理
		 * @param data
		 */
		public void handlerMessage(String data){
			// Empty or null data only shows a toast; otherwise a parse result of null leaves the
			// views untouched.
			if(TextUtils.isEmpty(data)){
				showToastLong("没有更多信息");
			}else {
				OilCardChangeDetailInfo detailInfo = GsonUtils.fromJson(
						data, OilCardChangeDetailInfo.class);
				if (detailInfo != null) {
					setData(detailInfo);
				}

			}
		}

		private void setData(OilCardChangeDetailInfo detailInfo) {
			tv_detail_go_city.setText(detailInfo.getFrom_city());
			tv_detail_end_city.setText(detailInfo.getTo_city());
			tv_detail_yundan_number.setText(detailInfo.getOrd_no());
			tv_detail_date.setText(detailInfo.getDeal_time());
			// Amount, paid and unpaid are shown by string concatenation with the yuan suffix; for
			// example, an amount of 150 reads 150元.
			tv_detail_charge.setText(detailInfo.getAmount() + "元");
			tv_detail_hostname.setText(detailInfo.getShipper_name());
			tv_detail_yi_charge.setText(detailInfo.getPaid() + "元");
			tv_detail_wei_charge.setText(detailInfo.getUnpaid() + "元");
			tv_detail_applyname.setText(detailInfo.getApply_name());
			tv_detail_applytime.setText(detailInfo.getApply_time());
			tv_detail_content.setText(detailInfo.getApply_content());
		}

	}

}
