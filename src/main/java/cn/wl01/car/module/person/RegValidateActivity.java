/*
 * Runs an SMS-code check for one of two flows, chosen by the "smstag" extra: registration (0) or
 * password recovery (1). initData builds parMap from the intent extras, shows the masked phone
 * number, starts a 60-second countdown and registers an SMS broadcast receiver that fills the code
 * field. The submit button sends the code to a flow-specific validation call. After a 200 reply,
 * registration goes on to register() with an MD5-hashed password, while recovery hands a non-empty
 * user id back to the caller through setResult. createDialog shows the error, cancel and resend
 * prompts, and a resend restarts the countdown.
 */
package cn.wl01.car.module.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.HomeActivity;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.MD5Util;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.dialog.CustomDialog;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.UserInfo;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

public class RegValidateActivity extends BaseActivity implements TextChangedListener {
	
	/**
	 * Dialog kinds passed to createDialog; its switch matches the literal values 1 to 5 rather
	 * than these names, so the numbers must stay in step with those cases.
	 */
	private final int NUMBER_ERROR = 1;
	private final int NUMBER_TIMEOUT_ERROR = 2;
	private final int NET_TIMEOUT_ERROR = 3;
	private final int TITLE_CANCEL = 4;
	private final int SMS_RECEIVER = 5;
	
	/**
	 * Possible values of the "smstag" extra; status picks the server calls, the button text and
	 * what a successful validation does.
	 */
	private final int REG_STATUS = 0;
	private final int GETPWD_STATUS = 1;
	
	private int status = 0;
	
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel;
	
	private TextView tv_register_content;
	private TextView tv_register_phone;
	private TextView tv_register_time;
	private ClearEditText miet_register_validate;
	private Button fbtn_register_login;
	
	/**
	 * Holds "mobile" plus "password" in registration, or "mobile" plus "carNo" in recovery. During
	 * the register request, "password" holds the MD5 hash instead of the plain text.
	 */
	private Map<String, Object> parMap;
	

	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private SmsReciver mSmsReciver;
	private MyTimerUtil timer;
	private CustomDialog mDialog;
	
	private Handler handler = new Handler();

	/**
	 * Plain-text password kept while parMap carries its hash; GegisterCall puts it back into
	 * parMap when the request returns.
	 */
	String temp_psw = "";
	
