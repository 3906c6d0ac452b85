/*
 * Verifies a driver's mobile number by SMS code before adding that driver to the current user's
 * vehicle. Tapping get-code validates the number and asks the server to send a code, and a success
 * reply starts a 60-second countdown on that button. Tapping next validates the number and code,
 * verifies the code, then searches drivers by that number: a match offers to bind the existing
 * driver and then closes this screen, while no match opens DriverCarCardActivity with the number.
 * Every server reply passes through RequestCallBack into handlerMsg with a step tag, and an SMS
 * receiver, registered between onResume and onStop, copies incoming message text into the code
 * field.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverReseachRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverSetDefaultDriverRequest;
import com.brimerio.ghy.vhc.common.http.request.SendDriRegeditCodeRequest;
import com.brimerio.ghy.vhc.common.http.request.VerifyDriRegeditCodeRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.CarDriverManager;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

/**
 * 
 * @類説明 新增司机手机验证
 */

public class DriverPhoneValActivity extends BaseActivity implements TextChangedListener {

	/**
	 * Step tags given to the callbacks and switched on in handlerMsg: 0 search, 1 send code, 2
	 * verify code. The bind reply uses the literal 3, which does not clash with these.
	 */
	private final int ISCHECK = 0;
	private final int SENDDRIREGEDITCODE = ISCHECK + 1;
	private final int VERIFYDRIREGEDITCODE = SENDDRIREGEDITCODE + 1;

	private ClearEditText txt_validate_phone;
	private ClearEditText txt_register_validate_smscode;
	private TextView btn_get_smscode;
	private Button btn_register_next;
	private SmsReciver mSmsReciver;
	private TextView tv_title_bar_title;
	private ImageView tv_title_bar_cancel;
	private String phone;
	private LinearLayout iv_tip_delete;
	private LinearLayout view_tip;
	private CarDriver cdriver;
	private int come = 1;
	/**
	 * Resend countdown, created in initData and started only after a successful send-code reply.
	 */
	private MyTimerUtil timer;
	private static final String TAG = "DriverPhoneValActivity";

