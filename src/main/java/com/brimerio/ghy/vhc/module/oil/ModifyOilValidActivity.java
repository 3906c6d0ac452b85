/*
 * Confirms a fuel-card change request for the signed-in user with an SMS code. initData reads the
 * order ids and sub-order id from the launching intent and prepares a 60-second countdown. initUI
 * fills the phone field with the account mobile and locks it. Requesting a code calls sendSMSCode,
 * whose success starts the countdown; submitting validates phone and code, then saveModifyAccApply
 * sends the ids, code and last GPS position. An SMS receiver registered in onResume and removed in
 * onStop fills the code field from incoming messages.
 */
package com.brimerio.ghy.vhc.module.oil;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.SaveModifyOilApplyRequest;
import com.brimerio.ghy.vhc.common.http.request.SendModifyOilValidCodeRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.fnbill.TransportListActivity;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

public class ModifyOilValidActivity extends BaseActivity {
	
	private TextView tv_title_bar_title;
	private RelativeLayout back;
	
	private EditText txt_validate_phone;
	private ClearEditText txt_register_validate_smscode;
	private TextView btn_get_smscode;
	private Button btn_submit_next;
	private MyTimerUtil timer;
	//油卡申请订单id
	private String ord_ids;
	//子单id
	private Long slave_id;
	private String phone;
	
	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		// The phone is read before the switch, so the code-request branch and the submit branch
		// both validate the same value.
		phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);

		switch (v.getId()) {
			case R.id.back:
				iActManage.finishActivity(this);
				break;
			case R.id.btn_get_smscode:
				if (!checkPhone(phone))
				{
					return;
				}
				sendSMSCode(phone);
				break;//获取短信验证码
			case R.id.btn_submit_next://下一步，验证短信验证码
				if (!checkPhone(phone))
				{
					return;
				}
				String code = String.valueOf(txt_register_validate_smscode.getText());
				
				if (!checkCode(code))
				{
					return;
				}
				saveModifyAccApply(code);
				break;

			default:
				break;
		}
	}
	/**
	 * kvUser's GPS string is split on commas, so "113.2,23.1" gives X "113.2" and Y "23.1". With
	 * fewer than two parts, both stay empty strings.
	 */
	private void saveModifyAccApply(String code) {
		int userId = myuser.getUserInfo().getUserId();
		String gpsxy = kvUser.getGPSXY();
		String X = "";
		String Y = "";
		if (!TextUtils.isEmpty(gpsxy)){
			if(gpsxy.split(",").length>1){
				X = gpsxy.split(",")[0];
				Y = gpsxy.split(",")[1];
			}
		}
		ClientAPI.requestAPIServer(this, new SaveModifyOilApplyRequest(ord_ids,slave_id,userId,code,X,Y).getMap(),
				new ClientAPIAbstract.MyHttpRequestCallback() {
			
			@Override
			public void onStart() {
				popDialog.show(ModifyOilValidActivity.this);
			}
			
			@Override
			public void onSuccess(String url) {
				popDialog.hide();
				BaseResponse response  = new BaseResponse(url);
				// On success the server data becomes the text of a tip dialog. Its button closes
				// this screen together with OilCardSelectActivity and TransportListActivity. Any
				// other reply shows the server description.
				if (response.getFlag() && response.getCode()  == 200){
					showTiShiDialog(2, "温馨提示", response.getData(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tish_dialog.dismiss();
							iActManage.finishActivity(ModifyOilValidActivity.this);
							iActManage.finishActivity(OilCardSelectActivity.class);
							iActManage.finishActivity(TransportListActivity.class);
						}
					});
				}else{
					showToastShort(response.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				 popDialog.hide();
				showToastLong(errorMessage);
			}
			
			@Override
			public void onFinish() {
				popDialog.hide();
			}
		});
	}
	/**
	 * Only the user id goes into the request. The phone argument is not sent and is used only by
	 * the checkPhone call in onClick.
	 */
	private void sendSMSCode(String phone) {// 获取短信验证码
		int uid = myuser.getUserInfo().getUserId();
		
		ClientAPI.requestAPIServer(this, new SendModifyOilValidCodeRequest(uid).getMap(),
				new ClientAPIAbstract.MyHttpRequestCallback() {
			
			@Override
			public void onStart() {
				 popDialog.show(ModifyOilValidActivity.this);
			}
			
			@Override
			public void onSuccess(String url) {
				 popDialog.hide();
				BaseResponse response = new BaseResponse(url);
				if (response.getFlag() && response.getCode() == 200)
				{
					// Boolean.parseBoolean yields true only for the text "true" in any letter
					// case. Any other data, including null, shows nothing and leaves the countdown
					// idle.
					boolean b = Boolean.parseBoolean(response.getData());
					if (b)
					{
						showToastShort(getString(R.string.register_sms_sucess));
						timer.start();
					}
				}
				else if (response.getCode() == 444)
				{
					// Non-success replies are matched by code to specific string resources. Codes
					// not listed here fall back to the server description.
					showToastShort(getString(R.string.register_sms_timeout));
				}
				else if (response.getCode() == 1000)/**短信验证码未找到**/
				{
					showToastShort(getString(R.string.register_sms_miss));
				}
				else if (response.getCode() == 1001)/**短信验证码不正确**/
				{
					showToastShort(getString(R.string.register_valphone_smscode_error));
				}
				else if (response.getCode() == 1003 || response.getCode() == 1004)
				{
					showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
				}
				else
				{
					showToastShort(response.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage) {
				 popDialog.hide();
				showToastLong(errorMessage);
			}
			
			@Override
			public void onFinish() {
				 popDialog.hide();
			}
		});
	}
	/**
	 * 验证手机号格式
	 * @param phone
	 * @return
	 */
	private boolean checkPhone(String phone)
	{
		// PhoneCheck results 1 and 2 each reject the number with their own toast; any other value
		// passes.
		int result = PhoneCheck.check(phone);
		
		switch (result)
		{
			case 1:
				showToastShort(getString(R.string.register_phone_empty));
				return false;
			case 2:
				showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
				return false;
		}
		
		return true;
	}
	
	/** 验证短信验证码格式 **/
	private boolean checkCode(String smsCode)
	{
		// An empty code is rejected before SmsCodeCheck runs. Any nonzero SmsCodeCheck result is
		// reported as an incorrect code.
		if (TextUtils.isEmpty(smsCode))
		{
			showToastShort(getString(R.string.register_sms_validate));
			return false;
		}
		
		int result = SmsCodeCheck.check(smsCode);
		
		if (result != 0)
		{
			showToastShort(getString(R.string.register_valphone_smscode_error));
			return false;
		}
		
		return true;
	}
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.modify_account_valid);

	}

	@Override
	public void initUI() {
		
		txt_validate_phone  = (EditText) findViewById(R.id.txt_validate_phone);
		txt_register_validate_smscode  = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
		btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
		btn_get_smscode.setOnClickListener(this);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText(getString(R.string.register_sms_title));
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_submit_next  = (Button) findViewById(R.id.btn_submit_next);
		btn_submit_next.setOnClickListener(this);
		
		txt_validate_phone.setText(myuser.getUserInfo().getMobile());
		txt_validate_phone.setEnabled(false);
	}

	@Override
	public void initData() {
		// The countdown runs 60000 ms in total with 1000 ms ticks, so the button label updates
		// once per second.
		timer = new MyTimerUtil(60 * 1000, 1000);
		
		Bundle extras = getIntent().getExtras();
		// Both values come from the launching intent's extras. getLong yields 0 when the sub-order
		// id is missing.
		ord_ids = extras.getString("MOBILE_OIL_ORDER_IDS");
		slave_id = extras.getLong("MOBILE_OIL_SLAVE_IDS");
	}
	
	/** 倒计时 **/
	private class MyTimerUtil extends TimerUtil
	{
		public MyTimerUtil(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Each tick disables the button and replaces {count} with the whole seconds left, so
			// 59400 ms shows 59.
			btn_get_smscode.setEnabled(false);
			btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}", (millisUntilFinished / 1000) + ""));
		}
		
		@Override
		public void onFinish()
		{
			// When the countdown ends, the original label returns and the button is enabled again.
			btn_get_smscode.setText(R.string.register_get_smscode);
			btn_get_smscode.setEnabled(true);
		}
		
	}
	
	private SmsReciver mSmsReciver;
	
	private void initListener()
	{
		// The null check keeps repeated onResume calls from registering a second receiver. onStop
		// unregisters the receiver and clears the field, so the next onResume registers it afresh.
		if (mSmsReciver == null)
		{
			mSmsReciver = new SmsReciver();
			IntentFilter intFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
			
			// Integer.MAX_VALUE asks for the highest priority among receivers of this ordered SMS
			// broadcast.
			intFilter.setPriority(Integer.MAX_VALUE);
			registerReceiver(mSmsReciver, intFilter);
			mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener()
			{
				@Override
				public void onReceived(String message)
				{
					// Whatever text the receiver passes is placed in the code field as is, and
					// submission still goes through checkCode.
					txt_register_validate_smscode.setText(message);
				}
			});
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		initListener();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (mSmsReciver != null)
		{
			unregisterReceiver(mSmsReciver);
			mSmsReciver = null;
		}
	}
}
