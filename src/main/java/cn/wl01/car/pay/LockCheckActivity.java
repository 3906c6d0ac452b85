/*
 * Gates the order bank-account change screen behind an unlock code. The user gets the code from
 * the customer service number in the bottom text and types it in. The next button then sends it,
 * with the driver's vhcId, to the server, and only a true answer opens BankOrderActivity. While
 * the screen is resumed, an SMS receiver copies incoming message text into the code field. It is
 * registered in onResume and released in onStop, so those two calls must stay paired.
 */
package cn.wl01.car.pay;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.BankUnusualLockCodeCheckRequest;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

public class LockCheckActivity extends BaseActivity implements TextChangedListener {



	/**
	 * Non-null only between onResume and onStop; initListener uses the null check so the receiver
	 * is never registered twice.
	 */
	private SmsReciver mSmsReciver;

	// 关联控件
	private ClearEditText txt_register_validate_smscode;
	private TextView btn_get_smscode;
	private Button btn_register_next, tv_title_bar_cancel;
	private TextView tv_title_bar_title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_next:
			String smscode = txt_register_validate_smscode.getText().toString();
			// SmsCodeCheck runs locally first, so a code it rejects never causes a server request.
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

	//验证smscode
	private void checkSMSCode(final String smscode) {
		// The code is passed before the vhcId for this request class, and the vhcId is turned into
		// a string by concatenating it with an empty string.
		BankUnusualLockCodeCheckRequest req = new BankUnusualLockCodeCheckRequest(smscode,""+myuser.getUserInfo().getVhcId());
		ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallBack());
	}

	//验证短信验证码是否正确
	private boolean checkCode(String smscode) {
		boolean rt = true;
		// Any non-zero result counts as invalid: it shows the error toast and returns false, so
		// the caller skips the request.
		int result = SmsCodeCheck.check(smscode);
		if (result != 0) {
			showToastShort(getString(R.string.register_valphone_smscode_error));
			rt = false;
		}
		return rt;
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lock_check);
	}

	@Override
	public void initUI() {

		txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);

		// 设置监听器
		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText(getString(R.string.order_bank_lock_title));
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
	}

	@Override
	public void initData() {
		if(myuser == null || myuser.getcDriver()==null){
			showToastLong("您 还没有登录");
			iActManage.finishActivity(this);
		}
		// Next starts disabled and is enabled by onTextChanged once the field holds non-blank
		// text.
		btn_register_next.setEnabled(false);
		txt_register_validate_smscode.setTextChangedListener(this);

		//显示号码文字
		setPhoneText();
	}

	private void setPhoneText() {

		String pre = "请联系客服";
		String last = "验证身份获取四位解锁码(解锁码30分钟有效)，然后点击下一步进入订单收款账号修改";
		String phone = "4000000000";
		TextView tv_bottom_beizhu = (TextView) findViewById(R.id.tv_bottom_beizhu);
		// The spans cover only the phone digits; with a five-character prefix and ten digits they
		// run from index 5 to 15, end exclusive.
		SpannableString ss = new SpannableString(pre+phone+last);

		ss.setSpan(new StyleSpan(Typeface.BOLD), pre.length(), pre.length()+phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The tel: URLSpan turns the digits into a dial link, which reacts to taps only because
		// LinkMovementMethod is set below.
		ss.setSpan(new URLSpan("tel:"+phone), pre.length(), pre.length()+phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_bottom_beizhu.setText(ss);
		tv_bottom_beizhu.setMovementMethod(LinkMovementMethod.getInstance());
	}


	@Override
	public void onTextChanged(int viewId) {
		// Whitespace-only input counts as empty, so a code of spaces keeps Next disabled.
		boolean isEnabled = !TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim());
		btn_register_next.setEnabled(isEnabled);
	}

	private void initListener() {
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			// Highest priority so this receiver is offered the broadcast ahead of lower-priority
			// receivers.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

				@Override
				public void onReceived(String message) {
					// Whatever string SmsReciver hands over is written into the field as is.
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


	// 内部http请求事件监听类
	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {


		public RequestCallBack() {

		}

		@Override
		public void onStart() {
			popDialog.show(LockCheckActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// Only a true flag with code 200 reaches the data check; any other reply shows the
			// server description when one is present.
			if (res.getFlag() && res.getCode() == 200) {
				String data = res.getData();
				// Boolean.parseBoolean yields true only for the text true in any letter case, so
				// null or any other data counts as a wrong code.
				boolean result = Boolean.parseBoolean(data);
				if (result) {
					startActivity(BankOrderActivity.class);
				} else {
					showToastShort(getString(R.string.order_bank_lock_smscode_error));
				}

			}
			else {
				if(res.getDescription()!=null)
					showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Transport failures show the message with the code in brackets, so message timeout
			// with code 408 shows timeout(408).
			showToastShort(msg + "(" + code + ")");
		}

	}


}