	/**
	 * A fast repeat click is dropped before any branch runs, so one tap cannot send two requests.
	 */
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		// The number is read through FormatPhoneEditText rather than as raw text. This local hides
		// the field phone, which only PhoneCallBack sets when a reply arrives.
		String phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);
		switch (v.getId()) {
		case R.id.btn_get_smscode:
			if (!checkPhone(phone)) {
				return;
			}
			sendSMSCode(phone);
			break;
		case R.id.btn_register_next:
			if (!checkPhone(phone)) {
				return;
			}
			String code = txt_register_validate_smscode.getText().toString();
			if (!checkCode(code)) {
				return;
			}
			checkSMSCode(phone, code);
			break;

		case R.id.iv_tip_delete:
			view_tip.setVisibility(View.GONE);
			break;
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(DriverPhoneValActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * The reply carries the number that was sent, so the search that follows uses the verified
	 * number even if the field is edited meanwhile.
	 */
	private void checkSMSCode(String phone, String code) {
		ClientAPI.requestAPIServer(this, new VerifyDriRegeditCodeRequest(phone, code).getMap(),
				new PhoneCallBack(VERIFYDRIREGEDITCODE, phone));
	}

	private void sendSMSCode(String phone) {
		ClientAPI.requestAPIServer(this,
				new SendDriRegeditCodeRequest(phone, "" + myuser.getUserInfo().getVhcId()).getMap(),
				new RequestCallBack(SENDDRIREGEDITCODE));
	}

	private void driverReseach(String phone) {
		ClientAPI.requestAPIServer(this, new DriverReseachRequest("", phone, 0).getMap(),
				new PhoneCallBack(ISCHECK, phone));
	}

	/**
	 * Puts back the number the request was sent with before its reply is handled, so a number
	 * edited meanwhile is never searched, bound or registered.
	 */
	class PhoneCallBack extends RequestCallBack {
		private String sentPhone;

		public PhoneCallBack(int statue, String sentPhone) {
			super(statue);
			this.sentPhone = sentPhone;
		}

		@Override
		public void onSuccess(String response) {
			// This must run before super.onSuccess, because that call reaches handlerMsg, which
			// reads phone.
			phone = sentPhone;
			super.onSuccess(response);
		}
	}

	/**
	 * Only a reply with flag true and code 200 reaches handlerMsg with the stored step. Every
	 * other code just shows a toast, so the flow stops at that step.
	 */
	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		private int statue;

		public RequestCallBack(int statue) {
			this.statue = statue;
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse result = new BaseResponse(response);
			if (result.getFlag() && result.getCode() == 200) {
				handlerMsg(result.getData(), statue);
			} else if (result.getCode() == 444) {
				showToastShort(getString(R.string.register_sms_timeout));
			} else if (result.getCode() == 1000) {
				showToastShort(getString(R.string.register_sms_miss));
			} else if (result.getCode() == 1001) {
				showToastLong(result.getDescription());
			} else if (result.getCode() == 1003 || result.getCode() == 1004) {
				showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
			} else {
				showToastShort(result.getDescription());
			}
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			// For example, message msg with error code 404 is shown as msg(404).
			showToastShort(msg + "(" + errorCode + ")");
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

	}

	/**
	 * Any PhoneCheck result other than 1 or 2 is accepted.
	 */
	private boolean checkPhone(String phone) {
		switch (PhoneCheck.check(phone)) {
		case 1: // empty phone
			showToastShort(getString(R.string.register_phone_empty));
			return false;
		case 2: // illegal phone
			showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
			return false;
		}
		return true;
	}

	private boolean checkCode(String code) {
		// Any non-zero result from SmsCodeCheck rejects the code.
		if (SmsCodeCheck.check(code) != 0) {
			showToastShort(getString(R.string.register_valphone_smscode_error));
			return false;
		}
		return true;
	}

	private class MyTimerUtil extends TimerUtil {

		public MyTimerUtil(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Integer division floors the seconds: with 59,500 ms left the label shows 59, and with
		 * 500 ms left it shows 0 before onFinish enables the button again.
		 */
		public void onTick(long millisUntilFinished) {
			btn_get_smscode.setEnabled(false);
			btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}",
					"" + millisUntilFinished / 1000));
		}

		public void onFinish() {
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_val);
	}

	@Override
	public void initUI() {
		txt_validate_phone = (ClearEditText) findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);

		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText("验证手机");
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
		txt_validate_phone.setTextChangedListener(this);
		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		iv_tip_delete.setOnClickListener(this);
		view_tip = (LinearLayout) findViewById(R.id.view_tip);
	}

	@Override
	public void initData() {
		// 60,000 ms with a 1,000 ms tick gives the countdown. Next starts disabled until
		// onTextChanged sees both fields filled.
		timer = new MyTimerUtil(60 * 1000, 1000);
		btn_register_next.setEnabled(false);
		txt_register_validate_smscode.setTextChangedListener(this);
	}

	@Override
	public void onTextChanged(int id) {
		switch (id) {
		case R.id.txt_validate_phone:
			// Only the phone field is reformatted. The enable check below runs for either field.
			ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_validate_phone);
			break;

		default:
			break;
		}
		// Next is enabled only when both trimmed fields are non-empty, so a code made of spaces
		// keeps it disabled. Whether the values are valid is checked later, in onClick.
		boolean Sign1 = !TextUtils.isEmpty(txt_validate_phone.getText().toString().trim());
		boolean Sign2 = !TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim());
		boolean Sign3 = Sign1 && Sign2;
		if (Sign3) {
			btn_register_next.setEnabled(true);
		} else {
			btn_register_next.setEnabled(false);
		}
	}

	private void initListener() {
		// The null check stops a second registration when onResume repeats. onStop unregisters the
		// receiver and clears it, so the next onResume registers a new one.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter localIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			// The highest priority lets this receiver see the SMS broadcast before lower-priority
			// receivers.
			localIntentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, localIntentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
				@Override
				public void onReceived(String message) {
					// The received message text replaces whatever is in the code field.
					txt_register_validate_smscode.setText(message);
				}
			});
		}
	}

	protected void onResume() {
		super.onResume();
		initListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSmsReciver != null) {
			unregisterReceiver(mSmsReciver);
			mSmsReciver = null;
		}
	}

	public void handlerMsg(String data, int sign) {
		switch (sign) {
		case ISCHECK:

			// Reads the field phone, which PhoneCallBack sets to the number this search was sent
			// with, the one that was verified.
			final CarDriver carDriver = CarDriverManager.getDriverByPhone(
					GsonUtils.fromJsonList(data, CarDriver.class), phone);
			// When a driver with this number exists, the user can confirm binding that driver by
			// its id instead of registering a new one.
			if (carDriver != null) {
				showConfirmDialog("验证手机", "该司机已注册，是否添加？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtils.isFastClick()) {
							return;
						}
						bindDriver(carDriver.getId());
					}
				});

			} else {
				// When no driver matches, the verified number is passed to the next screen under
				// the key "mobile".
				Bundle bundle = new Bundle();
				bundle.putString("mobile", phone);
				startActivity(DriverCarCardActivity.class, bundle);
			}
			break;
		case SENDDRIREGEDITCODE:
			// parseBoolean gives true only for "true" in any letter case. Anything else, null
			// included, gives false, so no toast is shown and no countdown starts.
			Boolean succ = Boolean.parseBoolean(data);
			if (succ) {
				showToastShort(getString(R.string.register_sms_sucess));
				timer.start();
			}
			break;
		case VERIFYDRIREGEDITCODE:
			Boolean verified = Boolean.parseBoolean(data);
			if (verified) {
				// phone was just set by PhoneCallBack to the number whose code was verified.
				driverReseach(phone);
			}
			break;

		// The bind reply arrives here only after server success, so the screen closes only once
		// the driver has been bound.
		case 3:
			iActManage.finishActivity(DriverPhoneValActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the chosen driver to the current user's vehicle id, and its reply uses step 3 to close
	 * this screen.
	 */
	private void bindDriver(String id) {
		ClientAPI.requestAPIServer(this,
				new DriverSetDefaultDriverRequest("" + myuser.getUserInfo().getVhcId(), id, true).getMap(),
				new RequestCallBack(3));
	}
}
