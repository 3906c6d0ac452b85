/*
 * Runs the SMS-code step of two flows, chosen by the "smstag" extra: registration (status 0) and
 * password recovery (status 1). On start it loads the intent extras into parMap, asks the server
 * to send a code, shows the masked mobile number, starts a 60-second countdown and registers an
 * SMS receiver that copies incoming text into the code field. The submit button is enabled only
 * while that field is non-blank. Submitting validates the code with the server, then either
 * registers with an MD5-hashed password and opens HomeActivity, or passes the userId and code to
 * ModPWDActivity. parMap, status and temp_psw are shared by these callbacks.
 */
package com.brimerio.ghy.vhc.pay;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

import java.util.HashMap;
import java.util.Map;

public class ModPWDValidateActivity extends BaseActivity implements TextChangedListener
{
	/**
	 * Dialog kinds passed to createDialog; only their distinctness matters.
	 */
	private final int NUMBER_ERROR = 1;  //确认回调
	private final int NUMBER_TIMEOUT_ERROR = 2; //确认回调
	private final int NET_TIMEOUT_ERROR = 3;//知道了回调
	private final int TITLE_CANCEL = 4;
	private final int SMS_RECEIVER = 5;
	/**
	 * REG_STATUS and GETPWD_STATUS are compared with the "smstag" intent extra.
	 */
	private final int REG_STATUS = 0;//注册
	private final int GETPWD_STATUS = 1;//找回密码
	/**
	 * Request parameters taken from the extras; in registration it later also gets smsCode and,
	 * for the duration of the register call, the hashed password.
	 */
	private Map<String, Object> parMap;
	private int status = REG_STATUS;//默认注册
	private CustomDialog mDialog;
	private SmsReciver mSmsReciver;
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private MyTimerUtil timer;
	private TextView tv_title_bar_title;
	private ImageView tv_title_bar_cancel;
	private TextView tv_register_content;
	private TextView tv_register_phone;
	private ClearEditText miet_register_validate;
	private TextView tv_register_time;
	private Button fbtn_register_login;
	/**
	 * Main-thread handler, used only to delay opening the keyboard.
	 */
	private Handler handler = new Handler();

