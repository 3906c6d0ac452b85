/*
 * Runs SMS verification before a bank card is bound or deleted. initData checks that a user is
 * logged in, reads the intent extras and sends a code without waiting for a tap; a successful send
 * starts a 60-second countdown on the resend button. Next checks the code's format locally and
 * then with the server, and the verified result leads to a bind or a delete, depending on the
 * "type" extra. Each request goes through RequestCallBack, which passes successful data and its
 * status code to handlerMsg. While the screen is resumed, an SMS receiver fills in the code field.
 */
package cn.wl01.car.pay;

import android.content.Intent;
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
import cn.wl01.car.common.http.request.BankAddSNSCodeCheckRequest;
import cn.wl01.car.common.http.request.BankAddSNSCodeSendRequest;
import cn.wl01.car.common.http.request.BankBindCardRequest;
import cn.wl01.car.common.http.request.DeleteBankCardRequest;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BankItemInfo;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.order.OrderActivity;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

/**
 * 银行卡修改短信验证界面
 */
public class BankPhoneValActivity extends BaseActivity implements TextChangedListener {
	private static final String TAG = BankPhoneValActivity.class.getSimpleName();

	private Button tv_title_bar_cancel;
	private TextView tv_title_bar_title;

	private TextView txt_validate_phone;
	private ClearEditText txt_register_validate_smscode;
	private TextView btn_get_smscode;
	private Button btn_register_next;
	/**
	 * Card details from the "bankinput" extra; if they are absent, doIntent closes the screen.
	 */
	BankItemInfo bank;

	private MyTimerUtil timer;

	private KVActivitys akv;

	private boolean isModify_bank = false;

	private SmsReciver mSmsReciver;
	/**
	 * Read from the "type" extra: 1 binds the card, 2 deletes it. The default of -1 means a
	 * verified code triggers nothing further.
	 */
	int responseType = -1;// 是否修改提示

	/**
	 * Card id from the "id" extra, used only by deleteBankCard.
	 */
	String id = null;

	/**
	 * Status codes for RequestCallBack; the delete request uses 0, which handlerMsg handles as its
	 * own case.
	 */
	private final int SENDDRIREGEDITCODE = 1;

	private final int VERIFYDRIREGEDITCODE = 2;
	private final int BINDBANKCARD = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_smscode:
			sendSMSCode();
			break;
		case R.id.btn_register_next:
			String smscode = txt_register_validate_smscode.getText().toString();// 验证码
			if (checkCode(smscode)) {
				checkSMSCode(smscode);
			}
			break;

		case R.id.tv_title_bar_cancel: {
			iActManage.finishActivity(this);
		}

			break;

