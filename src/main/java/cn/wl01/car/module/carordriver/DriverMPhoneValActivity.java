/*
 * Runs an SMS-code verification screen for a driver record in one of two modes, chosen by the
 * intent's "type" extra: changing the driver's phone or deleting the driver. activity_flag holds
 * the current stage, and onClick routes both buttons by it. A phone change first verifies a code
 * sent to the old number, then switches to a new-number stage where the new number and its code
 * are submitted together. Each server call gets a RequestCallBack tagged with a status constant,
 * and handlerMsg dispatches on that tag after a successful response. A 60-second countdown locks
 * the get-code button after each send, and an SMS receiver, live between onResume and onStop,
 * copies incoming messages into the code field.
 */
package cn.wl01.car.module.carordriver;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.CheckDeleteDriverRequest;
import cn.wl01.car.common.http.request.DeleteDriverRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 司机信息管理-修改手机/删除司机
 */
public class DriverMPhoneValActivity extends BaseActivity implements
		TextChangedListener {

	private TextView txt_validate_phone; // old phone
	private ClearEditText txt_register_validate_smscode;// 验证码
	private ClearEditText cedt_validate_phone; // new phone
	private TextView btn_get_smscode; // 获取验证码
	private Button btn_register_next; // 确定
	private LinearLayout ll_old_phone_bezhu; // 备注
	private TextView tv_title_bar_title; // 标题
	private Button tv_title_bar_cancel;// 返回按钮
	private SmsReciver mSmsReciver;
	/**
	 * Created in initData and shared by every send flow, so a countdown started in one stage keeps
	 * running until cancelled or finished.
	 */
	private MyTimerUtil timer;

	/**
	 * Stage values for activity_flag; they reuse the numbers of the status tags below but are only
	 * ever compared with activity_flag.
	 */
	private final int ACTIVITY_OLD = 1;
	private final int ACTIVITY_NEW = 2;
	private final int DELETE_DRIVER = 3;
	/**
	 * Starts in the old-phone stage; initData moves it to DELETE_DRIVER for type 1, and
	 * setNewPhone moves it to ACTIVITY_NEW.
	 */
	private int activity_flag = ACTIVITY_OLD;

	private CarDriver mdriver = null;

	/**
	 * Raw "type" extra: 2 selects phone change, 1 selects delete, and -1 means the extra is
	 * absent.
	 */
	int responseType = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The code is format-checked first. In the old-phone stage it is verified alone, in the
		// delete stage it goes with the delete request, and in the new-phone stage it is sent with
		// the new number.
		case R.id.btn_register_next:// 验证验证码
			String smscode = txt_register_validate_smscode.getText()
					.toString();
			if (checkCode(smscode)) {
				if (activity_flag == ACTIVITY_OLD) {
					checkSMSCode(true, smscode);
				} else if (activity_flag == DELETE_DRIVER) {
					deleteDriver();
				} else {
					checkSMSCode(false, smscode);
				}
			}
			break;
		case R.id.btn_get_smscode:
			if (activity_flag == ACTIVITY_OLD) {
				sendSMSCode(true);
			} else if (activity_flag == DELETE_DRIVER) {
				checkDriverSms();
			} else {
				sendSMSCode(false);
			}
			break;
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(DriverMPhoneValActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * Status tags given to RequestCallBack and matched in handlerMsg; BINDBANKCARD is the tag for
	 * the modDriverPhone call.
	 */
	private final int SENDDRIREGEDITCODE_OLD = 1;
	private final int VERIFYDRIREGEDITCODE_OLD = 2;
	private final int SENDDRIREGEDITCODE_NEW = 3;
	private final int BINDBANKCARD = 4;
	private final int SENDDELETEDRIVER = 5;
	private final int DELETEDRIVER = 6;
	
	/**
	 * yes selects old-phone verification. Otherwise the new number is read from the formatted
	 * field and validated, then sent with the vehicle id, driver id and code; nothing is sent when
	 * checkPhone rejects it.
	 */
	private void checkSMSCode(boolean yes, String smscode) {
		// 手机验证
		Map<String, Object> parems = new HashMap<String, Object>();
		if (yes) {
			parems.put("driver_id", mdriver.getDriverId());
			parems.put("verify", smscode);
			ClientAPI.validateDriverOldSmsCode(DriverMPhoneValActivity.this,
					parems, new RequestCallBack(VERIFYDRIREGEDITCODE_OLD));

		} else {
			String phone = ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone);
			if (checkPhone(phone)) {
				parems.put("vhc_id", myuser.getUserInfo().getVhcId());
				parems.put("driver_id", mdriver.getDriverId());
				parems.put("new_mobile", phone);
				parems.put("verify", smscode);
				ClientAPI.modDriverPhone(DriverMPhoneValActivity.this, parems,
						new RequestCallBack(BINDBANKCARD));
			}
		}
	}

	/**
	 * yes requests a code for the driver's current number by driver id alone; otherwise a code
	 * goes to the validated new number, and an invalid number stops the request.
	 */
	private void sendSMSCode(boolean yes) {
		Map<String, Object> parems = new HashMap<String, Object>();
		if (yes) {
			parems.put("driver_id", mdriver.getDriverId());
			ClientAPI.sendDriverOldSmsCode(DriverMPhoneValActivity.this,
					parems, new RequestCallBack(SENDDRIREGEDITCODE_OLD));
		} else {
			String phone = ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone);
			if (checkPhone(phone)) {
				parems.put("driver_id", mdriver.getDriverId());
				parems.put("new_mobile", phone);
				ClientAPI.sendDriverNewSmsCode(DriverMPhoneValActivity.this,
						parems, new RequestCallBack(SENDDRIREGEDITCODE_NEW));
			}
		}
	}

	/**
	 * Any nonzero result from SmsCodeCheck counts as invalid and shows a toast.
	 */
	private boolean checkCode(String smscode) {
		boolean result = true;

		int codeCheckResult = SmsCodeCheck.check(smscode);
		if (codeCheckResult != 0) {
			showToastShort(getString(R.string.register_valphone_smscode_error));
			result = false;
		}
		return result;
	}

	private boolean checkPhone(String phone) {
		boolean result = false;
		int fe = PhoneCheck.check(phone);
		// Results 1 and 2 show their own toasts; every other value is accepted.
		switch (fe) {
		case 1: // 手机号为空
			showToastShort(getString(R.string.register_phone_empty));
			break;
		case 2: // 手机号格式错误
			showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
			break;
		default:
			result = true;
			break;
		}

		return result;
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_owner_val);

	}

	@Override
	public void initUI() {
		txt_validate_phone = (TextView) this
				.findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode = (ClearEditText) this
				.findViewById(R.id.txt_register_validate_smscode);
		cedt_validate_phone = (ClearEditText) this
				.findViewById(R.id.cedt_validate_phone);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		ll_old_phone_bezhu = (LinearLayout) findViewById(R.id.ll_old_phone_bezhu);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);

		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
	}

	@Override
	public void initData() {
		// 60 000 ms counted in 1 000 ms steps; MyTimerUtil turns each step into the button label.
		timer = new MyTimerUtil(60000, 1000);
		// 数据初始化
		btn_register_next.setEnabled(false);
		txt_register_validate_smscode.setTextChangedListener(this);
		Bundle bdata = getIntent().getExtras();
		// Without extras, mdriver stays null and the flag stays at ACTIVITY_OLD.
		if (bdata != null) {
			mdriver = (CarDriver) bdata.getSerializable("driverobject");
			responseType = bdata.getInt("type", -1);
			Log.d("tag", "------------------------------>" + responseType);
			if (responseType == 2) { // 修改司机手机
				tv_title_bar_title.setText("修改司机手机");
				activity_flag = ACTIVITY_OLD;
				txt_validate_phone.setText(mdriver.getMobile());
			} else if (responseType == 1) { // 删除司机
				tv_title_bar_title.setText("删除司机");
				activity_flag = DELETE_DRIVER;
				// Delete mode shows the logged-in user's number, matching checkDriverSms, which
				// sends only the user id.
				txt_validate_phone.setText(myuser.getUserInfo().getMobile());
			}

		}
		setKeFuText();
	}

	private void setKeFuText() {
		TextView tv_register_agreement_link = (TextView) this
				.findViewById(R.id.tv_kefu_phone);
		SpannableString ss = new SpannableString(tv_register_agreement_link.getText().toString());
		// Characters 15 through 24 of the label's text become bold and a dial link; the text must
		// be at least 25 characters long or setSpan throws.
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    //设置字体为粗体

		ss.setSpan(new URLSpan("tel:4000000000"), 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_register_agreement_link.setText(ss);
		// Without LinkMovementMethod, taps on the URLSpan would not be handled.
		tv_register_agreement_link.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onTextChanged(int viewId) {
		switch (viewId) {
		case R.id.cedt_validate_phone:
			// Reformats the new number as it is typed.
			ActivitysUtil.FormatPhoneEditText.setPhoneEditText(cedt_validate_phone);
			break;
		default:
			break;
		}
		// Confirm is enabled only when the shown phone and the code are both non-blank. In the
		// new-phone stage txt_validate_phone is hidden but still holds the old number, so only the
		// code field decides.
		boolean isButtonEnabled = !TextUtils.isEmpty(txt_validate_phone
				.getText().toString().trim())
				&& !TextUtils
						.isEmpty(txt_register_validate_smscode.getText()
								.toString().trim());

		btn_register_next.setEnabled(isButtonEnabled);
	}

	// 注册广播，监听短信
	private void initListener() {
		// The null check stops a second registration when onResume runs again without an onStop in
		// between.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			intentFilter.setPriority(Integer.MAX_VALUE);
			DriverMPhoneValActivity.this.registerReceiver(mSmsReciver,
					intentFilter);
			mSmsReciver
					.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
						@Override
						public void onReceived(String message) {
							// The whole message text goes into the code field.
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
		// Unregisters and clears the field so the next onResume registers a fresh receiver.
		if (mSmsReciver != null) {
			DriverMPhoneValActivity.this.unregisterReceiver(mSmsReciver);
			mSmsReciver = null;
		}
	}

	/**
	 * 处理返回消息<br>
	 * 
	 * @param data
	 *            数据
	 * @param statue
	 *            操作功能<br>
	 *            1 发送原手机短信验证码
	 *            2 验证原手机短信验证码有效<br>
	 *            3 发送新手机短信验证码
	 *            4 修改司机手机<br>
	 *            5 发送删除司机验证码
	 *            6 删除司机<br>
	 */
	public void handlerMsg(String data, int statue) {
		switch (statue) {
		case SENDDRIREGEDITCODE_OLD:
			// Boolean.parseBoolean returns true only for "true" in any case; null or any other
			// text yields false.
			boolean seddrisnedok = Boolean.parseBoolean(data);
			if (seddrisnedok) {// 成功则需要设置定时器，失败则就只提示错误
				showToastLong(getString(R.string.register_sms_sucess));
				timer.start();
			} else {
				showToastLong(getString(R.string.sms_number_send_error));
			}
			break;
		case VERIFYDRIREGEDITCODE_OLD:
			boolean verison = Boolean.parseBoolean(data);
			if (verison) {// 成功则切换到输入新手机
				setNewPhone();
			} else {
				showToastLong(getString(R.string.register_valphone_smscode_error));
			}
			break;
		case SENDDRIREGEDITCODE_NEW:
			boolean seddrinewok = Boolean.parseBoolean(data);
			if (seddrinewok) {// 成功则需要设置定时器，失败则就只提示错误
				showToastLong(getString(R.string.register_sms_sucess));
				timer.start();
			} else {
				showToastLong(getString(R.string.sms_number_send_error));
			}
			break;
		case BINDBANKCARD:
			boolean bankcardok = Boolean.parseBoolean(data);
			if (bankcardok) {
				doBandSuceed();
			} else {
				showToastLong(getString(R.string.register_valphone_smscode_error));
			}
			break;
			
		// The response data is not read here; a successful response alone starts the countdown.
		case SENDDELETEDRIVER:
			showToastLong("验证码发送成功");
			timer.start();
			break;
		case DELETEDRIVER:
			showToastLong("删除成功");
			// Closes both this screen and DriverCarCardTabActivity.
			iActManage.finishActivity(DriverMPhoneValActivity.class);
			iActManage.finishActivity(DriverCarCardTabActivity.class);
			break;
		default:
			break;
		}
	}

	private void doBandSuceed() {
		Bundle bundle = new Bundle();
		// The stored number is the text from FormatPhoneEditText.getText, the same form that was
		// sent as new_mobile.
		mdriver.setMobile(ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone));
		bundle.putSerializable("driverobject", mdriver);
		iActManage.finishActivity(DriverMPhoneValActivity.this);
		startActivity(DriverMPhoneSuceedActivity.class, bundle);
	}

	private void setNewPhone() {
		// Stops the countdown and restores the button's label and enabled state by hand, since the
		// next code goes to a different number.
		timer.cancel();
		cedt_validate_phone.setVisibility(View.VISIBLE);
		txt_validate_phone.setVisibility(View.GONE);
		ll_old_phone_bezhu.setVisibility(View.GONE);

		txt_register_validate_smscode.setText("");
		btn_get_smscode.setText(getString(R.string.register_get_smscode));

		// From here on, onClick routes both buttons to the new-number branches.
		activity_flag = ACTIVITY_NEW;
		btn_get_smscode.setEnabled(true);
		cedt_validate_phone.requestFocus();
		// Registering here makes edits to the new number get reformatted and re-evaluate the
		// confirm button.
		cedt_validate_phone.setTextChangedListener(this);

	}

	/**
	 * Each instance carries one status tag. onSuccess forwards the response data to handlerMsg
	 * only when the flag is true and the code is 200; otherwise it shows the server's description
	 * if there is one.
	 */
	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
		private int statue;

		public RequestCallBack(int statue) {
			this.statue = statue;
		}

		@Override
		public void onStart() {
			popDialog.show(DriverMPhoneValActivity.this);
		}

		@Override
		public void onSuccess(String response) {
			popDialog.hide();
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), statue);
			} else {
				if (res.getDescription() != null) {
					showToastShort(res.getDescription());
				}
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			popDialog.hide();
			// For example, message "x" with code 500 shows "x(500)".
			showToastShort(msg + "(" + code + ")");
		}

		@Override
		public void onFinish() {
			// Hides the dialog again after either outcome.
			popDialog.hide();
		}

	}

	/**
	 * Shows the remaining seconds on the get-code button and keeps it disabled until the countdown
	 * ends.
	 */
	private class MyTimerUtil extends TimerUtil {
		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_smscode.setEnabled(false);
			// With 45 000 ms left, {count} becomes 45; integer division drops the remainder, so 45
			// 999 ms also shows 45.
			btn_get_smscode.setText(getString(R.string.register_get_smcode_again)
					.replace("{count}", millisUntilFinished / 1000 + ""));
		}

		@Override
		public void onFinish() {
			// Restores the original label and re-enables the button.
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}
	}
	
	private void checkDriverSms() {
		// Only the logged-in user's id is sent; the driver is not named in this request.
		CheckDeleteDriverRequest request = new CheckDeleteDriverRequest(myuser.getUserInfo().getUserId());
		ClientAPI.requestAPIServer(DriverMPhoneValActivity.this, request.getMap(),
				new RequestCallBack(SENDDELETEDRIVER));
	}
	
	private void deleteDriver() {
		// The code is read straight from the field; onClick has already passed it through
		// checkCode before calling here.
		DeleteDriverRequest req = new DeleteDriverRequest(myuser.getUserInfo().getUserId(), mdriver.getDriverId(), txt_register_validate_smscode.getText().toString());
		ClientAPI.requestAPIServer(DriverMPhoneValActivity.this, req.getMap(), new RequestCallBack(DELETEDRIVER));
	}

}
