/*
 * Asks for the user's password before card editing opens. initData takes the card id from the
 * starting intent. The login button passes that id in a fresh bundle to BaseLoginManager.toLogin,
 * together with the logged-in user's name and the typed password, with EditBankInfoActivity as the
 * target. The forgot-password link opens ModPWDValidateActivity with the user's mobile number,
 * name and sms tag 1.
 */
package cn.wl01.car.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.engine.BaseLoginManager;
import cn.wl01.car.entity.BankItemInfo;

import com.brimerio.ghy.vhc.R;

public class BankModLogin extends BaseActivity {

	private Button btn_login;
	private Button tv_title_bar_cancel;
	private TextView tv_title_bar_title;
	private PassWordEditText pwedt_password;
	private BaseLoginManager loginManager;
	private String ebank_id =null;
	BankItemInfo bankItemInfo =null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			
			Bundle mbundle = new Bundle();
			mbundle.putString("ebank_id", ebank_id);
			// The second argument is an empty string, and the name comes from myuser, so a
			// logged-in user must be present.
			loginManager.toLogin(EditBankInfoActivity.class, "", myuser.getUserInfo().getName(), pwedt_password.getText().toString(), mbundle);
			break;
		case R.id.tv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		}
	}

	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.activity_bank_mod_login);
	}

	@Override
	public void initUI() {
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
		pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
		tv_title_bar_title.setText(getString(R.string.bank_mod_login_title));
		tv_title_bar_cancel.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		loginManager = new BaseLoginManager(this);

		findViewById(R.id.tv_getPassword).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle mBundle = new Bundle();
						// The mobile number goes under "user" and the user's name under "carNo".
						mBundle.putString(
								"user",
								BankModLogin.this.myuser.getUserInfo()
										.getMobile());
						mBundle.putString("carNo",BankModLogin.this.myuser
										.getUserInfo().getName());
						mBundle.putInt("smstag", 1);
						BankModLogin.this.startActivity(
								ModPWDValidateActivity.class, mBundle);
					}
				});
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		// ebank_id is null when the list's add button started this screen, since that path passes
		// no id.
		ebank_id = bundle.getString("ebank_id");
		bankItemInfo = (BankItemInfo) bundle.getSerializable("ebank_info");
	}

}
