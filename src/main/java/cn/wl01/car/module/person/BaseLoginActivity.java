/*
 * Drives vehicle-account login for subclasses that supply the entered plate number through
 * getLoginUserName. A login-button click validates the plate and password, then sends a
 * LoginRequest through ClientAPI with LoginHttpRequestCallback. The callback stores the returned
 * user, broadcasts the login, and opens HomeActivity after one second. Error codes are routed to
 * toasts or to dialogs built by createDialog, which lead to registration or password reset. The
 * popDialog shown when the request is sent is hidden in the callback's onFinish.
 */
package cn.wl01.car.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.HomeActivity;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.LoginRequest;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.util.SystemUtils;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.UserInfo;

import com.brimerio.ghy.vhc.R;

public abstract class BaseLoginActivity extends BaseActivity implements OnClickListener, TextChangedListener {

	protected ClearEditText edt_car;
	protected PassWordEditText pwedt_password;
	private Button fbtn_login;// 账号登录
	protected View bn_back;
	public final static String LOGIN_SUCCESS_ACTION = "com.brimerio.ghy.vhc.login.success";
	private String userName;
	/**
	 * Dialog ids passed to createDialog: an unregistered account versus repeated password
	 * failures.
	 */
	private final int ACCOUNT_ERROR = 0x01;
	private final int PASSWORD_ERROR = 0x02;
	private TextView tv_getPassword;
	@Override
	public void initUI() {
		pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
		fbtn_login = (Button) findViewById(R.id.fbtn_login);
		fbtn_login.setOnClickListener(this);
		pwedt_password.setTextChangedListener(this);
		tv_getPassword = (TextView) findViewById(R.id.tv_getPassword);
		// Opens ModPwdActivity with modPwdTag 0. The password dialogs below start it without this
		// extra.
		tv_getPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data=new Bundle();
				data.putInt("modPwdTag", 0);
				startActivity(ModPwdActivity.class, data);
			}
		});

	}

	/**
	 * bn_back is never assigned in this class, so a subclass must set it before calling this.
	 */
	protected void setBtnBackStatus(boolean is_show_back) {
		if (is_show_back) {
			bn_back.setVisibility(View.VISIBLE);
		} else {
			bn_back.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
	}

	/*
	 * 获取用户输入的车牌号码
	 */
	public abstract String getLoginUserName();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fbtn_login:// 账号登录
			// The plate is stored in a field because the async success callback later saves it as
			// the car number.
			userName = getLoginUserName();
			String password = pwedt_password.getText().toString().trim();

			if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5}$", userName)) {
				showToastLong(getString(R.string.login_error_carno));// 车牌号码有误
			} else if (TextUtils.isEmpty(password)) {
				showToastLong(getString(R.string.please_input_password));// 请输入密码
			} else {
				// Besides the credentials, sends the local address, "OS version;device model" and
				// the app version name.
				LoginRequest request = new LoginRequest(userName, password, SystemUtils.getLocalAddress(),
						SystemUtils.getOSVersion() + ";" + SystemUtils.getDeviceModel(),
						SystemUtils.getVersionName(this));
				ClientAPI.requestAPIServer(this, request.getMap(), new LoginHttpRequestCallback());
				popDialog.show(this);
			}

			break;
		// initUI registers this activity only on the login button, so these other ids react only
		// if a subclass hooks them to this listener.
		case R.id.btn_register:// 注册
			startActivity(RegisterNewActivity.class);
			break;
		case R.id.bn_back:
			iActManage.finishActivity(IActivityManager.getCurrentAct());
			break;
		case R.id.register_accout:
			startActivity(RegisterNewActivity.class);
			break;
		case R.id.btn_jump:
			Bundle data = new Bundle();
			data.putBoolean("is_show_back", true);
			startActivity(LoginNoAccountActivity.class, data);
			break;
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(IActivityManager.getCurrentAct());
			break;

		default:
			break;
		}
	}
	
	/**
	 * Failure count reported by the server with code 1006. The dialog turns it into remaining
	 * tries as 5 minus this value.
	 */
	private int passwordErrorNum;
	private void createDialog(int id) {
		switch (id) {
		case ACCOUNT_ERROR:
			showConfirmDialog(getString(R.string.dlg_msg_notused),
					getString(R.string.dlg_msg_regaccount), new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							hideDialog();
							// 保存账户
							String carNo = getLoginUserName();
							SavaFillMsgDao sdbObject = new SavaFillMsgDao( mApplication);
							sdbObject.delWidgets("regist");
							// Splits a 7-character plate into its last five characters, its first
							// character and its second letter. These prefill the registration form
							// after the old "regist" data is cleared.
							RegisterNewActivity.saveSData(sdbObject, pwedt_password.getText().toString(), carNo
									.substring(2, 7), carNo.substring(0, 1), carNo.substring(1, 2));
							startActivity(RegisterNewActivity.class);
						}
					});
			break;
		case PASSWORD_ERROR:
			showConfirmDialog(getString(R.string.password_error), getString(R.string.dlg_password_msg_error).replace(
					"{count}", ""+(5-passwordErrorNum)), new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideDialog();
					startActivity(ModPwdActivity.class);
				}
			});
			break;

		default:
			break;
		}
	}

	class LoginHttpRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			// 请求完成后的回调
			popDialog.hide();
		}

		@Override
		public void onSuccess(String response) {
			try {
				
				BaseResponse userResponse = new BaseResponse(response);
				if (userResponse.getFlag()) {
					if (userResponse.getCode() == 200) {
						// 登录成功
						ClientAPI.setCurrentToken(BaseLoginActivity.this, "");
						UserInfo info = userResponse.getObj(UserInfo.class);

						MyUserManager.getInstance(BaseLoginActivity.this).setLoginUserInfo(info);
						kvUser.setVhcId(info.getVhcId());
						kvUser.saveCarNo(userName);
						
						// Navigation waits 1000 ms, but both broadcasts below are sent at once, so
						// receivers hear of the login before HomeActivity starts.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								System.out.println(Thread.currentThread());
								Bundle data = new Bundle();
								data.putBoolean("autologin", false);
								startActivity(HomeActivity.class,data);
								iActManage.finishActivity(BaseLoginActivity.this);
							}
						}, 1000);
						Intent intent = new Intent();
						intent.setAction(LOGIN_SUCCESS_ACTION);
						sendBroadcast(intent);
						//发送推送ACK广播
						Intent intent2=new Intent();
						intent2.setAction("cn.wl01.car.receiver.ACK");
						sendBroadcast(intent2);
					} else {

						showToastShort(userResponse.getDescription());
					}
				} else {
					if (userResponse.getCode() == 1005) {// 用户可能未注册
						createDialog(ACCOUNT_ERROR);
						return;
					} 
					if (userResponse.getCode() == 1006) {// 用户密码错误
						// A non-numeric data value throws here and ends in the catch's "Exception"
						// toast.
						passwordErrorNum = Integer.parseInt(userResponse.getData());
						if (passwordErrorNum < 3) {
							showToastLong(getString(R.string.password_error));
							return;
						} else if (passwordErrorNum >= 3 && passwordErrorNum <= 5) {
							createDialog(PASSWORD_ERROR);
							return;
						}

					}
					if (userResponse.getCode() == 1007) {// 手机密码锁定
						showConfirmDialog(getString(R.string.password_error), getString(R.string.dlg_password_mob_lock),
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										hideDialog();
										startActivity(ModPwdActivity.class);
									}
								});
						return;
					}
					showToastLong(userResponse.getDescription());
				}
			} catch (Exception e) {
				// Any parse or lookup error is shown to the user as a toast rather than
				// propagated.
				showToastLong("Exception" + e.getMessage());
			}

		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg);
		}

	}
}
