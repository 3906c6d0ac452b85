/*
 * Account login screen that reads the user name from a clearable input field and hides the logo
 * area while that field has focus, showing it again when focus leaves. Binding of the shared login
 * widgets is left to the superclass initUI, which is called first, before this screen's own title,
 * register link and input field are set up.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.common.widget.ClearEditText3;

import com.brimerio.ghy.vhc.R;

/**
 * 账号登录
 */
public class LoginNoAccountActivity extends BaseLoginActivity {

    private ClearEditText3 carno;
    private TextView tv_title_bar_cancel;
    private TextView tv_title_bar_title;
    private RelativeLayout mlogoLay;

    private TextView btn_register;//注册


    @Override
    public String getLoginUserName() {
        // Supplies the entered user name to the base login flow.
        return carno.getText();
    }


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_no_account1);
    }

    @Override
    public void initUI() {
        super.initUI();
        mlogoLay = (RelativeLayout) findViewById(R.id.icon_layout);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
        tv_title_bar_title.setText("账号登录");
        tv_title_bar_cancel.setOnClickListener(this);

        btn_register = (TextView)this.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        carno = (ClearEditText3) findViewById(R.id.carno);
        carno.setFouceChangeCallback(new ClearEditText3.FocusChangeCallback() {
            @Override
            public void onFocusChange(boolean isFocus) {
                if (isFocus) {
                    mlogoLay.setVisibility(View.GONE);
                } else {
                    mlogoLay.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    @Override
    public void onTextChanged(int viewId) {}

}
