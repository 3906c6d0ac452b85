/*
 * Verifies the driver's phone by SMS code before LockCheckActivity is opened. initData requests a
 * code for the vhcId straight away, and the button can request another once the countdown ends.
 * Both the send and the check go through RequestCallBack, which carries a status constant so
 * handlerMsg knows which reply it holds. A successful send starts the timer, and a successful
 * check opens LockCheckActivity. The masked mobile number appears in the prompt, and while resumed
 * an SMS receiver fills the code field from incoming messages.
 */
package cn.wl01.car.pay;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BankUnusualSNSCodeCheckRequest;
import cn.wl01.car.common.http.request.BankUnusualSNSCodeSendRequest;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BankItemInfo;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

public class LoginCheckValActivity extends BaseActivity
		implements
			TextChangedListener {

	BankItemInfo bank;
	/**
	 * Status tags given to RequestCallBack and switched on in handlerMsg to tell a send reply from
	 * a check reply.
	 */
	private final int SENDDRIREGEDITCODE = 1;
	private final int VERIFYDRIREGEDITCODE = 2;
	private final int BINDBANKCARD = 3;
	/**
	 * Non-null only between onResume and onStop; the null check in initListener prevents a second
	 * registration.
	 */
	private SmsReciver mSmsReciver;
	// 短信验证码倒计时控件
	private MyTimerUtil timer;

	// 关联控件
	private ClearEditText txt_register_validate_smscode;
	private TextView btn_get_smscode;
	private Button btn_register_next, tv_title_bar_cancel;
	private TextView tv_title_bar_title;
	// 存放司机在这个手机的动作
	private KVActivitys akv;

	private CarDriver cdriver;
	private TextView txt_validate_phone;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_smscode:
			// Each tap sends a new request; once a send succeeds, the timer keeps this button
			// disabled for the countdown.
			sendSMSCode();
			break;
		case R.id.btn_register_next:
			String smscode = txt_register_validate_smscode.getText()
					.toString();
			if (checkCode(smscode)) {
				checkSMSCode(smscode);
			}

			break;
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	// 验证smscode
	private void checkSMSCode(final String smscode) {
		// For this request class the vhcId comes first and the code second.
		BankUnusualSNSCodeCheckRequest req = new BankUnusualSNSCodeCheckRequest(""+myuser.getUserInfo().getVhcId(),smscode);

		ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallBack(
				VERIFYDRIREGEDITCODE));
	}

	private void sendSMSCode() {

		BankUnusualSNSCodeSendRequest request = new BankUnusualSNSCodeSendRequest(""+myuser.getUserInfo().getVhcId());
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(SENDDRIREGEDITCODE));
	}

	// 验证短信验证码是否正确
	private boolean checkCode(String smscode) {
		boolean rt = true;

		int result = SmsCodeCheck.check(smscode);
		// A non-zero check result blocks the server request and shows the code error toast.
		if (result != 0) {
			showToastShort(getString(R.string.register_valphone_smscode_error));
			rt = false;
		}
		return rt;
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_check_val);
	}

	@Override
	public void initUI() {

		txt_validate_phone = (TextView) findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);

		// 设置监听器
		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText(getString(R.string.order_bank_phone_title));
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);


		// The lock icon and lock title views are hidden on this screen, leaving the phone prompt.
		findViewById(R.id.iv_lock).setVisibility(View.GONE);
		findViewById(R.id.tv_lock_title).setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		// finishActivity does not stop this method, so it returns at once when the user is missing.
		if(myuser == null || myuser.getcDriver()==null){
			showToastLong("您 还没有登录");
			iActManage.finishActivity(this);
			return;
		}
		cdriver = myuser.getcDriver();
		// 短信验证码倒计时控件
		timer = new MyTimerUtil(60000, 1000);
		btn_register_next.setEnabled(false);

		txt_register_validate_smscode.setTextChangedListener(this);
		akv = new KVActivitys(this);

		// Runs only after the user check above has passed, since it reads the mobile number from
		// myuser.
		setPhoneText();
		// 发送验证码
		sendSMSCode();
	}

	private void setPhoneText() {
		String pre = "已发送短信验证码到：";
		String last = ",请输入验证码：";
		// Keeps the first three characters and everything from index 7 on, putting four asterisks
		// in place of indices 3 to 6, so 12345678901 becomes 123****8901.
		String phone = replaceString(myuser.getUserInfo().getMobile(), "****", 3, 7);
		txt_validate_phone.setText(phone);
		SpannableString ss = new SpannableString(pre + phone + last);
		// Colours only the masked number, starting right after the prefix and running for the
		// masked string's length.
		ss.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.yellow_fb7e06)),
				pre.length(), pre.length() + phone.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_validate_phone.setText(ss);
	}

	/**
	 * 
	 * 描述：从哪里开始替换成哪个字符串到哪里结束
	 */
	private String replaceString(String source, String rstr, int startIndex,
			int end) {
		if (TextUtils.isEmpty(source)) {
			return "";
		}
		// An empty source gives an empty string, as does a start index past the last character,
		// which is also logged.
		if (startIndex > source.length() - 1) {
			log.e("截取手机号码越界了");
			return "";
		}
		String preStr = source.substring(0, startIndex);
		String subStr = source.substring(end);
		String newStr = preStr + rstr + subStr;
		return newStr;
	}

	@Override
	public void onTextChanged(int viewId) {
		boolean isEnabled = !TextUtils
				.isEmpty(txt_register_validate_smscode.getText().toString()
						.trim());
		// Next is enabled only while the trimmed code is non-empty; initData starts it disabled.
		btn_register_next.setEnabled(isEnabled);
	}

	private void initListener() {
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			// Highest priority so this receiver is offered the SMS broadcast ahead of
			// lower-priority receivers.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver
					.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

						@Override
						public void onReceived(String message) {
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
			// Clearing the field lets the next onResume register a fresh receiver.
			mSmsReciver = null;
		}
	}

	/**
	 * 
	 * 描述：处理发送和验证验证码的请求结果
	 * 
	 */
	public void handlerMsg(String data, int statue) {
		switch (statue) {
			case SENDDRIREGEDITCODE :
				// A send reply of true shows the sent toast and starts the countdown; anything
				// else shows the send error and leaves the countdown unstarted.
				if (Boolean.parseBoolean(data)) {
					showToastShort(getString(R.string.register_sms_sucess));
					timer.start();
				} else {
					showToastShort(getString(R.string.sms_number_send_error));
				}
				break;
			case VERIFYDRIREGEDITCODE :
				// The check reply must parse as true to move on; parseBoolean treats null or any
				// other text as false.
				boolean result = Boolean.parseBoolean(data);
				if (result) {
					// 验证码验证成功
					startActivity(LockCheckActivity.class);
				} else {
					showToastShort(getString(R.string.register_valphone_smscode_error));
				}
				break;
			default :
				break;
		}
	}

	// 内部http请求事件监听类
	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		private int statue;

		/**
		 * statue picks the handlerMsg branch for the reply this callback receives.
		 */
		public RequestCallBack(int statue) {
			this.statue = statue;
		}

		@Override
		public void onStart() {
			popDialog.show(LoginCheckValActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Only a true flag with code 200 reaches handlerMsg; otherwise the server description
			// is shown if present.
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), statue);
			} else {
				if (res.getDescription() != null)
					showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Transport failures show the message with the code in brackets, for example
			// timeout(408).
			showToastShort(msg + "(" + code + ")");
		}
	}

	/**
	 * 
	 * 描述：获取验证码倒计时
	 * 
	 */
	private class MyTimerUtil extends TimerUtil {

		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long remain) {

			// Disabled on every tick so taps cannot resend during the countdown; a remain of 45000
			// is shown as 45.
			btn_get_smscode.setEnabled(false);
			btn_get_smscode.setText(getString(
					R.string.register_get_smcode_again).replace("{count}",
					remain / 1000 + ""));
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label is reset and the button is enabled for another
			// request.
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}

	}

}