	@Override
	public void createActivity(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_register_sms);

	}

	@Override
	public void initUI()
	{
		tv_title_bar_title = (TextView)findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (ImageView)findViewById(R.id.iv_title_bar_cancel);

		tv_register_content = (TextView)findViewById(R.id.tv_register_content);

		tv_register_phone = (TextView)findViewById(R.id.tv_register_phone);

		miet_register_validate = (ClearEditText)findViewById(R.id.miet_register_validate);

		tv_register_time = (TextView)findViewById(R.id.tv_register_time);

		fbtn_register_login = (Button)findViewById(R.id.fbtn_register_login);
		// Stays disabled until onTextChanged sees non-blank input.
		fbtn_register_login.setEnabled(false);
	}

	@Override
	public void initData()
	{
		// setParams must run before anything that reads parMap's "mobile" entry, and after initUI,
		// because it sets the button's text.
		setParams();
		getSmsValidateCode();
		tv_title_bar_title.setText(R.string.register_sms_title);


		// Passes the range 6 to 11 to getHighLightText so that part of the content string is drawn
		// in red.
		tv_register_content.setText(StringUtil
				.getHighLightText(getString(R.string.register_sms_content), Color.RED, 6, 11));
		String v_phone = parMap.get("mobile").toString();
		// Only the displayed copy is masked with "****"; parMap keeps the full number for
		// requests.
		v_phone = StringUtils.replaceString(v_phone, "****", 3, 7);
		tv_register_phone.setText(v_phone);

		// Counts down 60 000 ms in 1 000 ms steps; onTick shows whole seconds, e.g. 59 400 ms left
		// shows 59 by integer division.
		timer = new MyTimerUtil(60 * 1000, 1000);
		timer.start();
		tv_title_bar_cancel.setOnClickListener(this);
		fbtn_register_login.setOnClickListener(this);
		tv_register_time.setOnClickListener(this);
		initListener();
	}

	private void setParams()
	{
		parMap = new HashMap<String, Object>();
		Bundle b = getIntent().getExtras();
		// Bundle.getInt returns 0 when "smstag" is absent, so a missing tag selects the
		// registration flow.
		status = b.getInt("smstag");
		if (status == REG_STATUS) {
			parMap.put("mobile", b.get("user").toString());
			parMap.put("password", b.get("password").toString());
			fbtn_register_login.setText(R.string.login);
		} else if (status == GETPWD_STATUS) {
			parMap.put("mobile", b.get("user").toString());
			// Recovery flow also carries carNo, which getSmsValidateCode sends because it passes
			// parMap itself.
			parMap.put("carNo", b.getString("carNo"));
			fbtn_register_login.setText(R.string.next);
		}

	}

	private void initListener()
	{
		// The null check keeps the receiver from being registered twice if this runs again.
		if (null == mSmsReciver) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(ACTION);
			// Highest priority lets this receiver get the SMS broadcast ahead of lower-priority
			// receivers.
			intentFilter.setPriority(Integer.MAX_VALUE);
			this.registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

				@Override
				public void onReceived(String message)
				{
					// The received text goes straight into the code field, so the user only has to
					// submit.
					miet_register_validate.setText(message);
				}
			});
		}

		// Every edit of the code field calls onTextChanged, which toggles the submit button.
		miet_register_validate.setTextChangedListener(this);
	}

	@Override
	protected void onDestroy()
	{

		// Pairs with registerReceiver in initListener; nulling it lets initListener register again
		// if needed.
		if (mSmsReciver != null) {
			this.unregisterReceiver(mSmsReciver);
			mSmsReciver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Opens the soft keyboard on the code field one second after each resume.
		handler.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				KeyBoardUtils.openKeybord(miet_register_validate, ModPWDValidateActivity.this);
			}
		}, 1000);
	}

	@Override
	public void onClick(View v)
	{
		// Repeated taps that ClickUtils treats as too fast are dropped.
		if (ClickUtils.isFastClick()) {
			return;
		}

		switch (v.getId()) {
			case R.id.iv_title_bar_cancel: {
				createDialog(TITLE_CANCEL);
				break;
			}
			case R.id.fbtn_register_login: {
				String v_code = miet_register_validate.getText().toString().trim();
				// Input that fails StringUtil.isNumber with length 4 shows the NUMBER_ERROR dialog
				// and never reaches the server.
				if (!StringUtil.isNumber(v_code, 4)) {
					createDialog(NUMBER_ERROR);
					return;
				}
				checkValidateCode(v_code);
				break;
			}
			// The countdown label is clickable only after the timer finishes, and offers a resend.
			case R.id.tv_register_time: {
				createDialog(SMS_RECEIVER);
				break;
			}
		}
	}

	/**
	 * Sends mobile plus the typed code to the endpoint for the current flow; the callback keeps
	 * the code so registration can add it to parMap.
	 */
	private void checkValidateCode(final String v_code)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", parMap.get("mobile"));
		map.put("smsCode", v_code);
		if (status == REG_STATUS) {
			ClientAPI.validateRegisterCode(this, map, new ValSmsCodeCall(v_code));
		} else if (status == GETPWD_STATUS) {
			ClientAPI.validateSmsCode(this, map, new ValSmsCodeCall(v_code));
		}
	}

	private void getSmsValidateCode()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", parMap.get("mobile"));
		if (status == REG_STATUS) {
			ClientAPI.sendRegistSmsCode(this, map, new SmsCodeCall());
		} else if (status == GETPWD_STATUS) {
			// Unlike the registration branch, this sends the whole parMap, so carNo goes with
			// mobile.
			ClientAPI.sendSmsCode(this, parMap, new SmsCodeCall());
		}
	}


	/**
	 * Handles the code-validation reply; a flag of true with code 200 is success, while a true
	 * flag with any other code toasts the server description.
	 */
	private class ValSmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback
	{
		private String smsCode;

		public ValSmsCodeCall(String smsCode)
		{
			super();
			this.smsCode = smsCode;
		}

		@Override
		public void onStart()
		{
			popDialog.show(ModPWDValidateActivity.this);
		}

		@Override
		public void onFinish()
		{
			popDialog.hide();
		}

		@Override
		public void onSuccess(String result)
		{
			BaseResponse baseRes = new BaseResponse(result);
			if (baseRes.getFlag()) {
				if (baseRes.getCode() == 200) {
					if (status == REG_STATUS) {
						//校验成功后注册
						parMap.put("smsCode", smsCode);
						registing();
					}
					else if (status == GETPWD_STATUS) {
						String userId = baseRes.getData();
						// An empty userId leaves the user on this screen with no message.
						if (!"".equals(userId)){
							Bundle b = new Bundle();
							b.putString("userId",userId);
							b.putString("smsCode",miet_register_validate.getText().toString().trim());
							startActivity(ModPWDActivity.class, b);
							iActManage.finishActivity(ModPWDValidateActivity.this);
						}
					}
				} else {
					showToastShort(baseRes.getDescription());
				}
			} else {
				// On a false flag, codes 444, 1000, 1001 and 1004 map to local messages, and any
				// other code shows the server description.
				if (baseRes.getCode() == 444) {
					// 验证码已过期
					showToastShort(getString(R.string.register_sms_timeout));
					return;
				}
				if (baseRes.getCode() == 1000) {
					// 验证码未找到
					showToastShort(getString(R.string.register_sms_miss));
					return;
				}
				if (baseRes.getCode() == 1001) {
					// 短信验证码不正确
					showToastShort(getString(R.string.register_valphone_smscode_error));
					return;
				}
				if (baseRes.getCode() == 1004) {
					// 用户已注册
					showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
					return;
				}
				showToastShort(baseRes.getDescription());
			}
		}


		@Override
		public void onFailure(int statusCode, String error)
		{
			// Network failures during validation show the NET_TIMEOUT_ERROR dialog.
			createDialog(NET_TIMEOUT_ERROR);

		}

	}

	/**
	 * Handles the send-code reply; parseBoolean is true only for the text "true" in any case, so
	 * other or null data skips the toast and timer restart.
	 */
	private class SmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback
	{

		@Override
		public void onStart()
		{
			popDialog.show(ModPWDValidateActivity.this);
		}

		@Override
		public void onFinish()
		{
			popDialog.hide();
		}

		@Override
		public void onSuccess(String result)
		{
			BaseResponse baseRes = new BaseResponse(result);
			if (baseRes.getFlag() && baseRes.getCode() == 200) {
				boolean b = Boolean.parseBoolean(baseRes.getData());
				if (b) {
					showToastShort(getString(R.string.register_sms_sucess));
					timer.start();
				}
			}
			// These checks run whatever the flag was, so a known error code is reported even on a
			// flagged reply; 1003 is handled here but not in validation.
			if (baseRes.getCode() == 444) {
				// 验证码已过期
				showToastShort(getString(R.string.register_sms_timeout));
				return;
			}
			if (baseRes.getCode() == 1000) {
				// 验证码未找到
				showToastShort(getString(R.string.register_sms_miss));
				return;
			}
			if (baseRes.getCode() == 1001) {
				// 短信验证码不正确
				showToastShort(getString(R.string.register_valphone_smscode_error));
				return;
			}
			if (baseRes.getCode() == 1003 || baseRes.getCode() == 1004) {
				// 用户已存在或已注册
				showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
				return;
			}

		}

		@Override
		public void onFailure(int statusCode, String error)
		{
			// Shows the error with its status, e.g. "Not Found" and 404 become "Not Found(404)".
			showToastShort(error + "(" + statusCode + ")");

		}

	}


	/**
	 * A single CustomDialog is reused: it is created once, dismissed before being reconfigured,
	 * then shown at the end; an unmatched kind shows it with its previous content.
	 */
	private void createDialog(int communication)
	{
		if (mDialog == null) {
			mDialog = new CustomDialog(this);
		} else
		{
			mDialog.dismiss();
		}
		switch (communication) {
			case TITLE_CANCEL: {
				mDialog.setTitle(R.string.hint);
				mDialog.setMessage(R.string.sms_failed);

				mDialog.setButtonLeft(R.string.well);
				mDialog.setButtonRight(R.string.watting);

				// The left button closes the dialog and finishes this screen; the right one only
				// closes the dialog.
				mDialog.setBtnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();
						iActManage.finishActivity(ModPWDValidateActivity.this);

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();

					}
				});
				break;
			}
			case NUMBER_ERROR:
				mDialog.setTitle(R.string.validate_failed);
				mDialog.setMessage(R.string.number_error);

				mDialog.setBtnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();

					}
				});
				break;
			case NET_TIMEOUT_ERROR:
				mDialog.setTitle(R.string.validate_failed);
				mDialog.setMessage(R.string.net_timeout_error);

				mDialog.setButtonCenter(R.string.know);

				mDialog.setBtnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();

					}
				});
				break;
			case NUMBER_TIMEOUT_ERROR:
				mDialog.setTitle(R.string.validate_failed);
				mDialog.setMessage(R.string.number_timeout_error);

				mDialog.setButtonLeft(R.string.cancel);
				mDialog.setButtonRight(R.string.well);

				mDialog.setBtnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// The right button also requests a new code.
						mDialog.dismiss();

						getSmsValidateCode();
					}
				});
				break;

			case SMS_RECEIVER:
				mDialog.setTitle(R.string.hint);
				mDialog.setMessage(R.string.sms_failed);

				mDialog.setButtonLeft(R.string.resend);
				mDialog.setButtonRight(R.string.watting);

				mDialog.setBtnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						// Resend requests a new code; the countdown restarts only if the server
						// replies with data true.
						mDialog.dismiss();

						getSmsValidateCode();


					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						mDialog.dismiss();

					}
				});
				break;

			default:
				break;
		}

		mDialog.show();
	}

	@Override
	public void onTextChanged(int flag)
	{
		// Whitespace-only input counts as empty, so the button stays disabled.
		boolean enabled = !TextUtils.isEmpty(miet_register_validate.getText().toString()
				.trim());
		fbtn_register_login.setEnabled(enabled);

	}

	/**
	 * While ticking, the label is disabled and shows the remaining seconds; on finish it offers
	 * the not-received text and becomes clickable.
	 */
	private class MyTimerUtil extends TimerUtil
	{
		public MyTimerUtil(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			tv_register_time.setEnabled(false);
			tv_register_time.setText(String.format(getString(R.string.register_sms_time), millisUntilFinished / 1000
					+ ""));
		}

		@Override
		public void onFinish()
		{
			tv_register_time.setText(getString(R.string.sms_noreceived));
			tv_register_time.setEnabled(true);
		}
	}

	/**
	 * Keeps the plain password in temp_psw and puts its MD5 hash in parMap for the request;
	 * GegisterCall writes the plain value back so a retry hashes the plain text again, not the
	 * hash.
	 */
	private void registing()
	{
		temp_psw = parMap.get("password").toString();
		parMap.put("password", MD5Util.getMD5Str(temp_psw));
		// Uses the activity that IActivityManager reports as current as the request context.
		ClientAPI.register(IActivityManager.getCurrentAct(), parMap, new GegisterCall());
	}
	String temp_psw ="";
	private class GegisterCall implements ClientAPIAbstract.MyHttpRequestCallback
	{

		@Override
		public void onStart()
		{
			popDialog.show(ModPWDValidateActivity.this);
		}

		@Override
		public void onFinish()
		{
			popDialog.hide();
		}

		@Override
		public void onSuccess(String result)
		{
			// Restores the plain password before anything else, whatever the outcome.
			parMap.put("password", temp_psw);
			BaseResponse baseRes = new BaseResponse(result);
			if (baseRes.getFlag()) {
				// On success, stores the returned user, opens HomeActivity and closes this screen.
				UserInfo ui = baseRes.getObj(UserInfo.class);
				MyUserManager.getInstance(ModPWDValidateActivity.this).setUserInfo(ui);

				showToastShort(getString(R.string.login_success));
				startActivity(HomeActivity.class);
				iActManage.finishActivity(ModPWDValidateActivity.this);
			} else {
				showToastShort(baseRes.getDescription());
			}
		}

		@Override
		public void onFailure(int statusCode, String error)
		{
			createDialog(NET_TIMEOUT_ERROR);
			// Restores the plain password on failure too, so a later registering() call starts
			// from the plain value.
			parMap.put("password", temp_psw);
		}

	}
}
