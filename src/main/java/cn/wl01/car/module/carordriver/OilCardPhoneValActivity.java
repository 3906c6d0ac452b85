/*
 * Confirms the logged-in user's phone by SMS code before one oil card action: bind, report loss,
 * delete or set default. initData reads the action, card id and plate number from the intent. "Get
 * code" sends a code request, and a "true" reply starts a 60-second resend countdown. "Next"
 * verifies the code, then handlerMsg runs the follow-up request for the chosen action, and
 * RequestCallback1 closes the screen. The phone is filled from the account and locked. An SMS
 * receiver lives from onResume to onStop and copies incoming messages into the code field.
 */
package cn.wl01.car.module.carordriver;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.AddOilCardRequest;
import cn.wl01.car.common.http.request.DeleteOilRequest;
import cn.wl01.car.common.http.request.DriverReseachRequest;
import cn.wl01.car.common.http.request.ReportLossOilCardRequest;
import cn.wl01.car.common.http.request.SendOilBindCodeRequest;
import cn.wl01.car.common.http.request.VerifyOilBindCodeRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.engine.CarDriverManager;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class OilCardPhoneValActivity extends BaseActivity implements
		TextChangedListener {
	private static final String TAG = OilCardPhoneValActivity.class.getSimpleName();
	private EditText txt_validate_phone;// 手机号
	private ClearEditText txt_register_validate_smscode;// 验证码
	private TextView btn_get_smscode;// 获取验证码
	private Button btn_register_next;// 下一步
	private TextView tv_title_bar_title;
	private Button tv_title_bar_cancel;

	private SmsReciver mSmsReciver;
	private MyTimerUtil timer;
	private CarDriver cdriver;

	private int come = 1;
	/**
	 * Read from the "type" intent extra; while it stays -1, sendSMSCode and checkSMSCode send
	 * nothing.
	 */
	int requesttype = -1; // 0 申请,1挂失,2删除,3设置默认
	/**
	 * Card id from the intent; only the report-loss and delete requests use it.
	 */
	int oilId = -1;
	/**
	 * Plate number from the intent; only the set-default request (type 3) uses it.
	 */
	String carNo = null;

	@Override
	public void onClick(View v) {
		// Stored in a field rather than a local because the ISCHECK branch of handlerMsg matches
		// the server's driver list against it.
		phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);
		switch (v.getId()) {
		case R.id.btn_get_smscode:// 发送验证码
			if (checkPhone(phone)) {
				sendSMSCode(phone);
			}
			break;
		// Both the phone and the local code-format check must pass before the code is verified by
		// the server.
		case R.id.btn_register_next: // 下一步
			if (checkPhone(phone)) {
				String smscode = txt_register_validate_smscode.getText()
						.toString();
				if (checkCode(smscode)) {
					checkSMSCode(phone, smscode);
				}
			}
			break;
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	// 验证是否是系统用户
	private final int ISCHECK = 0x00, SENDDRIREGEDITCODE = 0x01,
			VERIFYDRIREGEDITCODE = 0x02;
	private String phone;

	/**
	 * Countdown that keeps the resend button disabled and shows seconds left, e.g. remain 45000 ms
	 * puts 45 into {count}; onFinish restores the label and enables it.
	 */
	private class MyTimerUtil extends TimerUtil {
		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long remain) {
			btn_get_smscode.setEnabled(false);
			btn_get_smscode.setText(getString(
					R.string.register_get_smcode_again).replace("{count}",
					remain / 1000 + ""));
		}

		// 停止后恢复原样
		@Override
		public void onFinish() {
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}
	}

	/**
	 * 总的请求回调对象，按初始化时传入的类型进行不同的处理
	 */
	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
		/**
		 * Request kind given at construction; forwarded unchanged to handlerMsg on success.
		 */
		private int statue;

		/**
		 * @param statue
		 *            {@link #ISCHECK} 验证是否系统用户 {@link #SENDDRIREGEDITCODE}
		 *            发送验证码 {@link #VERIFYDRIREGEDITCODE} 验证验证码
		 */
		public RequestCallBack(int statue) {
			this.statue = statue;
		}

		@Override
		public void onStart() {
			popDialog.show(OilCardPhoneValActivity.this);
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			Log.d(TAG, "tag=" + (res.getFlag()) + " ,code=" + res.getCode());
			// Only a flagged response with code 200 reaches handlerMsg; any other reply just shows
			// its description as a toast.
			if (res.getFlag() && (res.getCode() == 200)) {
				handlerMsg(res.getData(), statue);
				Log.d(TAG, "ALL OK RETURN.");
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			popDialog.hide();
			showToastLong(msg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

	}

	private void checkSMSCode(String phone, String smscode) {
		// Uses the same requesttype-to-type mapping as sendSMSCode, so the verify call names the
		// same action as the send call, e.g. requesttype 1 gives "vhc_fuelCard_loss" in both. A
		// value outside 0–3 still sends, with the empty type.
		if (requesttype != -1) {
			String type = "";
			if (requesttype == 0) {
				type = "vhc_fuelCard_bind";
			} else if (requesttype == 1) {
				type = "vhc_fuelCard_loss";
			} else if (requesttype == 2) {
				type = "vhc_fuelCard_delete";
			} else if (requesttype == 3) {
				type = "vhc_fuelCard_default";
			}

			VerifyOilBindCodeRequest req = new VerifyOilBindCodeRequest(type,
					myuser.getUserInfo().getUserId() + "", smscode);
			ClientAPI.requestAPIServer(this, req.getMap(),
					new RequestCallBack(VERIFYDRIREGEDITCODE));
		}
	}

	/**
	 * The request is keyed by the account's user id; the phone argument has only been validated by
	 * checkPhone at this point.
	 */
	private void sendSMSCode(String phone) {
		if (requesttype != -1) {
			String type = "";
			if (requesttype == 0) {
				type = "vhc_fuelCard_bind";
			} else if (requesttype == 1) {
				type = "vhc_fuelCard_loss";
			} else if (requesttype == 2) {
				type = "vhc_fuelCard_delete";
			} else if (requesttype == 3) {
				type = "vhc_fuelCard_default";
			}
			SendOilBindCodeRequest request = new SendOilBindCodeRequest(type,
					myuser.getUserInfo().getUserId() + "");
			ClientAPI.requestAPIServer(this, request.getMap(),
					new RequestCallBack(SENDDRIREGEDITCODE));
		}
	}

	/**
	 * Looks up drivers by phone; the reply is handled in the ISCHECK branch of handlerMsg.
	 */
	private void driverReseach(String phone) {
		DriverReseachRequest request = new DriverReseachRequest("", phone, 0);
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(
				ISCHECK));
	}

	/**
	 * 验证手机号
	 */
	private boolean checkPhone(String phone) {
		boolean valid = false;
		// PhoneCheck result 1 means empty and 2 means malformed; any other value is accepted.
		int result = PhoneCheck.check(phone);

		switch (result) {
		case 1:
			showToastShort(getString(R.string.register_phone_empty));
			break;
		case 2:
			showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
			break;
		default:
			valid = true;
			break;
		}
		return valid;
	}

	/**
	 * 验证验证码
	 */
	private boolean checkCode(String smscode) {
		// Any nonzero result from SmsCodeCheck rejects the code.
		int result = SmsCodeCheck.check(smscode);
		boolean valid = true;
		if (result != 0) {
			valid = false;
			showToastShort(getString(R.string.register_valphone_smscode_error));
		}
		return valid;
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_oil_val);
	}

	@Override
	public void initUI() {
		txt_validate_phone = (EditText) findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText("验证手机");
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
		// The number comes from the account and the field is disabled, so the user cannot edit it.
		txt_validate_phone.setText(myuser.getUserInfo().getMobile() + "");
		txt_validate_phone.setEnabled(false);
		Log.d("gsh", "getMobile=" + myuser.getUserInfo().getMobile());
	}

	@Override
	public void initData() {
		// 60,000 ms total with a tick every 1,000 ms, so the button counts down from about 60.
		timer = new MyTimerUtil(60 * 1000, 1000);
		// Stays disabled until onTextChanged sees both fields non-empty.
		btn_register_next.setEnabled(false);
		txt_register_validate_smscode.setTextChangedListener(this);
		requesttype = getIntent().getIntExtra("type", -1);
		oilId = getIntent().getIntExtra("oilId", -1);
		carNo = getIntent().getStringExtra("carNo");
		Log.d("gsh", "requesttype=" + requesttype + " oilId=" + oilId);
	}

	@Override
	public void onTextChanged(int viewId) {
		switch (viewId) {
		case R.id.txt_validate_phone:
			ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_validate_phone);
			break;
		default:
			break;
		}
		// Trimmed text is tested, so a code field holding only spaces keeps "Next" disabled.
		boolean enabled = !TextUtils.isEmpty(txt_validate_phone.getText()
				.toString().trim())
				&& !TextUtils.isEmpty(txt_register_validate_smscode.getText()
						.toString().trim());
		btn_register_next.setEnabled(enabled);
	}

	private void initListener() {
		// The null check prevents registering twice; onStop resets it to null, so the next
		// onResume registers again.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			// Highest priority so this receiver is offered the SMS broadcast before lower-priority
			// receivers.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

				@Override
				public void onReceived(String message) {
					// The whole message text the receiver passes on replaces the code field's
					// content.
					txt_register_validate_smscode.setText(message);
				}
			});
		}
	}

	@Override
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

	public void handlerMsg(String data, int statue) {
		Log.d(TAG, "statue=" + statue + " ,data=" + data);
		switch (statue) {
		case ISCHECK:
			// Parses the data as a list of drivers and picks the one with this phone. A match
			// offers to save that driver and close; no match opens DriverCarCardActivity with the
			// mobile number.
			List<CarDriver> list = GsonUtils
					.fromJsonList(data, CarDriver.class);
			final CarDriver carDriver = CarDriverManager.getDriverByPhone(list,
					phone);
			Log.d(TAG, "carDriver=" + carDriver);
			if (carDriver != null) {
				showConfirmDialog("验证手机", "该司机已注册,是否返回直接选择",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 返回直接选择后，数据回流
								kvUser.saveDriverByPhone(GsonUtils
										.createGsonString(carDriver));
								iActManage.finishActivity(OilCardPhoneValActivity.this);
							}
						});
			} else {
				Log.d(TAG, "To DriverCarCardActivity");
				// 手机号未注册，跳转到司机资料和车辆资料
				Bundle pdata = new Bundle();
				pdata.putString("mobile", phone);
				startActivity(DriverCarCardActivity.class, pdata);
			}
			break;
		case SENDDRIREGEDITCODE:
			// The data must parse as "true"; parseBoolean returns false for any other text, so the
			// countdown starts only on an explicit success.
			if (Boolean.parseBoolean(data)) {
				showToastShort(getString(R.string.register_sms_sucess));
				timer.start();
			}
			break;
		case VERIFYDRIREGEDITCODE:
			// After the server confirms the code, type 0 opens AddOilCardActivity and closes this
			// screen. Types 1–3 send the loss, delete or set-default request, with delete and
			// set-default also passing the entered code.
			if (Boolean.parseBoolean(data)) {
				if (requesttype == 0) {
					startActivity(AddOilCardActivity.class);
					iActManage.finishActivity(this);
				} else if (requesttype == 1) {
					ReportLossOilCardRequest req = new ReportLossOilCardRequest(
							myuser.getUserInfo().getUserId(), oilId);
					ClientAPI.requestAPIServer(this, req.getMap(),
							new RequestCallback1(0));
				} else if (requesttype == 2) {
					DeleteOilRequest request = new DeleteOilRequest(
							myuser.getUserInfo().getUserId(), oilId,
							txt_register_validate_smscode.getText().toString());
					ClientAPI.requestAPIServer(this, request.getMap(),
							new RequestCallback1(0));
				} else if (requesttype == 3) {
					// Set-default reuses the add-card request with the plate number and a value of
					// 1.
					AddOilCardRequest addRequest = new AddOilCardRequest(
							myuser.getUserInfo().getUserId(), carNo, 1,
							txt_register_validate_smscode.getText().toString());
					ClientAPI.requestAPIServer(this, addRequest.getMap(),
							new RequestCallback1(0));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the follow-up request for loss, delete or set default; each outcome closes this
	 * screen.
	 */
	class RequestCallback1 implements ClientAPIAbstract.MyHttpRequestCallback {
		private int status;

		private RequestCallback1(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {// 请求开始
		}

		@Override
		public void onSuccess(String response) {// 请求成功
			BaseResponse res = new BaseResponse(response);
			// Only on success is OilCardDetailActivity closed as well; a rejected reply shows its
			// description and closes just this screen.
			if (res.getFlag() && res.getCode() == 200) {
				popDialog.hide();
				iActManage.finishActivity(OilCardPhoneValActivity.this);
				iActManage.finishActivity(OilCardDetailActivity.class);
			} else {
				showToastShort(res.getDescription());
				popDialog.hide();
				iActManage.finishActivity(OilCardPhoneValActivity.this);
			}
		}

		@Override
		public void onFailure(int code, String msg) {// 请求出错
			popDialog.hide();
			// A failure code of 0 is treated as a lost network connection and shows a fixed
			// message instead of msg.
			if (code == 0) {
				showToastShort("网络已断开，请连接网络");
				iActManage.finishActivity(OilCardPhoneValActivity.this);
			} else {
				showToastLong(msg);
				iActManage.finishActivity(OilCardPhoneValActivity.this);
			}
		}

		@Override
		public void onFinish() {// 请求结束
			// The dialog is hidden again here as well as in onSuccess and onFailure.
			popDialog.hide();
		}
	}
}
