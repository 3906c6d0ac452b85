/*
 * Changes the user's registered phone number in two stages on one screen. First, an SMS code sent
 * for the current number, which is shown masked, is verified. Then a code is sent to a new number
 * the user enters, and that number is submitted together with the code. activity_flag records the
 * stage and decides which ClientAPI call the two buttons make; each call gets a RequestCallBack
 * tagged with a request constant, and a successful response is routed by that tag into handlerMsg.
 * handlerMsg advances the stage, starts the resend countdown, or on the final success saves the
 * new number and opens OwnerPhoneSuceedActivity.
 */
package cn.wl01.car.module.setting;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改注册手机第一步验证手机
 *
 */
public class OwnerPhoneValActivity extends BaseActivity implements TextChangedListener {
	/** 验证老数据 **/
	private final int ACTIVITY_OLD = 0x0001;
	/**设置新手机号 **/
	private final int ACTIVITY_NEW = 0x0002;
	
	/**
	 * Reset to the old stage in initData; only setNewPhone moves it to ACTIVITY_NEW, and nothing
	 * moves it back.
	 */
	private int activity_flag = ACTIVITY_OLD;
	
	
	/**
	 * Created in initData and started only after a send-code request succeeds.
	 */
	private MyTimerUtil timer;
	private ClearEditText cedt_validate_phone; // 手机号码
	private ClearEditText txt_register_validate_smscode; // 验证码
	private TextView txt_validate_phone;
	private LinearLayout ll_old_phone_bezhu;
	private Button btn_register_next; // 下一步
	private Button tv_title_bar_cancel; // 返回
	private TextView tv_title_bar_title; // 标题
	private TextView btn_get_smscode; // 获取验证码
	private SmsReciver mSmsReciver;
	/** 1. 发送之前的手机验证码**/
	private final int SENDDRIREGEDITCODE_OLD = 0x0001;
	/** 2. 验证验证码**/
	private final int VERIFYDRIREGEDITCODE_OLD = 0x0002;
	/** 3. 发送之后的手机验证码 **/
	private final int SENDDRIREGEDITCODE_NEW = 0x0003;
	/** 4. 修改为新手机号**/
	private final int BINDBANKCARD = 0x0004;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_smscode: // 获取验证码
			if (activity_flag == ACTIVITY_OLD) {
				sendSMSCode(true);
			} else {
				sendSMSCode(false);
			}
			break;
		case R.id.btn_register_next: // 下一步
			String smscode = txt_register_validate_smscode.getText().toString();
			// The code's format is checked locally before any request; checkCode shows its own
			// toast on rejection.
			if (checkCode(smscode)) {
				if (activity_flag == ACTIVITY_OLD) {
					checkSMSCode(true, smscode);
				} else {
					checkSMSCode(false, smscode);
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

	/**
	 * In the old stage this only verifies the code. In the new stage it performs the actual change
	 * by sending the new number with the code, and it sends nothing if checkPhone rejects the
	 * number.
	 */
	private void checkSMSCode(boolean yes,String VALIDCODE) {
		 Map<String, Object> parems = new HashMap<String, Object>();
		if(yes){
			parems.put("user_id", myuser.getUserInfo().getUserId());
			parems.put("verify", VALIDCODE);
			ClientAPI.validateMOldSmsCode(this, parems, new RequestCallBack(VERIFYDRIREGEDITCODE_OLD));
		}else{
			String et_validate_phone = ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone);
			if (checkPhone(et_validate_phone)) {
				parems.put("user_id", myuser.getUserInfo().getUserId());
				parems.put("new_mobile", et_validate_phone);
				parems.put("verify", VALIDCODE);
				ClientAPI.modOwnerPhone(this, parems, new RequestCallBack(BINDBANKCARD));
			}
		}
		
	}

	/**
	 * The old-stage request carries only user_id, so no number is read from the screen. The
	 * new-stage request is sent only after checkPhone accepts the typed number.
	 */
	private void sendSMSCode(boolean yes) {
		 Map<String, Object> parems = new HashMap<String, Object>();
		if(yes){
			parems.put("user_id", myuser.getUserInfo().getUserId());
			ClientAPI.sendMOldSmsCode(this, parems, new RequestCallBack(SENDDRIREGEDITCODE_OLD));
		}else{
			String et_validate_phone = ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone);
			if (checkPhone(et_validate_phone)) {
				parems.put("user_id", myuser.getUserInfo().getUserId());
				parems.put("new_mobile", et_validate_phone);
				ClientAPI.sendMNewSmsCode(this, parems, new RequestCallBack(SENDDRIREGEDITCODE_NEW));
			}
		}
	}

