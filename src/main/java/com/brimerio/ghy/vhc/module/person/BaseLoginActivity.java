/*
 * Shared login screen: it checks a user name supplied by the subclass and a password, sends a
 * login request, and acts on the server's answer. On success it stores the returned UserInfo and
 * vhcId and saves the name. One second later it either just finishes, when started with comefrom
 * "from_share", or opens HomeActivity and then finishes. Server codes 1005, 1006 and 1007 lead to
 * specific dialogs or toasts; any other failure shows the server description. The subclass's
 * layout must contain the views initUI looks up, since their listeners are set without null
 * checks.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.LoginRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.util.SystemUtils;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;

/**
 * 登录基类
 */
public abstract class BaseLoginActivity extends BaseActivity implements View.OnClickListener, TextChangedListener {
	protected PassWordEditText pwedt_password;

	protected ClearEditText edt_car;

	/**
	 * Not assigned here, so a subclass must set it before setBtnBackStatus is called.
	 */
	protected View bn_back;

	public static final String LOGIN_SUCCESS_ACTION = "com.brimerio.ghy.vhc.login.success";

	private Button fbtn_login;

	/**
	 * Count taken from the server's data for code 1006; it chooses between a toast and a dialog
	 * and fills the remaining-tries text.
	 */
	private int passwordErrorNum;

	private final int ACCOUNT_ERROR = 1;

	private final int PASSWORD_ERROR = 2;
	/**
	 * Captured at submit time, so the success callback saves the same name that was sent.
	 */
	private String userName;
	private TextView tv_getPassword;


