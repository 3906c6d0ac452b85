/*
 * Sets a new password for the user. initData takes userId and smsCode from the starting intent's
 * extras, and the confirm button checks the password pattern before sending all three values
 * through ClientAPI.modPassword. GoServer serves every request made here: it disables the button
 * while a request runs. On a true result it shows success and, when no user is logged in, reopens
 * the account login screen with the car number before finishing. ConfirmClick can request an SMS
 * code for the car number, limited by a two-minute window on receiverCodeTime.
 */
package com.brimerio.ghy.vhc.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText2;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;

import java.util.HashMap;
import java.util.Map;

public class ModPWDActivity extends BaseActivity implements TextChangedListener {

    private ClearEditText2 carno;
    private PassWordEditText pwedt_password;
    private LinearLayout ll_phone_num;
    private Button fbtn_regist;
    private TextView tv_title_bar_title;

    private ImageView tv_title_bar_cancel;

    private final int CALLBACK_STATUS_A = 1;

    private final int CALLBACK_STATUS_B = 2;
    private final int CALLBACK_STATUS_C = 3;

    /**
     * ConfirmClick compares its type against this value, and any other type does nothing.
     */
    private final int DIALOG_OK_SENDSMSCODE = 1;

    /**
     * Rebuilt as a new map before each request, so keys from an earlier request never carry over.
     */
    private Map<String, Object> parMap;

    private String mobile;
    /**
     * These defaults stay in place unless initData finds extras.
     */
    private String userId = "0";
    private String smsCode = "";

    /**
     * Dismisses the prompt dialog if one exists.
     */
    private class CancelClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (tish_dialog != null) {
                tish_dialog.dismiss();
            }
        }

    }

    /**
     * While this is 0, the two-minute check always passes, because the current time minus 0 far
     * exceeds 120,000 ms.
     */
    private long receiverCodeTime = 0;

    private class ConfirmClick implements View.OnClickListener {
        private int type = 0;

        public ConfirmClick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (this.type == DIALOG_OK_SENDSMSCODE) {
                // 2 * 60 * 1000 = 120,000 ms, so a request inside that window only shows a toast.
                if (System.currentTimeMillis() - receiverCodeTime < 2 * 60 * 1000) {
                    showToastLong(getString(R.string.register_dlg_tishi_msg_toofast));
                    return;
                }
                parMap = new HashMap<String, Object>();
                parMap.put("carNo", carno.getText());
                ClientAPI.sendSmsCode(IActivityManager.getCurrentAct(), parMap,
                        new GoServer());
            }
        }
    }

    /**
     * Success means a true flag, code 200 and a data string of "true" (any case); every other
     * reply ends in the failure dialog.
     */
    private class GoServer implements ClientAPIAbstract.MyHttpRequestCallback {

        private int callback_tag = CALLBACK_STATUS_A;

        @Override
        public void onStart() {
            popDialog.show(ModPWDActivity.this);
            // Disabled during the request to block repeat submission; onFinish re-enables it
            // whatever the car-number length.
            fbtn_regist.setEnabled(false);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
            fbtn_regist.setEnabled(true);
        }

        @Override
        public void onSuccess(String t) {
            BaseResponse response = new BaseResponse(t);
            if (response.getFlag() && response.getCode() == 200) {
                boolean result = Boolean.valueOf(response.getData());
                if (result) {
                    showToastShort(getString(R.string.modpwd_set_sucess));
                    // With no logged-in user, both login screens are closed and the account login
                    // is reopened with the car number under the "carNo" extra.
                    if (myuser == null) {
                        Bundle extras = new Bundle();
                        extras.putString("carNo", carno.getText());
                        iActManage.finishActivity(LoginWithAccountActivity.class);
                        iActManage.finishActivity(LoginNoAccountActivity.class);
                        startActivity(LoginWithAccountActivity.class, extras);
                    }
                    iActManage.finishActivity(ModPWDActivity.this);
                    return;
                }
            }
            // Reached for a false flag, a non-200 code or a false data result; the description may
            // be null.
            showTiShiDialog(getString(R.string.operate_failed),
                    response.getDescription());
        }

        @Override
        public void onFailure(int errId, String errMsg) {
            showTiShiDialog(getString(R.string.operate_failed), errMsg + "("
                    + errId + ")");
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mod_pwd);
    }

    @Override
    public void initUI() {
        carno = (ClearEditText2) findViewById(R.id.carno);
        pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
        ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);
        fbtn_regist = (Button) findViewById(R.id.btn_mod_pwd);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);

        fbtn_regist.setText("确定");
        tv_title_bar_title.setText("设置新密码");

        // Shows the password input and hides the phone-number row.
        showPhone(false);
        // Stays disabled until initData finds extras or the car-number field reaches 7 characters.
        fbtn_regist.setEnabled(false);
        carno.setTextChangedListener(new CarEdtChange());
        fbtn_regist.setOnClickListener(this);
        tv_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, userId stays "0", smsCode stays "" and the button stays disabled.
        if (bundle == null) {
            return;
        }
        userId = bundle.getString("userId");
        smsCode = bundle.getString("smsCode");
        fbtn_regist.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        if (ClickUtils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_mod_pwd:
                doing();
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(ModPWDActivity.this);
                break;
            default:
                break;
        }

    }

    /**
     * 设置按钮状态
     */
    private void setBtnStatus() {
        // Seven characters is the threshold, e.g. 6 characters disables the button and 7 enables
        // it.
        if (carno.getText().length() >= 7) {
            fbtn_regist.setEnabled(true);
        } else {
            fbtn_regist.setEnabled(false);
        }
    }

    /**
     * 显示输入框或者显示手机号
     *
     * @param isPhoneNum true显示手机，false显示输入框
     */
    private void showPhone(boolean isPhoneNum) {
        if (isPhoneNum) {
            pwedt_password.setVisibility(View.GONE);
            ll_phone_num.setVisibility(View.VISIBLE);
        } else {
            pwedt_password.setVisibility(View.VISIBLE);
            ll_phone_num.setVisibility(View.GONE);
        }
    }


    private void doing() {

        // Requires 8 to 20 letters, digits or underscores, e.g. "abc_1234" passes while "abc-1234"
        // (hyphen) and "abc123" (six characters) fail.
        if (!RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", pwedt_password
                .getText().toString())) {
            showTiShiDialog(getString(R.string.operate_failed), getString(R.string.register_dlg_tishi_msg_psw_required));
            return;
        }

        parMap = new HashMap<String, Object>();
        parMap.put("userId", userId);
        parMap.put("smsCode", smsCode);
        parMap.put("newPassword", pwedt_password.getText().toString());
        // The current activity from IActivityManager is passed as the context, and GoServer
        // handles the reply.
        ClientAPI.modPassword(IActivityManager.getCurrentAct(), parMap, new GoServer());
    }

    private class CarEdtChange implements TextChangedListener {

        @Override
        public void onTextChanged(int id) {
            setBtnStatus();
        }
    }

    @Override
    public void onTextChanged(int id) {
        // Reacts only to changes in the car-number field.
        if (id == R.id.carno) {
            setBtnStatus();
        }
    }
}
