/*
 * Runs a two-stage password reset keyed by the vehicle number. In stage one, the entered number is
 * checked, then registerCheck is called; a true result leads to sendSmsCode, and that success
 * opens RegValidateActivity for the code entry. That activity's result, read in onActivityResult,
 * switches status to the set-password stage and stores userId and smsCode. Stage two calls
 * modPassword with these values, and on success it restarts the account login screen. The same
 * button drives both stages through doing(), and each GoServer callback records which request it
 * belongs to.
 */
package cn.wl01.car.module.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.widget.ClearEditText2;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModPwdActivity extends BaseActivity implements TextChangedListener {

    private ClearEditText2 carno;
    private PassWordEditText pwedt_password;
    private LinearLayout ll_phone_num;
    private Button fbtn_regist;

    private TextView tv_title_bar_title;
    private TextView tv_title_bar_cancel;

    private String mobile;

    private Map<String, Object> parMap;

    /**
     * Tags telling GoServer which request it serves: A is the registration check, B sends the SMS
     * code and C changes the password.
     */
    private final int CALLBACK_STATUS_A = 1;
    private final int CALLBACK_STATUS_B = 2;
    private final int CALLBACK_STATUS_C = 3;

    private final int DIALOG_OK_SENDSMSCODE = 1;

    /**
     * status picks the branch in doing(); it starts in stage one and changes only in
     * onActivityResult.
     */
    private final int GETPWD_STATUS = 0;/**找回密码标志*/
    private final int SETPWD_STATUS = 1;/**设置密码标志*/
    private int status = GETPWD_STATUS;
    private String userId = "0";
    private String smsCode = "";
    private long receiverCodeTime = 0;/**收到短信的时间*/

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
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
        // initUI sees the default status, so the screen always opens in stage one, with the
        // password field hidden and the button disabled until the number is long enough.
        if (status == GETPWD_STATUS) {
            fbtn_regist.setText("下一步");
            tv_title_bar_title.setText("找回密码");
            showPhone(true);
            fbtn_regist.setEnabled(false);
            carno.setTextChangedListener(new CarEdtChange());
        }

        fbtn_regist.setOnClickListener(this);
        tv_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_mod_pwd:
                doing();
                break;

            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
        }
    }

    @Override
    public void onTextChanged(int viewId) {
        switch (viewId) {
            case R.id.carno:
                setBtnStatus();
                break;
        }
    }

    /**
     * 设置按钮状态
     */
    private void setBtnStatus() {
        // The length rule only gates the button; for example "AB12345" has 7 characters and
        // enables it. The format itself is checked later in doing().
        if (carno.getText().length() >= 7) {
            fbtn_regist.setEnabled(true);
        } else {
            fbtn_regist.setEnabled(false);
        }
    }

    /**
     * Sends changes from the number field to the same length check that onTextChanged uses.
     */
    private class CarEdtChange implements TextChangedListener {
        @Override
        public void onTextChanged(int length) {
            setBtnStatus();
        }
    }

    /**
     * 控制输入控件的显示状态
     *
     * @param yes
     */
    private void showPhone(boolean yes) {
        if (yes) {
            pwedt_password.setVisibility(View.GONE);
            ll_phone_num.setVisibility(View.VISIBLE);
        } else {
            pwedt_password.setVisibility(View.VISIBLE);
            ll_phone_num.setVisibility(View.GONE);
        }
    }

    /**
     * 执行操作
     */
    private void doing() {
        if (status == GETPWD_STATUS) {
            String strCarNum = carno.getText();
            // Returning on empty input means the substring below only runs on text that is not
            // empty.
            if ("".equals(strCarNum)) {
                showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), getString(R.string.register_dlg_tishi_empty_carno));
                return;
            }
            // The first two characters are skipped and the rest must be exactly five letters or
            // digits. "AB12345" leaves "12345" and passes, while an 8-character entry leaves 6
            // characters and fails.
            if (!RegexUtil.Validate("^[a-zA-Z0-9]{5}$", strCarNum.substring(2, strCarNum.length()))) {
                showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), getString(R.string.register_dlg_tishi_wformat_carno));
                return;
            }

            parMap = new HashMap<>();
            // mobile is null here unless an earlier SMS response has already filled it.
            parMap.put("mobile", mobile);
            parMap.put("carNo", strCarNum);
            ClientAPI.registerCheck(IActivityManager.getCurrentAct(), parMap, new GoServer(CALLBACK_STATUS_A));
        } else {
            // The new password must be 8 to 20 letters, digits or underscores; anything else shows
            // the requirement dialog and sends nothing.
            if (!RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", pwedt_password.getText().toString())) {
                showTiShiDialog(getString(R.string.operate_failed), getString(R.string.register_dlg_tishi_msg_psw_required));
                return;
            }

            parMap = new HashMap<>();
            // userId and smsCode come from the validation screen's result; without that result
            // they keep their initial "0" and "".
            parMap.put("userId", userId);
            parMap.put("smsCode", smsCode);
            parMap.put("newPassword", pwedt_password.getText().toString());
            ClientAPI.modPassword(IActivityManager.getCurrentAct(), parMap, new GoServer(CALLBACK_STATUS_C));
        }
    }

    /**
     * 执行失败，给出提示
     */
    private void doFail(int type, BaseResponse reobj) {
        switch (type) {
            case CALLBACK_STATUS_A:
                showTiShiDialog(getString(R.string.operate_failed), getString(R.string.modpwd_phone_null));
                break;

            case CALLBACK_STATUS_B:
                if (reobj.getCode() == 1000) {
                    showTiShiDialog(getString(R.string.operate_failed), getString(R.string.register_sms_miss));
                } else if (reobj.getCode() == 1002) {
                    showTiShiDialog(getString(R.string.operate_failed), "手机号码与该车辆不符");
                } else {
                    showTiShiDialog(getString(R.string.operate_failed), getString(R.string.net_timeout_error));
                }
                break;

            case CALLBACK_STATUS_C:
                if (reobj.getCode() == 1003) {
                    showTiShiDialog(getString(R.string.operate_failed), getString(R.string.modpwd_set_account_null));
                } else if (reobj.getCode() == 1001) {
                    showTiShiDialog(getString(R.string.operate_failed), getString(R.string.register_sms_miss_check));
                } else {
                    showTiShiDialog(getString(R.string.operate_failed), getString(R.string.net_timeout_error));
                }
                break;
        }
    }

    /**
     * 处理短信验证返回的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data can change the stage. A missing "modPwdTag" defaults to
        // stage one, so status is overwritten with every such result.
        if (data != null) {
            Bundle extras = data.getExtras();
            status = extras.getInt("modPwdTag", GETPWD_STATUS);

            if (status == SETPWD_STATUS) {
                userId = extras.getString("userId");
                smsCode = extras.getString("smsCode");

                // Stage two has no length listener on the password, so the button is enabled here
                // and the password is checked only in doing().
                fbtn_regist.setEnabled(true);
                showPhone(false);
                fbtn_regist.setText("确定");
                tv_title_bar_title.setText("设置新密码");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class CancelClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (tish_dialog != null) {
                tish_dialog.dismiss();
            }
        }
    }

    private class ConfirmClick implements View.OnClickListener {
        private int type = 0;

        public ConfirmClick(int tag) {
            type = tag;
        }

        @Override
        public void onClick(View view) {
            if (type == DIALOG_OK_SENDSMSCODE) {
                long currentTime = System.currentTimeMillis();
                // Sending again within 2 * 60 * 1000 = 120000 ms of receiverCodeTime only shows a
                // toast; with its initial 0 the check always passes.
                if (currentTime - receiverCodeTime < 2 * 60 * 1000) {
                    showToastLong(getString(R.string.register_dlg_tishi_msg_toofast));
                } else {
                    parMap = new HashMap<>();
                    parMap.put("carNo", carno.getText());
                    ClientAPI.sendSmsCode(IActivityManager.getCurrentAct(), parMap, new GoServer(CALLBACK_STATUS_B));
                }
            }

        }
    }

    private class GoServer implements ClientAPIAbstract.MyHttpRequestCallback {

        private int callback_tag = CALLBACK_STATUS_A;

        public GoServer(int type) {
            callback_tag = type;
        }

        /**
         * Each request shows the progress dialog and disables the button until onFinish, which
         * prevents a second tap during a request.
         */
        @Override
        public void onStart() {
            popDialog.show(ModPwdActivity.this);
            fbtn_regist.setEnabled(false);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
            fbtn_regist.setEnabled(true);
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            // A reply counts as success only when its flag is set and its code is 200; anything
            // else falls through to the error dialog at the end.
            if (reobj.getFlag() && reobj.getCode() == 200) {
                // The SMS step does not look at the data value. Success alone moves on, saving the
                // returned mobile for the next registerCheck.
                if (callback_tag == CALLBACK_STATUS_B) {
                    if (tish_dialog != null) {
                        tish_dialog.dismiss();
                    }
                    // NOTE:手机验证条解析的对象
                    MobileObj mobj = reobj.getObj(MobileObj.class);
                    mobile = mobj.getMobile();

                    Bundle data = new Bundle();
                    data.putString("user", mobile);
                    // The password field is hidden in stage one, so this passes whatever text it
                    // still holds.
                    data.putString("password", pwedt_password.getText().toString());
                    data.putString("smsCode", "");
                    data.putString("carNo", carno.getText());
                    data.putInt("smstag", 1);
                    startActivityForResult(RegValidateActivity.class, 0, data);
                    return;
                }
                // Boolean.valueOf gives true only for "true" in any letter case; any other data,
                // null included, counts as false and ends in the error dialog.
                boolean isused = Boolean.valueOf(reobj.getData());
                if (isused && callback_tag == CALLBACK_STATUS_A) {
                    parMap = new HashMap<>();
                    parMap.put("carNo", carno.getText());
                    ClientAPI.sendSmsCode(IActivityManager.getCurrentAct(), parMap, new GoServer(CALLBACK_STATUS_B));
                    return;
                }
                if (isused && callback_tag == CALLBACK_STATUS_C) {
                    showToastShort(getString(R.string.modpwd_set_sucess));
                    Bundle data = new Bundle();
                    data.putString("carNo", carno.getText());
                    // Both login screens are closed before a fresh LoginWithAccountActivity opens
                    // with "carNo", which its onResume shows in place of the stored name.
                    iActManage.finishActivity(LoginWithAccountActivity.class);
                    iActManage.finishActivity(LoginNoAccountActivity.class);
                    startActivity(LoginWithAccountActivity.class, data);
                    finish();
                    return;
                }
            }
            // A failed registration check always reports the number as unregistered; other
            // failures show the server's description.
            if (callback_tag == CALLBACK_STATUS_A) {
                showTiShiDialog(getString(R.string.operate_failed), "此车牌号还没有注册");
            } else {
                showTiShiDialog(getString(R.string.operate_failed), reobj.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showTiShiDialog(getString(R.string.operate_failed), getString(R.string.net_timeout_error));
        }
    }

    /**
     * Filled from the SMS response by reobj.getObj; getMobile turns a missing number into ""
     * rather than null.
     */
    private class MobileObj {
        /**
         * 找回密码时，从服务端获取到的手机号码
         */
        String mobile;
        String user_id;

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
