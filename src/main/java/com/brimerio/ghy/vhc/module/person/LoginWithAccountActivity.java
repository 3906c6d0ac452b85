/*
 * Login screen for a returning user: the last car number saved in KVUsers fills tv_lastusername,
 * and that field's text is the login name. If no number is saved, initData finishes this screen
 * and opens LoginNoAccountActivity with the same extras. On each resume a "carNo" extra can
 * replace the filled value, and it and "is_show_back" set the back-button state. initUI sets the
 * field icons, the button listeners and the bold tel: link on the last ten characters of the phone
 * label.
 */
package com.brimerio.ghy.vhc.module.person;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;

/**
 * 有账号
 * 
 * */
public class LoginWithAccountActivity extends BaseLoginActivity implements
		View.OnClickListener {

	private EditText tv_lastusername;
	private TextView register_accout;
	private TextView btn_jump;
	private TextView tv_login_phone;
	@Override
	public void onTextChanged(int flag) {
	}

	@Override
	public void initUI() {
		super.initUI();
		tv_lastusername = (EditText) findViewById(R.id.tv_lastusername);
		Drawable drawablecarNo = ContextCompat.getDrawable(this, 
				R.drawable.login_carnum);
		// The car icon is 60x51 pixels and becomes the only drawable; top, right and bottom are
		// set to null.
		drawablecarNo.setBounds(0, 0, 60, 51);
		tv_lastusername.setCompoundDrawables(drawablecarNo, null, null, null);
		Drawable drawablepwd = ContextCompat.getDrawable(this,
				R.drawable.login_pwd);
		drawablepwd.setBounds(0, 0, 60, 60);
		// Only the left drawable is replaced; the password field's other drawables are kept.
		pwedt_password.setCompoundDrawables(drawablepwd,
				pwedt_password.getCompoundDrawables()[1],
				pwedt_password.getCompoundDrawables()[2],
				pwedt_password.getCompoundDrawables()[3]);
		btn_jump = (TextView) findViewById(R.id.btn_jump);
		btn_jump.setOnClickListener(this);
		register_accout = (TextView) findViewById(R.id.register_accout);
		register_accout.setOnClickListener(this);
	
		bn_back = findViewById(R.id.bn_back);
		bn_back.setOnClickListener(this);
		tv_login_phone = (TextView) findViewById(R.id.tv_login_phone);
		// 末尾10位号码加粗并设为可拨打链接
		int len=tv_login_phone.getText().toString().length();
		SpannableString spannableString=new SpannableString(tv_login_phone.getText().toString());
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(span, len - 10, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same bold, tappable ending as on the no-account screen, covering [len-10, len).
        spannableString.setSpan(new URLSpan("tel:4000000000"),len - 10, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_login_phone.setText(spannableString);
		tv_login_phone.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void initData() {
		super.initData();
		KVUsers user = new KVUsers(this);
		String lastM = user.getCarNo();
		tv_lastusername.setText(lastM);
		// finish() runs first so this screen closes, and the intent's extras are passed on so the
		// replacement screen gets the same options.
		if (TextUtils.isEmpty(lastM)) {
			finish();
			startActivity(LoginNoAccountActivity.class,getIntent().getExtras());
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_with_account);
	}

	@Override
	public String getLoginUserName() {
		return tv_lastusername.getText().toString();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a "carNo" extra replaces the value initData loaded.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			if(!TextUtils.isEmpty(bundle.getString("carNo"))){
				tv_lastusername.setText(bundle.getString("carNo"));
				// A carNo extra sets the back status to false, but "is_show_back" is checked
				// afterwards, so when true it sets it back to true.
				setBtnBackStatus(false);
			}
			if(bundle.getBoolean("is_show_back")){
				setBtnBackStatus(true);
			}
		}
	}

}