		default:
			break;
		}
	}

	/**
	 * 验证短信
	 * 
	 * @param smsCode
	 */
	private void checkSMSCode(String smsCode) {
		BankAddSNSCodeCheckRequest req = new BankAddSNSCodeCheckRequest(myuser.getUserInfo().getVhcId() + "", smsCode);
		ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallBack(VERIFYDRIREGEDITCODE));
	}

	private void sendSMSCode() {
		BankAddSNSCodeSendRequest request = new BankAddSNSCodeSendRequest(myuser.getUserInfo().getVhcId() + "");
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(SENDDRIREGEDITCODE));

	}

	private boolean checkCode(String smsCode) {
		// A result of 0 means the code's format is acceptable; any other result shows an error and
		// skips the server check.
		int result = SmsCodeCheck.check(smsCode);
		if (result != 0) {
			showToastShort(getString(R.string.register_valphone_smscode_error));
			return false;
		}
		return true;
	}

	private void bindBankCard() {
		// The bind request uses the user id and the card details, not the vhc id used by the SMS
		// requests.
		BankBindCardRequest request = new BankBindCardRequest(bank, myuser.getUserInfo().getUserId());
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(BINDBANKCARD));
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_bank_val);
	}

	@Override
	public void initUI() {

		txt_validate_phone = (TextView) findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);

		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText("安全验证");
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
	}

	@Override
	public void initData() {
		// Checked before anything else reads myuser; returning here also means timer is never
		// created.
		if (myuser == null || myuser.getcDriver() == null) {
			showToastLong("您 还没有登录");
			iActManage.finishActivity(BankPhoneValActivity.this);
			return;
		}

		// A 60000 ms countdown ticking every 1000 ms; each tick shows millisUntilFinished / 1000,
		// so 42500 ms left shows 42.
		timer = new MyTimerUtil(60000, 1000);
		// Stays disabled until onTextChanged finds both fields filled.
		btn_register_next.setEnabled(false);// 默认还是不可点

		txt_register_validate_smscode.setTextChangedListener(this);
		akv = new KVActivitys(this);
		setPhoneText();
		doIntent();
	}

	private void setPhoneText() {
		String pre = "已发送短信验证码到：";
		String last = ",请输入验证码：";
		String phone = StringUtils.replaceString(myuser.getUserInfo().getMobile(), "****", 3, 7);
		txt_validate_phone.setText(phone);
		SpannableString ss = new SpannableString(pre + phone + last);
		// Colours only the phone part. The prefix is 10 characters long, so an 11-character phone
		// string spans characters 10 to 21.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_fb7e06)), pre.length(),
				pre.length() + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt_validate_phone.setText(ss);

	}

	private void doIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			bank = (BankItemInfo) bundle.getSerializable("bankinput");
			isModify_bank = bundle.getBoolean("is_modify", false);
			id = bundle.getString("id");
			responseType = bundle.getInt("type", -1);
		}
		// With no card details the screen closes. Otherwise a code is sent at once, which also
		// starts the countdown once the send succeeds.
		if (bank == null) {
			showToastLong("您 还没有填写银行信息");
			iActManage.finishActivity(BankPhoneValActivity.this);
		} else {
			sendSMSCode();
		}
	}

	@Override
	public void onTextChanged(int viewId) {
		switch (viewId) {
		// Falls through to default, so every view id runs the same check: Next is enabled only
		// when the phone label and the code field are both non-blank after trimming.
		case R.id.txt_validate_phone:// 未使用

		default:
			boolean enable = !TextUtils.isEmpty(txt_validate_phone.getText().toString().trim())
					&& !TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim());
			btn_register_next.setEnabled(enable);

			break;
		}
	}

	private class MyTimerUtil extends TimerUtil {

		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_smscode.setEnabled(false);
			btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}",
					(millisUntilFinished / 1000) + ""));
		}

		@Override
		public void onFinish() {
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}
	}

	private void initListener() {
		// The null guard stops a second registration when onResume runs again. onStop unregisters
		// the receiver and clears it, so the next onResume registers a fresh one.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			// The highest priority lets this receiver be among the first to receive incoming SMS
			// broadcasts.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

				@Override
				public void onReceived(String message) {
					// Puts the message text from SmsReciver into the code field, which fires
					// onTextChanged and can enable Next.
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

	/**
	 * 网络返回数据处理
	 * 
	 * @param data
	 * @param statue
	 */
	public void handlerMsg(String data, int statue) {

		switch (statue) {
		case SENDDRIREGEDITCODE:
			// parseBoolean is true only for "true" in any letter case; null or any other text
			// counts as a failed send.
			if (Boolean.parseBoolean(data)) {
				showToastShort(getString(R.string.register_sms_sucess));
				timer.start();

			} else {
				String desc = getString(R.string.sms_number_send_error);
				showToastShort(desc);
			}
			break;
		case BINDBANKCARD:
			// Next is disabled so the bind cannot be submitted twice while the result dialog is
			// showing.
			btn_register_next.setEnabled(false);// 下一步按钮置为不可点
			String tishi = getString(R.string.bank_phone_val_add_suceed);
			if (isModify_bank)
				tishi = "银行账号修改成功";
			showTiShiDialog(0, getString(R.string.register_carcard_empty_dlg_title), tishi,
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							iActManage.finishActivity(BankPhoneValActivity.class);
							iActManage.finishActivity(EditBankInfoActivity.class);
							iActManage.finishActivity(BankInfoDetailActivity.class);
							// A non-zero stored order id means the flow began from an order, so
							// that order screen is reopened with the id and orderfrom 1.
							int id = akv.getComeFromOrder();
							if (id != 0) {
								iActManage.finishActivity(OrderActivity.class);
								Intent data = new Intent(BankPhoneValActivity.this, OrderActivity.class);
								data.putExtra("orderid", String.valueOf(id));
								data.putExtra("orderfrom", 1);
								startActivity(data);
							}
						}
					});

			break;
		case VERIFYDRIREGEDITCODE:
			if (Boolean.parseBoolean(data)) {
				// Only types 2 and 1 act here; any other value leaves the screen open with nothing
				// further sent.
				if (responseType == 2) {
					deleteBankCard();
				} else if (responseType == 1) {
					bindBankCard();
				}
			} else {
				String desc = getString(R.string.register_valphone_smscode_error);
				showToastShort(desc);
			}
			break;
		// A successful delete closes this screen and the two bank-info screens without showing a
		// message.
		case 0:
			// 删除银行卡
			iActManage.finishActivity(BankPhoneValActivity.class);
			iActManage.finishActivity(EditBankInfoActivity.class);
			iActManage.finishActivity(BankInfoDetailActivity.class);
			break;
		}
	}

	/**
	 * 删除银行卡
	 */
	private void deleteBankCard() {
		// The typed code is sent again with the delete, together with the user id and the card id
		// from the extras.
		DeleteBankCardRequest request = new DeleteBankCardRequest(myuser.getUserInfo().getUserId(), id,
				txt_register_validate_smscode.getText().toString());
		ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(0));
	}

	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		private int statue;

		public RequestCallBack(int statue) {
			this.statue = statue;
		}

		@Override
		public void onStart() {
			popDialog.show(BankPhoneValActivity.this, 1);
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);

			// The description is shown only when it is not null, so a failure with no description
			// shows nothing.
			if (!res.getFlag() || res.getCode() != 200) {
				if (res.getDescription() != null) {
					showToastShort(res.getDescription());
				}
			} else {
				// The response data and the status this callback was built with choose the branch
				// in handlerMsg.
				handlerMsg(res.getData(), statue);
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			showToastShort("code:" + code + " ,msg=" + msg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

	}

}