	private String carNo ="";

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_sms);

	}

	@Override
	public void initUI() {

		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
		
		tv_register_content = (TextView) findViewById(R.id.tv_register_content);
		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
		miet_register_validate = (ClearEditText) findViewById(R.id.miet_register_validate);
		tv_register_time = (TextView) findViewById(R.id.tv_register_time);
		fbtn_register_login = (Button) findViewById(R.id.fbtn_register_login);
		
		// Stays disabled until onTextChanged sees non-blank input.
		fbtn_register_login.setEnabled(false);
	}

	@Override
	public void initData() {
		// setParams sets the button text, so initUI must already have bound fbtn_register_login.
		setParams();
		
		tv_title_bar_title.setText(R.string.register_sms_title);
		tv_register_content.setText(StringUtil.getHighLightText(getString(R.string.register_sms_content), Color.RED, 6, 11));
		// Keeps the first 3 characters and everything from index 7 onward, e.g. "13812345678"
		// becomes "138" + "****" + "5678" = "138****5678".
		String phone = replaceString(parMap.get("mobile").toString(), "****", 3, 7);

		tv_register_phone.setText(phone);
		// Countdown of 60000 ms in 1000 ms steps; MyTimerUtil's callbacks drive the resend label.
		timer = new MyTimerUtil(60000, 1000);
		timer.start();

		tv_title_bar_cancel.setOnClickListener(this);
		fbtn_register_login.setOnClickListener(this);
		tv_register_time.setOnClickListener(this);
		
		// Read again here because checkValidateCode sends this value in both flows, not only in
		// recovery.
		carNo = (String) getIntent().getExtras().getString("carNo");
		initListener();
		

	}

	/**
	 * @param source
	 *            手机号码
	 * @param rstr
	 *            需要替代的字符串
	 * @param startIndex
	 *            开始
	 * @param end
	 *            结束
	 * @return
	 */
	private String replaceString(String source, String rstr, int startIndex, int end) {
		// Empty or null input yields "", and so does a startIndex past the last character, which
		// is logged first.
		if (TextUtils.isEmpty(source)) {
			return "";
		} else {
			if (startIndex > source.length() - 1) {
				log.e("截取手机号码越界了");
				return "";
			} else {
				String preStr = source.substring(0, startIndex);
				String subStr = source.substring(end);
				return preStr + rstr + subStr;
			}
		}
	}

	private void setParams() {
		parMap = new HashMap<String, Object>();
		Intent getint = getIntent();
		Bundle bdata = getint.getExtras();
		// Any value other than 0 or 1 adds nothing to parMap and leaves the button text unchanged.
		status = (Integer) bdata.getInt("smstag");
		if(status == REG_STATUS){
			parMap.put("mobile", bdata.get("user").toString());
			parMap.put("password", bdata.get("password").toString());
			fbtn_register_login.setText(R.string.login);
		}else if(status == GETPWD_STATUS){
			parMap.put("mobile", bdata.get("user").toString());
			parMap.put("carNo",bdata.getString("carNo"));
			fbtn_register_login.setText(R.string.next);
		}
	}

	private void initListener() {
		// The null check keeps the receiver registered at most once; onDestroy unregisters it and
		// resets the field.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(ACTION);
			// Highest priority so that, among ordered-broadcast receivers for this action, this
			// one is offered the message early.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
				@Override
				public void onReceived(String message) {
					// Whatever string the receiver reports replaces the field's text, which then
					// passes through the text-changed listener that controls the button.
					miet_register_validate.setText(message);

				}

			});

		}
		miet_register_validate.setTextChangedListener(this);
		
	}

	@Override
	protected void onDestroy() {
		if (mSmsReciver != null) {
			this.unregisterReceiver(mSmsReciver);
			mSmsReciver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is opened 1000 ms after resuming rather than at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoardUtils.openKeybord(miet_register_validate, RegValidateActivity.this);
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		// This label is disabled while the countdown runs, so the resend prompt can only open
		// after MyTimerUtil.onFinish.
		case R.id.tv_register_time:
			createDialog(SMS_RECEIVER);
			break;
		case R.id.fbtn_register_login:
			String smsCode = miet_register_validate.getText().toString().trim();
			// Input failing StringUtil.isNumber with length 4 shows the NUMBER_ERROR dialog, and
			// no request is sent.
			if (!StringUtil.isNumber(smsCode, 4)) {
				createDialog(NUMBER_ERROR);
				return;
			}

			long currentTime = System.currentTimeMillis();
			checkValidateCode(smsCode);
			break;
		}
	}

	/**
	 * 验证码验证
	 * 
	 * @param smsCode
	 */
	private void checkValidateCode(final String smsCode) {
		// A fresh map, so parMap is left untouched by validation; it is built the same way in both
		// flows.
		Map<String, Object> validateParMap = new HashMap<String, Object>();
		validateParMap.put("mobile", parMap.get("mobile"));
		validateParMap.put("smsCode", smsCode);
		validateParMap.put("carNo",carNo);
		
		if (status == REG_STATUS) {
			ClientAPI.validateRegisterCode(this, validateParMap, new ValSmsCodeCall(smsCode));
		}else if(status == GETPWD_STATUS){
			ClientAPI.validateSmsCode(this, validateParMap, new ValSmsCodeCall(smsCode));
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsValidateCode() {
		Map<String, Object> smsParMap = new HashMap<String, Object>();
		smsParMap.put("mobile", parMap.get("mobile"));
		// The request body is parMap, which holds the mobile and either the password or the carNo,
		// plus smsCode once a registration validation has succeeded.
		if (status == REG_STATUS) {
			ClientAPI.sendRegistSmsCode(this, parMap, new SmsCodeCall());
		}else if(status == GETPWD_STATUS){
			ClientAPI.sendSmsCode(this, parMap, new SmsCodeCall());
		}
	}

	/**
	 * 获取短信验证码 回调 CallBack
	 */
	private class SmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(RegValidateActivity.this);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// The countdown restarts only when the flag is true, the code is 200 and the data
			// parses as "true" (case-insensitive). The code checks below run whatever the flag is.
			if (res.getFlag() && res.getCode() == 200) {
				boolean success = Boolean.parseBoolean(res.getData());
				if (success) {
					showToastShort(getString(R.string.register_sms_sucess));
					timer.start();
				}
			}

			if (res.getCode() == 444) {
				showToastShort(getString(R.string.register_sms_timeout));
			} else if (res.getCode() == 1000) {
				showToastShort(getString(R.string.register_sms_miss));
			} else if (res.getCode() == 1001) {
				showToastShort(getString(R.string.register_valphone_smscode_error));
			} else if (res.getCode() == 1003 || res.getCode() == 1004) {
				showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			showToastShort(msg + "(" + code + ")");
		}

	}

	/**
	 * 验证码验证 回调 CallBack
	 */
	private class ValSmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback {

		private String smsCode;

		public ValSmsCodeCall(String smsCode) {
			this.smsCode = smsCode;
		}

		@Override
		public void onStart() {
			popDialog.show(RegValidateActivity.this);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			// A true flag with code 200 advances the flow, a true flag with another code shows the
			// server description, and a false flag maps known codes to local messages.
			if (res.getFlag()) {
				if (res.getCode() == 200) {
					if(status == REG_STATUS){
						// The validated code is stored in parMap so that the register request
						// carries it.
						parMap.put("smsCode", smsCode);
						registing();
					}else if(status == GETPWD_STATUS){
						String userId = res.getData();
						// An empty user id ends the flow here, with no message and no navigation.
						if(!"".equals(userId)){
							Intent data = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("userId", userId);
							bundle.putString("smsCode", miet_register_validate.getText().toString().trim());
							bundle.putInt("modPwdTag", 1);
							data.putExtras(bundle);
							// Result code 0 returns userId, the trimmed code and modPwdTag 1 to
							// the activity that started this one.
							setResult(0, data);
							
							iActManage.finishActivity(RegValidateActivity.this);
						}
					}
				} else {
					showToastShort(res.getDescription());
				}
			} else {
				if (res.getCode() == 444) {
					showToastShort(getString(R.string.register_sms_timeout));
				} else if (res.getCode() == 1000) {
					showToastShort(getString(R.string.register_sms_miss));
				} else if (res.getCode() == 1001) {
					showToastShort(getString(R.string.register_valphone_smscode_error));
				} else if (res.getCode() == 1004) {
					showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
				}else{
					showToastShort(res.getDescription());
				}
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Every transport failure shows the same network dialog, whatever the code or message.
			createDialog(NET_TIMEOUT_ERROR);
		}

	}

	@Override
	public void onTextChanged(int viewId) {
		// Trimmed, so input of only spaces keeps the button disabled.
		boolean isEnable = !(TextUtils.isEmpty(miet_register_validate.getText().toString().trim()));
		fbtn_register_login.setEnabled(isEnable);

	}
	
	/**
	 * 计时器
	 */
	private class MyTimerUtil extends TimerUtil {

		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long startTime) {
			// Disabled for the whole countdown; the value shown is startTime / 1000, e.g. 59000
			// displays as 59.
			tv_register_time.setEnabled(false);
			tv_register_time.setText(String.format(getString(R.string.register_sms_time), (startTime / 1000) + ""));
		}

		@Override
		public void onFinish() {
			tv_register_time.setText(getString(R.string.sms_noreceived));
			// Re-enabling makes the label clickable, which opens the SMS_RECEIVER dialog.
			tv_register_time.setEnabled(true);
		}
	}

	/**
	 * 取消 或 重新获取验证码
	 * 
	 * @param error
	 */
	private void createDialog(int error) {
		// A single dialog instance is reused; an existing one is dismissed before it is
		// reconfigured and shown again.
		if (mDialog == null) {
			mDialog = new CustomDialog(RegValidateActivity.this);
		} else {
			mDialog.dismiss();
		}

		switch (error) {
		case 1:
			mDialog.setTitle(R.string.validate_failed);
			mDialog.setMessage(R.string.number_error);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
			break;
		case 2:
			mDialog.setTitle(R.string.validate_failed);
			mDialog.setMessage(R.string.number_timeout_error);
			mDialog.setButtonLeft(R.string.cancel);
			mDialog.setButtonRight(R.string.well);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// 点击确定，重新获取短信验证码
					getSmsValidateCode();
				}
			});
			break;
		case 3:
			mDialog.setTitle(R.string.validate_failed);
			mDialog.setMessage(R.string.net_timeout_error);
			mDialog.setButtonCenter(R.string.know);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		// Left button ends the screen; right button only closes the dialog and keeps waiting.
		case 4:// 取消注册
			mDialog.setTitle(R.string.hint);
			mDialog.setMessage(R.string.sms_failed);
			mDialog.setButtonLeft(R.string.well);
			mDialog.setButtonRight(R.string.watting);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					iActManage.finishActivity(RegValidateActivity.this);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		case 5:// 重新获取验证码
			mDialog.setTitle(R.string.hint);
			mDialog.setMessage(R.string.sms_failed);
			mDialog.setButtonLeft(R.string.resend);
			mDialog.setButtonRight(R.string.watting);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The resend request is sent and a new 60-second countdown replaces the old
					// timer object right away, before the server replies.
					mDialog.dismiss();
					getSmsValidateCode();
					timer = new MyTimerUtil(60000, 1000);
					timer.start();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;

		}
		mDialog.show();
	}

	/**
	 * 注册 接口提交
	 */
	private void registing() {
		// The plain password is saved first, so a later attempt hashes the plain text again rather
		// than hashing the hash.
		temp_psw = parMap.get("password").toString();
		parMap.put("password", MD5Util.getMD5Str(temp_psw));
		// The register call uses IActivityManager.getCurrentAct() as its context instead of this
		// activity.
		ClientAPI.register(IActivityManager.getCurrentAct(), parMap, new GegisterCall());
	}

	// 提交注册 回调CallBack
	private class GegisterCall implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(RegValidateActivity.this);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			// The plain password is restored before the response is parsed, so parMap holds plain
			// text whatever the outcome.
			parMap.put("password", temp_psw);
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag()) {// 成功
				// On a true flag, the response object is stored as the current user, the home
				// screen is opened and this screen is finished.
				MyUserManager.getInstance(RegValidateActivity.this).setUserInfo(res.getObj(UserInfo.class));
				showToastShort(RegValidateActivity.this.getString(R.string.login_success));
				startActivity(HomeActivity.class);
				RegValidateActivity.this.iActManage.finishActivity(RegValidateActivity.this);

			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			createDialog(NET_TIMEOUT_ERROR);
			// A transport failure also restores the plain password, so pressing the button again
			// builds the hash from the plain text.
			parMap.put("password", temp_psw);
		}

	}

}
