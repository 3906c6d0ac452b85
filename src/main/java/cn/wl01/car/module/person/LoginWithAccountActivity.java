/*
 * Offers quick login with the account name saved earlier, read through KVUsers.getCarNo and shown
 * in tv_lastusername, whose text getLoginUserName hands to the base login class. If nothing is
 * stored, initData closes this screen and opens LoginNoAccountActivity instead. On every resume,
 * intent extras may replace the shown name and set whether the back button is visible.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.db.sharedpreferences.KVUsers;

import com.brimerio.ghy.vhc.R;

/**
 * 用已经登录过的账号快速登录
 */
public class LoginWithAccountActivity extends BaseLoginActivity implements View.OnClickListener {

    private TextView tv_lastusername;

    private Button btn_jump;
    private TextView register_accout;

    @Override
    public void initUI() {
        super.initUI();
        tv_lastusername = (TextView) findViewById(R.id.tv_lastusername);
        btn_jump = (Button) findViewById(R.id.btn_jump);
        btn_jump.setOnClickListener(this);
        register_accout = (TextView) findViewById(R.id.register_accout);
        register_accout.setOnClickListener(this);
        // bn_back is an inherited field; it shares this class as click listener with the jump and
        // register views.
        bn_back = findViewById(R.id.bn_back);
        bn_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        KVUsers kvUsers = new KVUsers(this);
        String lastUser = kvUsers.getCarNo();
        tv_lastusername.setText(lastUser);

        // An empty or missing stored name means there is no account to offer, so the screen
        // finishes itself and the login is redirected to the no-account screen.
        if(TextUtils.isEmpty(lastUser)){
            this.finish();
            startActivity(LoginNoAccountActivity.class);
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_with_account);
    }

    @Override
    public void onTextChanged(int viewId) {

    }

    @Override
    public String getLoginUserName() {
        return tv_lastusername.getText().toString();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extras are re-read on each resume. A non-empty "carNo" hides the back button, and
        // "is_show_back" is checked second, so when both are present the button ends up shown.
        Bundle bdata = getIntent().getExtras();
        if (bdata != null) {
            String carno = bdata.getString("carNo");
            if (!TextUtils.isEmpty(carno)) {
                tv_lastusername.setText(bdata.getString("carNo"));
                setBtnBackStatus(false);
            }

            if(bdata.getBoolean("is_show_back")){
                setBtnBackStatus(true);
            }
        }
    }
}
