/*
 * Runs the SMS-verification step for two flows, chosen by the int extra "smstag": registration
 * (REG_STATUS) and forgotten password (GETPWD_STATUS). initData copies the extras into parMap,
 * requests an SMS code, shows the phone number, starts a 60-second resend countdown and registers
 * an SMS receiver that fills in the code automatically. On submit, the code is checked locally and
 * then with the API for the current flow. ValSmsCodeCall then either registers the user (MD5
 * password, stored UserInfo, HomeActivity) or opens ModPWDActivity with the returned userId and
 * the code. createDialog reuses one CustomDialog for all prompts and retries.
 */
package cn.wl01.car.pay;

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
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.MD5Util;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.common.util.StringUtils;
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

/**
 * 忘记密码时，需要输入短信验证码
 * 
 */
public class ModPWDValidateActivity extends BaseActivity implements
		TextChangedListener {
	/**
	 * These select which title, message and buttons createDialog puts on the shared dialog.
	 */
	private final int NUMBER_ERROR = 1;
	private final int NUMBER_TIMEOUT_ERROR = 2;
	private final int NET_TIMEOUT_ERROR = 3;
	private final int TITLE_CANCEL = 4;
	private final int SMS_RECEIVER = 5;

	/** 注册成功，跳转到 首页（HomeActivity） */
	private final int REG_STATUS = 0;
	/** 忘记密码时，跳转到设置密码 */
	private final int GETPWD_STATUS = 1;

	/**
	 * Set from "smstag" in setParams and read by every flow-dependent branch. A value other than
	 * the two constants matches no branch.
	 */
	private int status = REG_STATUS;
	/** 收到短信,页面上展示时，异常提示说明： 收不到验证码？说明内容 */
	private TextView tv_title_bar_title, tv_title_bar_cancel,
			tv_register_content, tv_register_phone, tv_register_time;
	/** 收到短信时，需要输入验证码完成注册或登录 */
	private ClearEditText miet_register_validate;

	/** 注册按钮 */
	private Button fbtn_register_login;
	/** 内容数据 */
	private Map<String, Object> parMap;

	private CustomDialog mDialog;

	/** 短信验证成功接收,注册用户 */
	private SmsReciver mSmsReciver;
	/**
	 * The system SMS-received broadcast action that initListener filters on.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	/** 读秒更新界面 */
	private MyTimerUtil timer;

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

		fbtn_register_login.setEnabled(false);

	}

	@Override
	public void initData() {
		// setParams must run first, because getSmsValidateCode and the phone display both read
		// parMap.
		setParams();
		// 获取验证码
		getSmsValidateCode();

		tv_title_bar_title.setText(R.string.register_sms_title);
		tv_register_content.setText(StringUtil.getHighLightText(
				getString(R.string.register_sms_content), Color.RED, 6, 11));

		String phone = StringUtils.replaceString(parMap.get("mobile")
				.toString(), "****", 3, 7);
		tv_register_phone.setText(phone);

		// The total is 60000 ms with a tick every 1000 ms; SmsCodeCall restarts the same timer
		// after each successful send.
		timer = new MyTimerUtil(60000, 1000L);
		timer.start();

		// 短信监听
		tv_title_bar_cancel.setOnClickListener(this);
		fbtn_register_login.setOnClickListener(this);
		tv_register_time.setOnClickListener(this);
		initListener();
	}

	private void setParams() {
		parMap = new HashMap<String, Object>();
		Intent getint = getIntent();
		Bundle bdata = getint.getExtras();

		// Bundle.getInt returns 0 when the key is absent, so a missing "smstag" selects
		// REG_STATUS.
		status = bdata.getInt("smstag");
		if (status == REG_STATUS) {
			// Registration keeps the password for the later register call. The forgotten-password
			// branch keeps carNo instead, because getSmsValidateCode sends the whole parMap in
			// that flow.
			parMap.put("mobile", bdata.get("user").toString());
			parMap.put("password", bdata.get("password").toString());
			fbtn_register_login.setText(R.string.login);
		} else if (status == GETPWD_STATUS) {
			parMap.put("mobile", bdata.get("user").toString());
			parMap.put("carNo", bdata.getString("carNo"));
			fbtn_register_login.setText(R.string.next);
		}
	}

	private void initListener() {
		// The null check keeps a repeated call from registering a second receiver; onDestroy
		// unregisters it and clears the field.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(ACTION);
			// Maximum priority puts this receiver as early as possible in the ordered SMS
			// broadcast.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);

			// 接受验证消息
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

				@Override
				public void onReceived(String message) {
					// 自动填充验证码
					miet_register_validate.setText(message);
				}
			});
		}
		// This listener drives onTextChanged, so typed or auto-filled codes update the button.
		miet_register_validate.setTextChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		if (mSmsReciver != null) {
			// 注销短信接收
			unregisterReceiver(mSmsReciver);
			mSmsReciver = null;
		}
		super.onDestroy();
	}

	// 弹出键盘
	private Handler handler = new Handler();

	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard opens 1000 ms after each resume, not right away.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoardUtils.openKeybord(miet_register_validate,
						ModPWDValidateActivity.this);
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_register_time:
			createDialog(SMS_RECEIVER);
			break;
		case R.id.fbtn_register_login:
			String smsCode = miet_register_validate.getText().toString()
					.trim();
			// The code must pass the numeric check before any request; otherwise only the
			// NUMBER_ERROR dialog appears.
			if (!StringUtil.isNumber(smsCode, 4)) {
				createDialog(NUMBER_ERROR);
				return;
			}
			checkValidateCode(smsCode);
			break;
		case R.id.tv_title_bar_cancel:
			createDialog(TITLE_CANCEL);
			break;
		default:
			break;
		}
	}

	/**
	 * 校验 验证码
	 * 
	 * @param smsCode
	 */
	private void checkValidateCode(String smsCode) {
		// A separate map sends only mobile and smsCode, so the password and carNo stay out of the
		// validation call.
		Map<String, Object> validateParMap = new HashMap<String, Object>();
		validateParMap.put("mobile", parMap.get("mobile"));
		validateParMap.put("smsCode", smsCode);
		if (status == REG_STATUS) {
			ClientAPI.validateRegisterCode(this, validateParMap,
					new ValSmsCodeCall( smsCode));
		} else if (status == GETPWD_STATUS) {
			ClientAPI.validateSmsCode(this, validateParMap,
					new ValSmsCodeCall(smsCode));
		}
	}

	/**
	 * 获取验证码或消息
	 */
	private void getSmsValidateCode() {
		Map<String, Object> smsParMap = new HashMap<String, Object>();
		smsParMap.put("mobile", parMap.get("mobile"));

		if (status == REG_STATUS) {
			ClientAPI.sendRegistSmsCode(this, smsParMap, new SmsCodeCall());
		} else if (status == GETPWD_STATUS) {
			// Unlike registration, this sends all of parMap, including carNo.
			ClientAPI.sendSmsCode(this, parMap, new SmsCodeCall());
		}
	}

	private void registing() {
		// 用户注册
		temp_psw = parMap.get("password").toString();

		// 用MD加密密码
		parMap.put("password", MD5Util.getMD5Str(temp_psw));

		ClientAPI
				.register(iActManage.getCurrentAct(), parMap, new GegisterCall());
	}

	/**
	 * 当获取获取验证码消息时，需要判断的逻辑。 1、点击确定，直接关闭提示框；
	 * 2、点击取消，直接关闭提示窗，重新请求验证接口，再次收取验证码；
	 * 
	 * @param error
	 */
	private void createDialog(int error) {
		// One dialog is reused: it is built once and otherwise dismissed before being reconfigured
		// and shown again.
		if (mDialog == null) {
			mDialog = new CustomDialog(this);
		} else {
			mDialog.dismiss();
		}
		switch (error) {
		case NUMBER_ERROR: // 验证码有误，点击确定，关闭窗口
			mDialog.setTitle(R.string.validate_failed);
			mDialog.setMessage(R.string.number_error);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		case NUMBER_TIMEOUT_ERROR: // 验证码已过期，点击取消，关闭窗口；点击确定，重新获取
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
					getSmsValidateCode(); // 重新获取验证码
				}
			});
			break;
		case NET_TIMEOUT_ERROR: // 网络异常，点击知道了，取消窗口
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
		case TITLE_CANCEL: // 短信失败，点击确定，关闭窗口
			mDialog.setTitle(R.string.hint);
			mDialog.setMessage(R.string.sms_failed);
			mDialog.setButtonLeft(R.string.well);
			mDialog.setButtonRight(R.string.watting);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// In the cancel prompt the first button leaves the screen entirely, and the
					// second only closes the dialog.
					iActManage.finishActivity(ModPWDValidateActivity.this);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			break;
		case SMS_RECEIVER: // 等待收取验证码，点击重新发送，重新提交验证码接口；点击等待，关闭窗口
			mDialog.setTitle(R.string.hint);
			mDialog.setMessage(R.string.sms_failed);
			mDialog.setButtonLeft(R.string.resend);
			mDialog.setButtonRight(R.string.watting);
			mDialog.setBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					// A resend follows the same flow-dependent path as the first request, and on
					// success it restarts the countdown.
					getSmsValidateCode();// 重新发送短信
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

	@Override
	public void onTextChanged(int viewId) {
		// A code of only spaces trims to empty and keeps the button disabled.
		boolean enable = !TextUtils.isEmpty(miet_register_validate.getText()
				.toString().trim());
		fbtn_register_login.setEnabled(enable);
	}

	/**
	 * 注册
	 */
	String temp_psw = "";

	private class GegisterCall implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(ModPWDValidateActivity.this);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {

			// The plain password goes back into parMap before the response is read, so it is
			// restored whatever the result.
			parMap.put("password", temp_psw);
			BaseResponse res = new BaseResponse(response);
			// A true flag means registration logged the user in: the UserInfo from the response is
			// stored before moving to HomeActivity.
			if (res.getFlag()) {
				// 注册登录成功
				MyUserManager.getInstance(ModPWDValidateActivity.this)
						.setUserInfo(res.getObj(UserInfo.class));

				showToastShort(getString(R.string.login_success));
				startActivity(HomeActivity.class);
				iActManage.finishActivity(ModPWDValidateActivity.this);
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			createDialog(NET_TIMEOUT_ERROR);
			// The failure path also restores the plain password, so a later registering() call
			// does not hash an already hashed value.
			parMap.put("password", temp_psw);
		}

	}

	/**
	 * 获取短信验证码成功失败显示
	 */
	private class SmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(ModPWDValidateActivity.this);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);

			// The toast and the timer restart need flag true, code 200 and data that reads as
			// true.
			if (res.getFlag() && res.getCode() == 200) {
				boolean success = Boolean.parseBoolean(res.getData());
				if (success) {
					showToastShort(getString(R.string.register_sms_sucess));
					timer.start();// 短信发送成功，开始计时

				}
			}

			// These checks run after the success branch, whatever its result; a code of 200
			// matches none of them.
			if (res.getCode() == 444) {// 服务出错
				showToastShort(getString(R.string.register_sms_timeout));
			} else if(res.getCode() == 1000){//1000	缺少手机号码参数
				showToastShort(getString(R.string.register_sms_miss));
			}else if (res.getCode() == 1001) {//1001	参数缺失或验证码错误
				showToastShort(getString(R.string.register_valphone_smscode_error));
			} else if (res.getCode() == 1003||res.getCode() == 1004) {//1003|1004	用户已注册
				showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastShort(msg+"("+code+")");// 短信发送失败
		}

	}

	/**
	 * 验证码校验结果显示
	 */
	private class ValSmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback {

		/**
		 * The code captured at submit time; in registration it is copied into parMap for the
		 * register request.
		 */
		private String smsCode = "";

		public ValSmsCodeCall(String smsCode) {
			this.smsCode = smsCode;
		}

		@Override
		public void onStart() {
			popDialog.show(ModPWDValidateActivity.this);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag()) {
				if (res.getCode() == 200) {
					// Registration adds the validated code to parMap and chains straight into the
					// register request.
					if (status == REG_STATUS) {// 注册时
						parMap.put("smsCode", smsCode);
						registing();
						return;
					} else if (status == GETPWD_STATUS) {// 忘记密码
						String userId = res.getData();
						// The response data carries the userId; when it is empty nothing happens
						// and the user stays on this screen.
						if (!"".equals(userId)) {
							Bundle bundle = new Bundle();
							bundle.putString("userId", userId);
							bundle.putString("smsCode", miet_register_validate
									.getText().toString().trim());
							// ModPWDActivity reads userId and smsCode from these extras and sends
							// them with the new password.
							startActivity(ModPWDActivity.class, bundle);
							iActManage.finishActivity(ModPWDValidateActivity.this);
						}
					}
				} else {//有值，且等于不是200
					showToastShort(res.getDescription());
				}
			} else {// 注册失败
				// With flag false, the known codes get local messages and any other code shows the
				// server's description.
				if (res.getCode() == 444) {// 服务出错
					showToastShort(getString(R.string.register_sms_timeout));
				} else if(res.getCode() == 1000){//1000	缺少手机号码参数
					showToastShort(getString(R.string.register_sms_miss));
				}else if (res.getCode() == 1001) {//1001	参数缺失或验证码错误
					showToastShort(getString(R.string.register_valphone_smscode_error));
				}else if (res.getCode() == 1004 ) {
					showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
				}else{
					showToastShort(res.getDescription());
				}
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			// Every transport failure shows the same network dialog, whichever flow is active.
			createDialog(NET_TIMEOUT_ERROR);
		}
	}

	/** 更新界面时间 */
	private class MyTimerUtil extends TimerUtil {
		/**
		 * 计时器
		 * 
		 * @param totalTime
		 *            总时长 单位：毫秒
		 * @param downValue
		 *            间隔时间 单位：毫秒
		 */
		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long remain) {
			// The link stays disabled while counting, so the SMS_RECEIVER prompt cannot open;
			// onFinish enables it again.
			tv_register_time.setEnabled(false);
			// The remaining milliseconds are shown as whole seconds; for example, 45000 ms is
			// shown as "45".
			tv_register_time.setText(String.format(
					getString(R.string.register_sms_time), "" + remain / 1000));
		}

		@Override
		public void onFinish() {
			tv_register_time.setText(getString(R.string.sms_noreceived));
			tv_register_time.setEnabled(true);
		}
	}
}