	@Override
	public void initUI() {
		pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
		fbtn_login = (Button) findViewById(R.id.fbtn_login);
		fbtn_login.setOnClickListener(this);
		pwedt_password.setTextChangedListener(this);
		tv_getPassword = (TextView) findViewById(R.id.tv_getPassword);
		tv_getPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ClickUtils.isFastClick())return;
				Bundle bundle=new Bundle();
				bundle.putInt("modPwdTag",0);
				startActivity(ModPwdActivity.class,bundle);
			}
		});
	}

	/**
	 * 设置标题返回按钮是否显示
	 * 
	 * @param flag
	 */
	protected void setBtnBackStatus(boolean flag) {
		bn_back.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View arg0) {
		if(ClickUtils.isFastClick())return;
		int id = arg0.getId();
		if (id == R.id.bn_back) {

			iActManage.finishActivity(IActivityManager.getCurrentAct());

		} else if (id == R.id.btn_jump) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_show_back", true);
			// Forwards the extras this screen was started with; Bundle.getString returns null for
			// values that are not strings, so those arrive as null.
			Bundle intentBundle = getIntent().getExtras();
			if (intentBundle != null) {

				for (String key : intentBundle.keySet()) {
					bundle.putString(key, intentBundle.getString(key));
				}
			}
			startActivity(LoginNoAccountActivity.class, bundle);

		} else if (id == R.id.btn_register) {
			startActivity(RegisterNewActivity.class);
		} else if (id == R.id.register_accout) {
			startActivity(RegisterNewActivity.class);
		} else if (id == R.id.iv_title_bar_cancel) {
			iActManage.finishActivity(IActivityManager.getCurrentAct());
		} else if (id == R.id.fbtn_login) {
			userName = getLoginUserName();
			String password = pwedt_password.getText().toString().trim();
			// The name must be one CJK character, one Latin letter, then 5 or 6 letters or digits,
			// so 7 or 8 characters in all.
			if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5,6}$", userName)) {
				showToastLong(getString(R.string.login_error_carno));
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showToastLong(getString(R.string.please_input_password));
				return;
			}
			String marking = SystemUtils.getLocalAddress();
			String appVersionDesc = SystemUtils.getOSVersion() + ";" + SystemUtils.getDeviceModel();
			String appVersion = SystemUtils.getVersionName(this);
			ClientAPI.requestAPIServer(this, new LoginRequest(userName, password, marking, appVersionDesc, appVersion).getMap(), new LoginHttpRequestCallback());
			// The progress dialog shown here is hidden in the callback's onFinish.
			popDialog.show(BaseLoginActivity.this);
		}
	}

	/**
	 * 获取登录用户名 子类实现
	 * 
	 * @return
	 */
	public abstract String getLoginUserName();

	class LoginHttpRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(String text) {
			try {

				BaseResponse baseResponse = new BaseResponse(text);
				if (baseResponse.getFlag()) {
					// Sets the stored token to an empty string before saving the new user.
					ClientAPI.setCurrentToken(BaseLoginActivity.this, "");

					UserInfo info = baseResponse.getObj(UserInfo.class);
					MyUserManager.getInstance(BaseLoginActivity.this).setLoginUserInfo(info);
					boolean b = kvUser.setVhcId(info.getVhcId());
					L.i("vhcId保存" + (b ? "成功" : "失败"));
					kvUser.saveCarNo(userName);
					// Navigation waits one second after the user data has been stored.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Bundle bundle = getIntent().getExtras();
							if(bundle!=null){
								if ("from_share".equals(bundle.getString("comefrom"))) {//分享订单登录
									String orderid=bundle.getString("orderid");
									shareLoginSuccess(orderid);
								}else {
									comLoginSuccess();
								}
							}else {
								comLoginSuccess();
							}
						}
					},1000);
				} else {
					if(baseResponse.getCode()==1005){
						createDialog(ACCOUNT_ERROR);
						return;
					}else if(baseResponse.getCode()==1006){
						// The data field must parse as an integer; if it does not, the exception
						// is caught below and shown as a toast.
						passwordErrorNum = Integer.parseInt(baseResponse.getData());
						// For example, 2 shows a plain toast and 4 opens the dialog. Values above
						// 5 match no branch and fall through to the description toast.
						if (passwordErrorNum < 3) {
							showToastLong(getString(R.string.password_error));
							return;
						}else if (passwordErrorNum>=3&&passwordErrorNum<=5){
							createDialog(PASSWORD_ERROR);
							return;
						}
					}else if(baseResponse.getCode()==1007){
						showConfirmDialog(getString(R.string.password_error), getString(R.string.dlg_password_mob_lock), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideDialog();
								startActivity(ModPwdActivity.class);
							}
						});
						return;
					}
					showToastLong(baseResponse.getDescription());
				}
			} catch (Exception e) {
				// Catches any failure while handling the reply, such as a bad number in the data
				// or a problem while saving, and shows its message.
				showToastLong("Exception" + e.getMessage());
			}
		}

		@Override
		public void onFailure(int errno, String strMsg) {
			showToastLong(strMsg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

	}

	/**
	 * 根据错误类型弹出对话框
	 * 
	 * @param errorID
	 */
	private void createDialog(int errorID) {
		switch (errorID) {
		case ACCOUNT_ERROR:
			showConfirmDialog(getString(R.string.dlg_msg_notused), getString(R.string.dlg_msg_regaccount), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					hideDialog();
					String carNo = getLoginUserName();
					// Clears the saved "regist" entries, then passes the typed password and name
					// to RegisterNewActivity.saveSData before opening registration.
					SavaFillMsgDao saveFillMsg = new SavaFillMsgDao(mApplication);
					saveFillMsg.delWidgets("regist");
					RegisterNewActivity.saveSData(saveFillMsg,
							pwedt_password.getText().toString(), carNo);
					startActivity(RegisterNewActivity.class);
				}
			});
			break;
		case PASSWORD_ERROR:
			showConfirmDialog(getString(R.string.password_error),
					getString(R.string.dlg_password_msg_error).replace("{count}", (5 - passwordErrorNum) + ""),
					new View.OnClickListener() {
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

	@Override
	public void initData() {
	}

  private void comLoginSuccess(){
	  Bundle bundle=new Bundle();
	  // Opens the home screen with autologin set to false, then finishes this login screen.
	  bundle.putBoolean("autologin",false);
	  startActivity(HomeActivity.class,bundle);
	  iActManage.finishActivity(BaseLoginActivity.this);
  }
  private void shareLoginSuccess(String orderid){
	  // Finishes this login screen without opening HomeActivity.
	  iActManage.finishActivity(BaseLoginActivity.this);
  }
}
