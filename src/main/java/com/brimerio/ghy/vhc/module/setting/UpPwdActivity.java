/*
 * Lets the signed-in user change their password. The confirm button checks the two fields locally,
 * then sends the user id, old password and new password through ClientAPI. UpdRequestCallback
 * turns the server's answer into a toast and closes the page only when the change succeeded. The
 * progress dialog is shown when the request starts and hidden on finish, success and failure.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.UpdatePwdRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.entity.BaseResponse;

public class UpPwdActivity extends BaseActivity {

	private TextView tv_title_bar_title;
	private ImageView iv_title_bar_cancel;
	private PassWordEditText txt_newpassword, txt_oldpassword;
	private Button btn_confirm;

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		String newpwd = "";
		String oldpwd = "";
		switch (v.getId()) {
			case R.id.btn_confirm:
				oldpwd = txt_oldpassword.getText().toString();
				newpwd = txt_newpassword.getText().toString();
				// The checks run in this order, so a bad new password is reported before an empty
				// old one. The new password must be 8 to 20 letters, digits or underscores, so
				// "abc_1234" passes and "abc-1234" fails.
				if (!RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", newpwd)) {
					showToastShort(getString(R.string.register_dlg_tishi_msg_psw_required));
					return;
				}
				if (TextUtils.isEmpty(oldpwd)) {
					showToastLong(getString(R.string.register_dlg_tishi_msg_psw_empty));
					return;
				}
				// Only exact equality is rejected, so a new password that differs only in case is
				// still sent.
				if (oldpwd.equals(newpwd)){
					showToastShort(getString(R.string.uppwd_error_same_password));
					return;
				}
				// Concatenating with an empty string turns the id into the string the request
				// takes.
				String userID = "" + myuser.getUserInfo().getUserId();
				UpdatePwdRequest requestfw = new UpdatePwdRequest(userID, oldpwd, newpwd);
				ClientAPI.requestAPIServer(this, requestfw.getMap(), new UpdRequestCallback());
				break;
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(IActivityManager.getCurrentAct());
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts a fresh task that opens the keyboard on the old password field after
		// one second, so returning to the page opens it again.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				KeyBoardUtils.openKeybord(txt_oldpassword, UpPwdActivity.this);
			}
		}, 1000);
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_up_pwd);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		txt_oldpassword = (PassWordEditText) findViewById(R.id.txt_oldpassword);
		txt_newpassword = (PassWordEditText) findViewById(R.id.txt_newpassword);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
	}

	@Override
	public void initData() {
		// This uses the views bound in initUI, so it only works after initUI has run.
		tv_title_bar_title.setText(R.string.uppwd_title);
		iv_title_bar_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}

	class UpdRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String json) {
			popDialog.hide();

			BaseResponse baseRes = new BaseResponse(json);
			// With a true flag and code 200, data is parsed with Boolean.valueOf, so only the text
			// "true" (in any case) counts as success. A true flag with any other code shows
			// nothing.
			if (baseRes.getFlag()) {
				if (baseRes.getCode() == 200) {
					Boolean res = Boolean.valueOf(baseRes.getData());
					if (res) {
						iActManage.finishActivity(IActivityManager.getCurrentAct());
						showToastShort(getString(R.string.uppwd_success_password));
					} else {
						showToastShort(getString(R.string.uppwd_fail_password));
					}
				}
			} else {
				if (baseRes.getCode() == 1001){// 原密码错误
					showToastShort(getString(R.string.uppwd_fail_oldpassword));
				}else {
					// Any other code with a false flag falls back to the generic failure message.
					showToastShort(getString(R.string.uppwd_fail_password));
				}
			}
		}

		@Override
		public void onFailure(int errorCode, String msg) {
			popDialog.hide();

			// Shows the failure text followed by its code, so msg "timeout" with code 500 gives
			// "timeout(500)".
			showToastShort(msg + "(" + errorCode + ")");
		}

	}
}