	/**
	 * 判断验证码是否有效
	 *
	 * @param smscode
	 * @return
	 */
	private boolean checkCode(String smscode) {
		boolean result = true;
		// Any non-zero result from SmsCodeCheck counts as invalid.
		int checkResult = SmsCodeCheck.check(smscode);
		if (checkResult != 0) {
			result = false;
			showToastShort(getString(R.string.register_valphone_smscode_error));
		}
		return result;
	}
	
	private boolean checkPhone(String phone) {
		boolean result = false;

		final int checkResult = PhoneCheck.check(phone);

		// Results 1 and 2 show their toast and return false; every other result counts as valid.
		switch (checkResult) {
		case 1: // 为空
			showToastShort(getString(R.string.register_phone_empty));
			break;
		case 2: // 非法
			showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
			break;
		default: // 有效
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
		txt_validate_phone = (TextView) findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		cedt_validate_phone = (ClearEditText) findViewById(R.id.cedt_validate_phone);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_register_next = (Button) findViewById(R.id.btn_register_next);
		ll_old_phone_bezhu = (LinearLayout)findViewById(R.id.ll_old_phone_bezhu);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
		btn_get_smscode.setOnClickListener(this);
		btn_register_next.setOnClickListener(this);
		tv_title_bar_title.setText("修改注册手机");
		tv_title_bar_cancel.setOnClickListener(this);
		txt_register_validate_smscode.setTextChangedListener(this);
	}

	@Override
	public void initData() {
		// Without a logged-in user the screen closes at once, and returning here keeps the myuser
		// dereferences below from running.
		if (myuser == null) {
			needLogin();
			finish();
			return;
		}
		activity_flag = ACTIVITY_OLD;
		// 60000 ms in total with a 1000 ms step gives a countdown of about 60 ticks for the resend
		// button.
		timer = new MyTimerUtil(60 * 1000, 1000);
		// Next stays disabled until onTextChanged sees a non-empty code.
		btn_register_next.setEnabled(false);
		txt_register_validate_smscode.setTextChangedListener(this);
		String mobile = myuser.getUserInfo().getMobile();
		String hidePart ="****";
		// Masks characters 3 to 6: for example "12345678901" becomes "123" + "****" + "8901".
		String phone = replaceString(mobile,hidePart, 3, 7);
		txt_validate_phone.setText(phone);
		setKeFuText();
	}
	
	private void setKeFuText(){
		TextView tv_register_agreement_link = (TextView) findViewById(R.id.tv_kefu_phone);
		SpannableString ss = new SpannableString(tv_register_agreement_link.getText().toString());// 定义需要连接的文字
		// The bold style and the dial link cover the same characters, 15 to 24, of the layout's
		// text, so these offsets depend on that text and must change with it.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new URLSpan("tel:4000000000"), 15, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_register_agreement_link.setText(ss);
		tv_register_agreement_link.setMovementMethod(LinkMovementMethod.getInstance());
	}
	

	/**
	 * Keeps source up to startIndex, inserts rstr, then keeps source from end onward. Empty input,
	 * or a startIndex past the last character, yields an empty string instead.
	 */
	private String replaceString(String source, String rstr, int startIndex,int end) {
		String result = "";
		if (TextUtils.isEmpty(source)) {
			result = "";
		} else if (startIndex > source.length() - 1) {
			log.e("截取手机号码越界了");
			result = "";
		} else {
			String preStr = source.substring(0, startIndex);
			String subStr = source.substring(end);
			result = preStr + rstr + subStr;
		}

		return result;
	}

	@Override
	public void onTextChanged(int viewId) {
		switch (viewId) {
		case R.id.cedt_validate_phone:
			// Re-formats the new number as it is typed; this case only fires after setNewPhone
			// registers this listener on cedt_validate_phone.
			ActivitysUtil.FormatPhoneEditText.setPhoneEditText(cedt_validate_phone);
			break;
		default:
			break;
		}
		// Next is enabled only when both the displayed phone text and the code are non-blank after
		// trimming.
		boolean bool = TextUtils.isEmpty(txt_validate_phone.getText()
				.toString().trim())
				|| TextUtils.isEmpty(txt_register_validate_smscode.getText()
						.toString().trim());
		btn_register_next.setEnabled(!bool);
	}
	
	/**
	 * 初始化广播，初始化的时候将广播设置为最大的优先级，用于第一时间获取验证码
	 */
	private void initListener() {
		// The null check keeps a single registration. onStop unregisters the receiver and clears
		// the field, so the next onResume registers a fresh one.
		if (mSmsReciver == null) {
			mSmsReciver = new SmsReciver();
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			// Maximum priority lets this receiver be offered the SMS before lower-priority
			// receivers.
			intentFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intentFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
				@Override
				public void onReceived(String message) {
					// The whole received message text is written into the code field.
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
	 * 处理消息
	 */
	public void handlerMsg(String data,int statue) {
		// statue is the request constant given to RequestCallBack. data is parsed with
		// Boolean.parseBoolean, so only the text "true", in any case, counts as success; null or
		// any other text is treated as failure.
		switch (statue) {
		case SENDDRIREGEDITCODE_OLD: // 1. 发送之前的手机验证码
			boolean yes1 = Boolean.parseBoolean(data);
			if (yes1) {
				showToastLong(getString(R.string.register_sms_sucess));
				// The timer's ticks disable the send button until the countdown finishes.
				timer.start();
			} else {
				showToastLong(getString(R.string.sms_number_send_error));
			}
			break;
		case VERIFYDRIREGEDITCODE_OLD: // 2. 验证验证码
			boolean yes2 = Boolean.parseBoolean(data);
			if (yes2) {
				setNewPhone(); // 设置新手机号
			} else {
				showToastLong(getString(R.string.register_valphone_smscode_error));
			}
			break;
		case SENDDRIREGEDITCODE_NEW: // 3. 发送之后的手机验证码
			boolean yes3 = Boolean.parseBoolean(data);
			if (yes3) {
				showToastLong(getString(R.string.register_sms_sucess));
				timer.start();
			} else {
				showToastLong(getString(R.string.sms_number_send_error));
			}
			break;
		case BINDBANKCARD: // 4. 修改为新手机号
			boolean yes4 = Boolean.parseBoolean(data);
			if (yes4) {
				doBandSuceed();
			} else {
				showToastLong(getString(R.string.register_valphone_smscode_error));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新绑定成功
	 */
	private void doBandSuceed(){
		// The stored user info is updated from the number just submitted and persisted through
		// MyUserManager before this screen is replaced by the confirmation screen.
		myuser.getUserInfo().setMobile(ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone));
		MyUserManager.getInstance(this).setUserInfo(myuser.getUserInfo());
		iActManage.finishActivity(this);
		startActivity(OwnerPhoneSuceedActivity.class);
		
	}
	/**
	 * 设置新手机号
	 */
	private void setNewPhone() {
		// Stops any countdown left over from the old stage and resets the button's text and
		// enabled state, so a code can be requested for the new number at once.
		timer.cancel();
		cedt_validate_phone.setVisibility(View.VISIBLE);
		txt_validate_phone.setVisibility(View.GONE);
		ll_old_phone_bezhu.setVisibility(View.GONE);
		txt_register_validate_smscode.setText("");
		btn_get_smscode.setText(getString(R.string.register_get_smscode));
		activity_flag = ACTIVITY_NEW;
		btn_get_smscode.setEnabled(true);
		cedt_validate_phone.requestFocus();
		cedt_validate_phone.setTextChangedListener(this);
	} 
	
	 class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
    	 private int statue;
    	 public RequestCallBack(int statue){
    		 this.statue = statue;
    	 }
    	 
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(String response) {
				BaseResponse res = new BaseResponse(response);
				
				// Only a response with its flag set and code 200 reaches handlerMsg; any other
				// response just shows its description when one is present.
				if (res.getFlag() && res.getCode()==200) {
					handlerMsg(res.getData(),statue);
				}else {
					if (res.getDescription() != null) {
						showToastShort(res.getDescription());
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, String msg) {
				// Request failures show the message followed by the status code in parentheses.
				showToastShort(msg + "(" + statusCode + ")");
			}
			
			@Override
			public void onFinish() {
			}
		};
	
	private class MyTimerUtil extends TimerUtil {

		public MyTimerUtil(long totalTime, long downValue) {
			super(totalTime, downValue);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_get_smscode.setEnabled(false);
			// Replaces {count} in the string resource with the whole seconds left; integer
			// division means 59500 ms shows as 59.
			btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}", (millisUntilFinished / 1000) + ""));
		}

		@Override
		public void onFinish() {
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}
	}
}
