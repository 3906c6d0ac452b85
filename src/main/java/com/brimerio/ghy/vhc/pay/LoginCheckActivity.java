/*
 * Asks the logged-in user to re-enter their password before a bank step. A tap on login sends the
 * stored user name, the typed password, the local address, the OS version and device model joined
 * by ";", and the app version. A successful response opens LoginCheckValActivity. For a wrong
 * password the server reports the error count in code 1006: below 3 a toast is shown, and from 3
 * to 5 a dialog offers to change the password.
 */
package com.brimerio.ghy.vhc.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.LoginRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.SystemUtils;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.person.ModPwdActivity;

public class LoginCheckActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The error count as reported by the server's 1006 responses; it is never incremented locally.
	 */
	private int passwordErrorNum;

	protected PassWordEditText pwedt_password;
	private Button btn_login;

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_login:
			// The password is trimmed, and a blank one is rejected before any request.
			String password = pwedt_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				showToastLong(getString(R.string.please_input_password));
				return;
			}
			LoginRequest request = new LoginRequest(myuser.getUserInfo()
					.getName(), password, SystemUtils.getLocalAddress(),
					SystemUtils.getOSVersion() + ";"
							+ SystemUtils.getDeviceModel(), SystemUtils
							.getVersionName(this));
			ClientAPI.requestAPIServer(this, request.getMap(),
					new LoginHttpRequestCallback());

			break;
		case R.id.iv_title_bar_cancel:
			// Closes whatever activity IActivityManager reports as current.
			iActManage.finishActivity(IActivityManager.getCurrentAct());
			break;
		}
	}

	@Override
	public void initUI() {

		pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		TextView tv_lastusername = (TextView) findViewById(R.id.tv_lastusername);
		tv_lastusername.setText(myuser.getUserInfo().getName());

		TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		ImageView iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		tv_title_bar_title.setText(getString(R.string.order_bank_login_title));
		iv_title_bar_cancel.setOnClickListener(this);
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_check);
	}

	@Override
	public void initData() {

	}

	private void createDialog() {
		// The remaining attempts are 5 minus the reported count: 3 errors put 2 in place of
		// {count}, and 5 errors put 0.
		showConfirmDialog(getString(R.string.password_error), getString(
				R.string.dlg_password_msg_error).replace("{count}",
				"" + (5 - passwordErrorNum)), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDialog();
				startActivity(ModPwdActivity.class);

			}
		});
	}

	class LoginHttpRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String paramT) {
			try {
				BaseResponse response = new BaseResponse(paramT);
				// A set flag with any code other than 200 only toasts the description and stops.
				if (response.getFlag()) {
					if (response.getCode() == 200) {
						startActivity(LoginCheckValActivity.class);
						return;
					}
					showToastShort(response.getDescription());
					return;
				}

				if (response.getCode() == 1006) {// 密码输入错误
					// The data field must parse as an integer. If it does not, the exception is
					// caught below and its message is toasted.
					passwordErrorNum = Integer.parseInt(response.getData());
					if (passwordErrorNum < 3) {
						showToastLong(getString(R.string.password_error));
						return;
					} else if (passwordErrorNum >= 3 && passwordErrorNum <= 5) {
						createDialog();
						return;
					}
				}
				if (response.getCode() == 1007) {
					showToastLong(response.getDescription());
				} else {
					showToastLong(response.getDescription());
				}

			} catch (Exception e) {
				showToastLong("Exception" + e.getMessage());
			}
		}

		@Override
		public void onFailure(int errorNum, String errMsg) {
			showToastLong(errMsg);
		}
	}

}
