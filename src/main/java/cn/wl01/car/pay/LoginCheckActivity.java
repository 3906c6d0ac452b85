/*
 * Asks the logged-in user to re-enter the password before the bank-account flow. The name comes
 * from myuser, and the password, local address, OS version joined with the device model, and app
 * version name go into a LoginRequest. A success reply starts LoginCheckValActivity for SMS
 * verification. A 1006 reply carries the wrong-attempt count in its data, which decides between a
 * plain toast, a dialog offering the password change screen, or the server's description.
 */
package cn.wl01.car.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.LoginRequest;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.SystemUtils;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.person.ModPwdActivity;

import com.brimerio.ghy.vhc.R;

public class LoginCheckActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Wrong-password count last reported by the server; createDialog reads it to work out how many
	 * attempts are left.
	 */
	private int passwordErrorNum;

	protected PassWordEditText pwedt_password;
	private Button btn_login;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Trimmed before the empty check, so spaces alone are refused without any request.
			String password = pwedt_password.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				showToastLong(getString(R.string.please_input_password));
			} else {
				// 请求登录
				LoginRequest reuqest = new LoginRequest(myuser.getUserInfo().getName(),
						password,
						SystemUtils.getLocalAddress(),
						SystemUtils.getOSVersion() + ";" + SystemUtils.getDeviceModel(),
						SystemUtils.getVersionName(LoginCheckActivity.this));

				ClientAPI.requestAPIServer(LoginCheckActivity.this, reuqest.getMap(), new LoginHttpRequestCallback());
			}
			break;
		case R.id.tv_title_bar_cancel:
			// Finishes whatever activity IActivityManager reports as current rather than this
			// instance directly.
			iActManage.finishActivity(IActivityManager.getCurrentAct());
			break;
		default:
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
		Button tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
		tv_title_bar_title.setText(getString(R.string.order_bank_login_title));
		tv_title_bar_cancel.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_check);
	}

	class LoginHttpRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		public LoginHttpRequestCallback() {

		}

		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			try {
				BaseResponse userResponse = new BaseResponse(response);
				// A true flag with a code other than 200 is treated as a failure and shows the
				// server's description.
				if (userResponse.getFlag()) {
					if (userResponse.getCode() == 200) {
						// 登录成功
						startActivity(LoginCheckValActivity.class);
					}else{
						// 登录失败
						showToastShort(userResponse.getDescription());
					}
				} else if (userResponse.getCode() == 1006) {
					// 密码错误
					passwordErrorNum = Integer.parseInt(userResponse.getData());
					// Counts 0 to 2 show only a toast, 3 to 5 open the dialog, and above 5 show
					// the server's description. Non-numeric data makes parseInt throw, which lands
					// in the catch below.
					if (passwordErrorNum < 3) {
						showToastLong(getString(R.string.password_error));
					} else if (passwordErrorNum >= 3 && passwordErrorNum <= 5) {
						createDialog();
					} else {
						showToastLong(userResponse.getDescription());
					}
				} else if (userResponse.getCode() == 1007) {
					showToastLong(userResponse.getDescription());
				} else {
					showToastLong(userResponse.getDescription());
				}
			} catch (Exception e) {
				// Any exception while handling the reply, including a bad count, is shown as a
				// toast instead of escaping the callback.
				showToastLong("Exception" + e.getMessage());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg);
		}
	}

	private void createDialog() {
		// The {count} placeholder gets 5 minus the error count, so 3 errors show 2 and 5 errors
		// show 0. The confirm button hides the dialog and opens ModPwdActivity.
		showConfirmDialog(getString(R.string.password_error), getString(R.string.dlg_password_msg_error).replace("{count}", 5 - passwordErrorNum + ""), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
				startActivity(ModPwdActivity.class);
			}
		});

	}
}
