/*
 * Asks the user for their account password before bank card details can be edited. initData takes
 * the ebank_id extra set by BankListActivity. The login button passes that id in a bundle to
 * BaseLoginManager.toLogin, together with the user's name, the typed password and the
 * EditBankInfoActivity class. A separate link opens ModPWDValidateActivity for password recovery.
 */
package com.brimerio.ghy.vhc.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.engine.BaseLoginManager;
import com.brimerio.ghy.vhc.entity.BankItemInfo;

public class BankModLogin extends BaseActivity {
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private Button btn_login;
    private PassWordEditText pwedt_password;
    /**
     * Null when the screen is opened from the add-new button, since that bundle carries no
     * ebank_id.
     */
    private String ebank_id = null;
    /**
     * Created in initUI, so it exists before any button click reaches onClick.
     */
    private BaseLoginManager login;
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_login:
                Bundle bundle = new Bundle();
                bundle.putString("ebank_id", ebank_id);

                // The password is read from the field at click time and passed as typed; no length
                // or empty check happens here.
                login.toLogin(EditBankInfoActivity.class, "", myuser.getUserInfo().getName(), pwedt_password.getText().toString(), bundle);

                break;
            default:
                break;
        }

    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_mod_login);
    }

    @Override
    public void initUI() {
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
        tv_title_bar_title.setText(getString(R.string.bank_mod_login_title));

        tv_title_bar_cancel.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        login = new BaseLoginManager(this);
        findViewById(R.id.tv_getPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The recovery screen gets the user's mobile under "user", the user's name under
                // "carNo", and smstag 1.
                Bundle bundle = new Bundle();
                bundle.putString("user", myuser.getUserInfo().getMobile());
                bundle.putString("carNo",myuser.getUserInfo().getName());
                bundle.putInt("smstag",1);
                startActivity(ModPWDValidateActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getExtras();
        ebank_id = b.getString("ebank_id");
        // Reads an optional serialized card under "ebank_info"; getSerializable yields null when
        // that key is absent.
        bankItemInfo = (BankItemInfo)b.getSerializable("ebank_info");
    }

    BankItemInfo bankItemInfo = null;
}
