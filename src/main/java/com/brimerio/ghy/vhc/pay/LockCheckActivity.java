/*
 * Checks an unlock code the user obtains by phoning customer service, then opens BankOrderActivity
 * if the server accepts it. The screen sends no SMS itself; the code is typed in, or filled in by
 * an SMS receiver registered while the screen is shown. A tap on next first checks the code
 * locally, then posts it with the vhc id. RequestCallBack decides from the response whether to
 * move on or to show an error.
 */
package com.brimerio.ghy.vhc.pay;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualLockCodeCheckRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

public class LockCheckActivity extends BaseActivity implements
		TextChangedListener {

	/**
	 * 收到信息后的验证码
	 */
	private ClearEditText txt_register_validate_smscode;

	/**
	 * 获取验证码
	 */
	private TextView btn_get_smscode;
	/**
	 * 下一步
	 */
	private Button btn_register_next;

	/**
	 * 短信广播接收器
	 */
	private SmsReciver mSmsReciver;

	private TextView tv_title_bar_title;
	private ImageView tv_title_bar_cancel;

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		// Only the next and cancel ids are handled; clicks from any other view do nothing.
		switch (v.getId()) {

		case R.id.btn_register_next:
			String strsmscode = txt_register_validate_smscode.getText()
					.toString();
			// The local format check avoids a server call for a code that is clearly malformed.
			if (!checkCode(strsmscode)) {
				return;
			}
			checkSMSCode(strsmscode);
			break;
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;

		}
	}

	private void checkSMSCode(final String code) {
		// This request takes the code first and the vhc id second.
		BankUnusualLockCodeCheckRequest request = new BankUnusualLockCodeCheckRequest(
				code, "" + myuser.getUserInfo().getVhcId());
		ClientAPIAbstract.MyHttpRequestCallback callback = new RequestCallBack();
		ClientAPI.requestAPIServer(this, request.getMap(), callback);
	}

	private boolean checkCode(String strsmscode) {
		if (SmsCodeCheck.check(strsmscode) != 0) {
			showToastShort(getString(R.string.register_valphone_smscode_error));
			return false;
		}
		return true;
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
		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText(getString(R.string.order_bank_lock_title));
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
	}

	@Override
	public void initData() {

		// Closes the screen before any setup when no user or driver is loaded.
		if (myuser == null || myuser.getcDriver() == null) {
			showToastLong("您 还没有登录");
			iActManage.finishActivity(this);
			return;
		}

		btn_register_next.setEnabled(false);
		txt_register_validate_smscode.setTextChangedListener(this);

		setPhoneText();
	}

	/**
	 * 设置底部联系客服的提示
	 */
	private void setPhoneText() {

		TextView tv_bottom_beizhu = (TextView) findViewById(R.id.tv_bottom_beizhu);
		// The bold span and the tel link both cover exactly the number that follows the prefix.
		// Changing the number means changing the literal everywhere it appears, or the spans will
		// cover the wrong characters.
		String strkh = "请联系客服" + "4000000000";
		String strlock = strkh + "验证身份获取四位解锁码(解锁码30分钟有效)，然后点击下一步进入订单收款账号修改";

		SpannableString spanableInfo = new SpannableString(strlock);
		spanableInfo.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				"请联系客服".length(), "请联系客服".length() + "4000000000".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanableInfo.setSpan(
				new URLSpan("tel:" + "4000000000"),
				"请联系客服".length(),
				"请联系客服".length() + "4000000000".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_bottom_beizhu.setText(spanableInfo);
		// LinkMovementMethod makes the URLSpan respond to taps and open the tel: link; without it,
		// the span would only be styled.
		tv_bottom_beizhu.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	public void onTextChanged(int editid) {
		// The next button is enabled only while the code field holds non-blank text.
		boolean btnSrue = !TextUtils.isEmpty(txt_register_validate_smscode
				.getText().toString().trim());
		btn_register_next.setEnabled(btnSrue);
	}

	private void initListener() {
		// The null check prevents double registration on repeated resumes; onStop unregisters it
		// and resets it.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();

			IntentFilter filter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");

			filter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, filter);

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
			mSmsReciver = null;
		}
	}

	class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(LockCheckActivity.this, 1);

		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String paramT) {
			BaseResponse result = new BaseResponse(paramT);
			// Moving on requires the flag, code 200 and the data text "true". A 200 response with
			// any other data shows the lock-code error instead.
			if (result.getFlag() && result.getCode() == 200) {

				if (Boolean.parseBoolean(result.getData())) {
					startActivity(BankOrderActivity.class);
				} else {
					showToastShort(getString(R.string.order_bank_lock_smscode_error));
				}
			} else {
				if (result.getDescription() != null) {
					showToastShort(result.getDescription());
				}
			}
		}

		@Override
		public void onFailure(int errorNum, String errMsg) {
			// Shows the failure message followed by the error number in parentheses.
			showToastShort(errMsg + "(" + errorNum + ")");
		}
	}

}
