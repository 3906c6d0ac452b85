/*
 * Login screen for a user with no saved account: the user types a car number into carno, and
 * getLoginUserName returns it to the base login class. initUI adds a password icon and the
 * register and back buttons to the base setup, and hides the logo while carno has focus. It also
 * makes the last ten characters of the phone label bold and tappable as a tel: link.
 */
package com.brimerio.ghy.vhc.module.person;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.widget.ClearEditText3;

/**
 * 没有账号
 * 
 */
public class LoginNoAccountActivity extends BaseLoginActivity {

	private ClearEditText3 carno; 
	private TextView btn_register, tv_login_phone;
	private LinearLayout mlogoLay;

	@Override
	public void onTextChanged(int flag) {
	}

	
	
	@Override
	public String getLoginUserName() {
		// Read by BaseLoginActivity as the login name.
		return carno.getText();
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_no_account2);
	}

	@Override
	public void initUI() {
		super.initUI();
		mlogoLay = (LinearLayout) findViewById(R.id.icon_layout);
		bn_back = findViewById(R.id.bn_back);
		bn_back.setOnClickListener(this);
		Drawable drawablepwd = ContextCompat.getDrawable(this,R.drawable.login_pwd);
		// setCompoundDrawables needs bounds set first; 60x60 fixes the icon size in pixels. Only
		// the left drawable is replaced, and the top, right and bottom ones are kept.
		drawablepwd.setBounds(0, 0, 60, 60);
		pwedt_password.setCompoundDrawables(drawablepwd,
				pwedt_password.getCompoundDrawables()[1],
				pwedt_password.getCompoundDrawables()[2],
				pwedt_password.getCompoundDrawables()[3]);
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		carno = (ClearEditText3) findViewById(R.id.carno);
		// The logo is hidden while the car number field has focus and shown again when focus
		// leaves it.
		carno.setFouceChangeCallback(new ClearEditText3.FocusChangeCallback() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if(hasFocus){
					mlogoLay.setVisibility(View.GONE);
				}else{
					mlogoLay.setVisibility(View.VISIBLE);
				}
			}		
		});
		tv_login_phone = (TextView) findViewById(R.id.tv_login_phone);	
		// 末尾10位号码加粗并设为可拨打链接
		int len=tv_login_phone.getText().toString().length();
		SpannableString spannableString=new SpannableString(tv_login_phone.getText().toString());
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        // The span covers [len-10, len): a 14-character label gets characters 4 through 13 bold
        // and linked.
        spannableString.setSpan(span, len - 10, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("tel:4000000000"),len - 10, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_login_phone.setText(spannableString);
		// LinkMovementMethod makes the URLSpan respond to taps.
		tv_login_phone.setMovementMethod(LinkMovementMethod.getInstance());
	} 

}
