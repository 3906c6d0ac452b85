/*
 * Adds a physical fuel card for the signed-in user in three server round trips. The confirm button
 * passes the typed number to checkOilCard. A successful check calls getoilInfo, sometimes only
 * after a confirmation dialog shows the server's message. getoilInfo's RequestCallback in INFO
 * mode parses the card details and opens showComfirmDialog. That dialog's confirm button calls
 * bindOilCard, and the callback in LIST mode shows the server description and closes the screen.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.BindNewOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.ConfirmOilCardRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.oil.entity.GetOilCardInfo;

/**
 * 添加油卡
 */
public class AddOilCardActivity extends BaseActivity {
	// 请求类型
	private final int LIST = 0;
	/**
	 * LIST and INFO tell the shared RequestCallback which branch of onSuccess to run: INFO for the
	 * card-detail query, LIST for the bind request.
	 */
	private final int INFO = 1;
	private EditText add_oil_card_edt;
	private Button add_oil_card_conforim;
	private ImageView bt_title_bar_cancel;
	private TextView tv_title_bar_cancel_lab;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_save;
	private LinearLayout iv_tip_delete;
	private LinearLayout view_tip;

	@Override
	public void onClick(View v) {
		// 防止重复点击按钮
		if (ClickUtils.isFastClick()) {
			return;
		}

		// Both title-bar cancel controls close the screen through the activity manager. The
		// confirm button only starts a request when the text field is non-empty; otherwise a toast
		// asks for the card number.
		switch (v.getId()) {
		case R.id.bt_title_bar_cancel:
		case R.id.tv_title_bar_cancel_lab:
			iActManage.finishActivity(this);
			break;
		case R.id.add_oil_card_conforim:
			String cardNo = add_oil_card_edt.getText().toString();
			if (!TextUtils.isEmpty(cardNo)) {
				checkOilCard(cardNo);
			} else {
				showToastShort("请输入油卡卡号");
			}
			break;
		case R.id.iv_tip_delete:
			view_tip.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the card's details, and a blank number sends nothing. The reply goes to
	 * RequestCallback(INFO), which opens the detail dialog.
	 */
	private void getoilInfo(String cardNo) {
		// 查询油卡详细
		if (!StringUtils.isEmpty(cardNo)) {
			ClientAPI.requestAPIServer(this, new BindNewOilCardRequest(cardNo).getMap(), new RequestCallback(INFO));
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oil_add);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("添加实体油卡");
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("添加");
		tv_title_bar_save.setVisibility(View.INVISIBLE);

		add_oil_card_edt = (EditText) findViewById(R.id.add_oil_card_edt);
		add_oil_card_conforim = (Button) findViewById(R.id.add_oil_card_conforim);
		add_oil_card_conforim.setOnClickListener(this);
		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		view_tip = (LinearLayout) findViewById(R.id.view_tip);
		iv_tip_delete.setOnClickListener(this);
		bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * Sends the bind request with the default-card checkbox encoded as 1 when checked and 0
	 * otherwise. When checkNetworkConnection reports 0, the method returns without a request or
	 * any message. The reply goes to RequestCallback(LIST), which finishes the activity on
	 * success.
	 */
	private void bindOilCard(String cardNo, boolean isDefault) {
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			return;
		}
		ClientAPI.requestAPIServer(this,
				new AddOilCardRequest(myuser.getUserInfo().getUserId(), cardNo, isDefault == true ? 1 : 0, null).getMap(),
				new RequestCallback(LIST));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Builds a top-aligned dialog showing the card number, organ name, province and shipper from
	 * the server reply. Touching outside the dialog dismisses it.
	 */
	private void showComfirmDialog(final GetOilCardInfo info) {

		WindowManager manager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
		int width = manager.getDefaultDisplay().getWidth();
		manager.getDefaultDisplay().getHeight();
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_custom_oil_info, null);
		TextView oil_card_no = (TextView) v.findViewById(R.id.oil_card_no);
		TextView oil_card_gongsi = (TextView) v.findViewById(R.id.oil_card_gongsi);
		TextView oil_card_quyu = (TextView) v.findViewById(R.id.oil_card_quyu);
		TextView oil_card_huozu = (TextView) v.findViewById(R.id.oil_card_huozu);

		oil_card_no.setText(info.getNo());
		oil_card_gongsi.setText(info.getOrgan_name());
		oil_card_quyu.setText(info.getProvince_name());
		oil_card_huozu.setText(info.getShipper_name());
		final CheckBox cb = (CheckBox) v.findViewById(R.id.cb);
		Button btn_dialog_left = (Button) v.findViewById(R.id.btn_dialog_left);
		Button btn_dialog_right = (Button) v.findViewById(R.id.btn_dialog_right);
		final Dialog mDialog = new Dialog(this, R.style.dialog);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.TOP);
		// The width is the display width minus 60 pixels, so 1080 becomes 1020. It is set on the
		// window attributes before show().
		mDialog.getWindow().getAttributes().width = width - 60;
		mDialog.show();
		btn_dialog_left.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		// The checkbox state decides whether the card is bound as the default. The dialog closes
		// as soon as the request is sent, before any reply arrives.
		btn_dialog_right.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb.isChecked()) {
					bindOilCard(info.getNo(), true);
				} else {
					bindOilCard(info.getNo(), false);
				}
				mDialog.dismiss();
			}
		});
	}

	/**
	 * status is fixed at construction and picks the success branch. In both modes the progress
	 * dialog is hidden on every outcome.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		private RequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onSuccess(String o) {
			BaseResponse res = new BaseResponse(o);
			// Success needs both a true flag and code 200; any other reply only shows the server
			// description as a toast.
			if (res.getFlag() && res.getCode() == 200) {
				popDialog.hide();
				if (INFO == status) {
					String oilInfo = res.getData();
					// In INFO mode an empty data string leaves the screen unchanged and shows no
					// message.
					if (!TextUtils.isEmpty(oilInfo)) {
						GetOilCardInfo d = GsonUtils.fromJson(oilInfo, GetOilCardInfo.class);
						showComfirmDialog(d);
					}
				} else {
					showToastShort(res.getDescription());
					finish();
				}
			} else {
				popDialog.hide();
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			popDialog.hide();
			if (errorCode == 0) { // 网络已断开，请连接网络
				showToastShort("网络已断开，请连接网络");
				return;
			} else {
				showToastLong(errorMessage);
			}
		}

		@Override
		public void onFinish() {

		}
	}

	/**
	 * Closes the screen only when errorCode is 0 and url is non-empty; every other combination
	 * does nothing.
	 */
	public void handlerMsg(String url, int errorCode) {
		if (errorCode == 0) {
			if (!TextUtils.isEmpty(url)) {
				finish();
			}
		}
	}

	/**
	 * First step of the flow: asks the server to confirm the card for this user. It returns
	 * silently when checkNetworkConnection reports 0.
	 */
	private void checkOilCard(String cardNo) {
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			return;
		}
		ClientAPI.requestAPIServer(this, new ConfirmOilCardRequest(myuser.getUserInfo().getUserId(), cardNo).getMap(),
				new ClientAPIAbstract.MyHttpRequestCallback() {

			@Override
			public void onStart() {
				popDialog.show(AddOilCardActivity.this);
			}

			@Override
			public void onSuccess(String url) {
				popDialog.hide();
				final BaseResponse res = new BaseResponse(url);
				// A true flag with a code other than 200 produces no message at all, while a false
				// flag shows the description as a long toast.
				if (res.getFlag()) {
					if (res.getCode() == 200) {
						// 确定按钮点击事件
						if (!TextUtils.isEmpty(res.getData())) {
							showConfirmDialog(1, "确认绑定", res.getData(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hideDialog();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									hideDialog();
									// The number is read again from the text field here, so the
									// query uses whatever the field holds now rather than the
									// value checked earlier.
									getoilInfo(add_oil_card_edt.getText().toString());
								}
							});
						} else {
							getoilInfo(add_oil_card_edt.getText().toString());
						}
					}
				} else {
					showToastLong(res.getDescription());
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				popDialog.hide();
				if (errorCode == 0) { // 网络已断开，请连接网络
					showToastShort("网络已断开，请连接网络");
					return;
				} else {
					showToastLong(errorMessage);
				}
			}

			@Override
			public void onFinish() {
				popDialog.hide();
			}
		});
	}
}
