/*
 * Collects a new password for an account whose SMS code was already checked, and submits it
 * together with the userId and smsCode received as intent extras. doing() checks the password
 * format on the device and then sends one ClientAPI.modPassword request. GoServer shows progress
 * and locks the confirm button while the request runs. On a confirmed success it closes this
 * screen, and if no user is logged in (myuser is null) it first replaces any open login screens
 * with LoginWithAccountActivity, passing the car number.
 */
package cn.wl01.car.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.widget.ClearEditText2;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.person.LoginNoAccountActivity;
import cn.wl01.car.module.person.LoginWithAccountActivity;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public class ModPWDActivity extends BaseActivity implements
		TextChangedListener {
	/** 填写车牌号码 */
	private ClearEditText2 carno;
	private Button fbtn_regist;
	private PassWordEditText pwedt_password;
	private Map<String, Object> parMap;
	private LinearLayout ll_phone_num;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel;
	private final int CALLBACK_STATUS_A = 1;
	private final int CALLBACK_STATUS_B = 2;
	private final int CALLBACK_STATUS_C = 3;
	private String mobile;
	/**
	 * ConfirmClick compares its type with this value and requests a new SMS code only when they
	 * match.
	 */
	private final int DIALOG_OK_SENDSMSCODE = 1;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mod_pwd);
	 
	}

	@Override
	public void initUI() {
		// 绑定界面控件
		carno = (ClearEditText2) findViewById(R.id.carno);
		pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
		ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);
		fbtn_regist = (Button) findViewById(R.id.btn_mod_pwd);

		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);

		fbtn_regist.setText("确定");
		tv_title_bar_title.setText("设置新密码");
		// false shows the password field and hides the phone-number row, so the screen opens in
		// password-entry mode.
		showPhone(false);
		// The button stays off until initData finds extras or the car-number field reaches 7
		// characters.
		fbtn_regist.setEnabled(false);
		carno.setTextChangedListener(new CarEdtChange());
		fbtn_regist.setOnClickListener(this);
		tv_title_bar_cancel.setOnClickListener(this);

	}

	/**
	 * These defaults hold only when the activity starts without extras; initData replaces them
	 * from the bundle.
	 */
	private String userId = "0";
	private String smsCode = "";
	/**
	 * ConfirmClick measures the resend window from this time; with the starting value 0 the window
	 * has already passed.
	 */
	private long receiverCodeTime = 0L;

	@Override
	public void initData() {
		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			userId = data.getString("userId");
			smsCode = data.getString("smsCode");
			// Any extras enable the button, because userId and smsCode are the values doing()
			// sends with the new password.
			fbtn_regist.setEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mod_pwd:
			doing();
			break;
		case R.id.tv_title_bar_cancel:
			// Closing goes through the activity manager so it also drops this screen from its
			// tracking.
			this.iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置按钮是否可以点击
	 */
	private void setBtnStatus() {
		// Seven characters is the threshold: 6 characters leave the button disabled and 7 enable
		// it.
		if (carno.getText().length() >= 7) {
			fbtn_regist.setEnabled(true);
		} else {
			fbtn_regist.setEnabled(false);
		}
	}

	private void showPhone(boolean yes) {
		if (yes) {
			pwedt_password.setVisibility(View.GONE);
			ll_phone_num.setVisibility(View.VISIBLE);
		} else {
			pwedt_password.setVisibility(View.VISIBLE);
			ll_phone_num.setVisibility(View.GONE);
		}
	}

	/**
	 * 提交数据
	 */
	private void doing() {

		// Only 8 to 20 letters, digits or underscores pass. For example "abc_1234" passes, while
		// "abc123" (too short) and "abc 12345" (contains a space) show the tip dialog.
		if (!RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$",
				pwedt_password.getText().toString())) {
			showTiShiDialog(getString(R.string.operate_failed),
					getString(R.string.register_dlg_tishi_msg_psw_required));
			return;
		}

		// A fresh map on each submit keeps parameters from an earlier request out of this one.
		parMap = new HashMap<String, Object>();
		parMap.put("userId", userId);
		parMap.put("smsCode", smsCode);
		parMap.put("newPassword", pwedt_password.getText().toString());
		ClientAPI.modPassword(iActManage.getCurrentAct(), parMap,new GoServer());
		return;
	}

	/**
	 * 验证码点击事件
	 */
	private class ConfirmClick implements View.OnClickListener {
		// 1:表示是否重新发送验证码
		private int type = 0;

		public ConfirmClick(int TYPES) {
			type = TYPES;
		}

		@Override
		public void onClick(View v) {
			if (type == DIALOG_OK_SENDSMSCODE) {
				// 判断是否过快发送短信验证
				long currentTime = System.currentTimeMillis();
				// 120 * 1000 ms is 120 seconds. A tap 90 seconds after receiverCodeTime shows the
				// too-fast toast, while one at 130 seconds sends the request.
				if (currentTime - receiverCodeTime < (120 * 1000)) {
					// 发送太频繁
					showToastLong(getString(R.string.register_dlg_tishi_msg_toofast));
				} else {
					parMap = new HashMap<String, Object>();
					parMap.put("carNo", carno.getText());
					ClientAPI.sendSmsCode(iActManage.getCurrentAct(), parMap,
							new GoServer());
				}
			}
		}
	}

	private class CarEdtChange implements TextChangedListener {

		@Override
		public void onTextChanged(int viewId) {
			setBtnStatus();
		}
	}

	private class CancelClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 关闭对话框
			if (tish_dialog != null)
				tish_dialog.dismiss();
		}
	}

	private class GoServer implements ClientAPIAbstract.MyHttpRequestCallback {
		private int callback_tag = CALLBACK_STATUS_A;

		@Override
		public void onStart() {
			// Disabling the button blocks a second submit while the request runs; onFinish shows
			// it again.
			popDialog.show(ModPWDActivity.this);
			fbtn_regist.setEnabled(false);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			fbtn_regist.setEnabled(true);
		}

		@Override
		public void onSuccess(String response) {
			// Success needs three things: flag true, code 200, and data that Boolean.valueOf reads
			// as true. Any other data, including null, gives false and falls through to the
			// failure dialog.
			BaseResponse reobj = new BaseResponse(response);
			if(reobj.getFlag()){
				if(reobj.getCode()==200){
					boolean isused = Boolean.valueOf(reobj.getData());
					if(isused){
						showToastShort(getString(R.string.modpwd_set_sucess));
						//直接修改密码，不登录
						if(myuser==null){ 
							Bundle data =new Bundle();
							data.putString("carNo", carno.getText());
							iActManage.finishActivity(LoginWithAccountActivity.class);
							iActManage.finishActivity(LoginNoAccountActivity.class);
							startActivity(LoginWithAccountActivity.class,data) ;
						}
						iActManage.finishActivity(ModPWDActivity.this) ;
						return;//成功
					}
				} 
			}  
			showTiShiDialog(getString(R.string.operate_failed),reobj.getDescription());
		}

		@Override
		public void onFailure(int code, String msg) {
			// The transport error is shown with its code in parentheses; for example msg "timeout"
			// with code 500 reads "timeout(500)".
			showTiShiDialog(getString(R.string.operate_failed),
						msg + "(" + code + ")");
		}
	}
}
