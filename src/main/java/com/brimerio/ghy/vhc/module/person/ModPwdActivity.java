/*
 * Runs a two-stage password recovery screen, and the status field decides which stage the one main
 * button serves. In the first stage the user enters a plate number, and doing() validates it and
 * asks the server through registerCheck. A true answer chains to sendSmsCode, whose response
 * supplies the mobile number passed on to RegValidateActivity. That activity's result, read in
 * onActivityResult, switches status to the set-password stage and stores userId and smsCode, after
 * which doing() submits the new password through modPassword. Every request reports through a
 * GoServer instance, and its tag selects how the response is handled.
 */
package com.brimerio.ghy.vhc.module.person;

import android.content.Intent;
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

import java.util.HashMap;
import java.util.Map;

/*用于修改密码，和找回密码*/
public class ModPwdActivity extends BaseActivity implements TextChangedListener {
    //返回类型
    private final int CALLBACK_STATUS_A = 1; //车牌号验证
    /**
     * Tags passed to GoServer so that one callback class can tell the plate check (A), the SMS
     * send (B) and the password change (C) apart; doFail switches on the same values.
     */
    private final int CALLBACK_STATUS_B = 2; //验短信证
    private final int CALLBACK_STATUS_C = 3; //找回密码

    //对话框按钮tag
    private final int DIALOG_OK_SENDSMSCODE = 1; //发短信请求

    //界面数据
    private Button fbtn_regist;
    private ImageView tv_title_bar_cancel;
    private TextView tv_title_bar_title;
    /**
     * Request parameters; a fresh map is built before each request, so keys from an earlier stage
     * are never carried into the next one.
     */
    private Map<String,Object> parMap;
    private ClearEditText2 carno;
    /**
     * Only one of the password field and the phone row is visible at a time; showPhone swaps them
     * when the stage changes.
     */
    private PassWordEditText pwedt_password;
    private LinearLayout ll_phone_num;

    /**
     * Values of status: GETPWD_STATUS is the plate-entry stage and SETPWD_STATUS is the
     * new-password stage, which only onActivityResult can switch to.
     */
    private final int GETPWD_STATUS = 0;
    private final int SETPWD_STATUS = 1;

    /**
     * Starts out null, so the first registerCheck request carries a null mobile; it is assigned
     * from the SMS-send response just before RegValidateActivity is launched.
     */
    private String mobile;
    private int status = 0;//控制页面状态
    /**
     * These defaults are replaced by the values returned from RegValidateActivity, and modPassword
     * sends whatever is held here.
     */
    private String userId = "0";
    private String smsCode = "";
    /**
     * ConfirmClick compares this against the current time to keep a two-minute gap between SMS
     * requests; at 0 the first check always passes.
     */
    private long receiverCodeTime = 0L;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mod_pwd);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {

        carno = (ClearEditText2) findViewById(R.id.carno);
        pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
        ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);

        fbtn_regist = (Button) findViewById(R.id.btn_mod_pwd);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        // status still holds its initial GETPWD_STATUS when the views are first set up, so the
        // screen opens in plate-entry mode: phone row shown, password hidden, and the button
        // disabled until setBtnStatus sees enough characters.
        if(status == GETPWD_STATUS) {
            fbtn_regist.setText("下一步");
            tv_title_bar_title.setText("找回密码");
            showPhone(true);
            fbtn_regist.setEnabled(false);
            // CarEdtChange calls setBtnStatus on every edit of the plate field.
            carno.setTextChangedListener(new CarEdtChange());
        }
        fbtn_regist.setOnClickListener(this);
        tv_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are dropped, so a double tap does not run
        // doing() twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.btn_mod_pwd:
                doing();
                break;
            case R.id.iv_title_bar_cancel:iActManage.finishActivity(this);break;
        }
    }

    private void setBtnStatus() {
        // Seven is the shortest length the plate pattern in doing() accepts (one ideograph, one
        // letter, five letters or digits), so the button enables once a valid plate is possible;
        // the format itself is checked only on click.
        if(carno.getText().length() >= 7) {
            fbtn_regist.setEnabled(true);
        }else {
            fbtn_regist.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(int id) {
        switch (id) {
            // Only the plate field's id triggers a re-check; every other id is ignored.
            case R.id.carno:setBtnStatus();break;
            default: break;
        }
    }


    /**
     * true shows the phone row and hides the password field; false does the opposite and is used
     * on entering the set-password stage.
     */
    private void showPhone(boolean isVisable) {
        if(isVisable){
            pwedt_password.setVisibility(View.GONE);
            ll_phone_num.setVisibility(View.VISIBLE);
        }else{
            pwedt_password.setVisibility(View.VISIBLE);
            ll_phone_num.setVisibility(View.GONE);
        }
    }

    private void doing() {
        // status decides whether this click checks the plate or submits the new password.
        if(status == GETPWD_STATUS) {
            final String Carno = carno.getText();

            // An empty plate shows a hint dialog and sends nothing.
            if("".equals(Carno)){
                showTiShiDialog(
                        getString(R.string.register_dlg_tishi_title_miss),
                        getString(R.string.register_dlg_tishi_empty_carno)
                );
                return;
            }
            //车牌号格式判断
            if(!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5,6}$", Carno)){
                // Reached when the plate fails the pattern: one CJK ideograph, one ASCII letter,
                // then five or six letters or digits, 7 or 8 characters in all. For example, a
                // 9-character entry is rejected here even though setBtnStatus had enabled the
                // button.
                String title = "提示";
                showTiShiDialog(title, getString(R.string.register_dlg_tishi_wformat_carno) );
                return;
            }
            //发请求，检验
            parMap = new HashMap<>();
            parMap.put("mobile", mobile);
            parMap.put("carNo", Carno);
            // The reply is handled by GoServer under tag A, and a true result there triggers the
            // SMS send.
            ClientAPI.registerCheck(IActivityManager.getCurrentAct(), parMap, new GoServer(
                    CALLBACK_STATUS_A));
        }else {
            // The new password must be 8 to 20 letters, digits or underscores. For example,
            // "abc12345" passes, while "abc-1234" or a 7-character entry shows a dialog and sends
            // no request.
            if(!RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", pwedt_password.getText().toString())) {
                showTiShiDialog(
                        getString(R.string.operate_failed),
                        getString(R.string.register_dlg_tishi_msg_psw_required)
                );
                return;
            }
            parMap = new HashMap<>();
            // userId and smsCode are the values taken from RegValidateActivity's result; they are
            // sent along with the new password.
            parMap.put("userId", userId);
            parMap.put("smsCode", smsCode);
            parMap.put("newPassword", pwedt_password.getText().toString());
            ClientAPI.modPassword(IActivityManager.getCurrentAct(), parMap, new GoServer(
                    CALLBACK_STATUS_C));
        }
    }
    /**
     * Maps a failed response to a message by request tag and server code. Under B, codes 1000 and
     * 1002 get their own texts, and under C, 1003 and 1001 do. Any other code under B or C gets
     * the generic timeout text, and every A failure gets one fixed message.
     */
    private void doFail(int status , BaseResponse baseResponse) {
        switch (status) {
            case CALLBACK_STATUS_A:
                showTiShiDialog(getString(R.string.operate_failed),
                        getString(R.string.modpwd_phone_null)
                );
                break;
            case CALLBACK_STATUS_B:
                if(baseResponse.getCode() == 1000) {
                    showTiShiDialog(getString(R.string.operate_failed),
                            getString(R.string.register_sms_miss)
                    );
                }else if(baseResponse.getCode() == 1002) {
                    showTiShiDialog(getString(R.string.operate_failed),
                            "手机号码与该车辆不符"
                    );
                }else {
                    showTiShiDialog(getString(R.string.operate_failed),
                            getString(R.string.net_timeout_error)
                    );
                }
                break;
            case CALLBACK_STATUS_C:
                if(baseResponse.getCode() == 1003) {
                    showTiShiDialog(getString(R.string.operate_failed),
                            getString(R.string.modpwd_set_account_null)
                    );
                }else if(baseResponse.getCode() == 1001) {
                    showTiShiDialog(getString(R.string.operate_failed),
                            getString(R.string.register_sms_miss_check)
                    );
                }else {
                    showTiShiDialog(getString(R.string.operate_failed),
                            getString(R.string.net_timeout_error)
                    );
                }
                break;
            default: break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not consulted; only the modPwdTag extra decides the
        // stage.
        if(data != null) {
            Bundle bundle = data.getExtras();
            // A missing modPwdTag defaults to the plate stage, which leaves the screen unchanged.
            status = bundle.getInt("modPwdTag",GETPWD_STATUS);
            if (status == SETPWD_STATUS) {
                userId = bundle.getString("userId");
                smsCode = bundle.getString("smsCode");
                // In this stage the button is enabled without any length check, and the password
                // rule is applied only when doing() runs.
                fbtn_regist.setEnabled(true);
                showPhone(false);
                fbtn_regist.setText("确定");
                tv_title_bar_title.setText("设置新密码");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

//======================callback class===============================================================
    private class GoServer implements ClientAPIAbstract.MyHttpRequestCallback{
        /**
         * Defaults to A, but every construction in this class passes a tag explicitly.
         */
        private int callback_tag = CALLBACK_STATUS_A;

        public GoServer(int tag) {
            callback_tag = tag;
        }

        @Override
        public void onStart() {
            // The main button is disabled while a request is in flight and re-enabled in onFinish,
            // so it cannot start a second request until this one ends.
            popDialog.show(ModPwdActivity.this);
            fbtn_regist.setEnabled(false);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
            fbtn_regist.setEnabled(true);
        }

        @Override
        public void onSuccess(String content) {
            // Success needs both the flag and code 200; anything else falls through to the failure
            // dialog at the end.
            BaseResponse response = new BaseResponse(content);
            if (response.getFlag() && response.getCode() == 200) {
                //发验证码
                if (callback_tag == CALLBACK_STATUS_B) {
                    // Any open hint dialog is closed before leaving for RegValidateActivity.
                    if (tish_dialog != null) {
                        tish_dialog.dismiss();
                    }
                    // A B success skips the data check and reads the mobile from the response
                    // object; getMobile gives an empty string rather than null.
                    MobileObj obj = response.getObj(MobileObj.class);
                    mobile = obj.getMobile();
                    Bundle bundle = new Bundle();
                    bundle.putString("user", mobile);
                    bundle.putString("password", pwedt_password.getText().toString());
                    bundle.putString("smsCode", "");
                    bundle.putString("carNo", carno.getText());
                    bundle.putInt("smstag", 1); //短信校验
                    // Launched for a result, so onActivityResult picks up the modPwdTag, userId
                    // and smsCode that come back and moves to the password stage.
                    startActivityForResult(RegValidateActivity.class, 0, bundle);
                    return;
                }
                // Boolean.valueOf is true only for the text "true", ignoring case; null or any
                // other value gives false and leads to the failure dialog.
                boolean data = Boolean.valueOf(response.getData());
                if (data && callback_tag == CALLBACK_STATUS_A) {
                    //认证成功
                    parMap = new HashMap<>();
                    parMap.put("carNo", carno.getText());
                    // Chains the second request, and a new GoServer tagged B handles its reply.
                    ClientAPI.sendSmsCode(IActivityManager.getCurrentAct(), parMap,
                            new GoServer(CALLBACK_STATUS_B));
                    return;
                }else  if (data && callback_tag == CALLBACK_STATUS_C) {
                    //修改成功
                    showToastShort(getString(R.string.modpwd_set_sucess));
                    Bundle bundle = new Bundle();
                    bundle.putString("carNo", carno.getText());
                    // Both login screens are closed before a fresh LoginWithAccountActivity is
                    // started with the plate prefilled in its bundle, and then this screen
                    // finishes.
                    iActManage.finishActivity(LoginWithAccountActivity.class);
                    iActManage.finishActivity(LoginNoAccountActivity.class);
                    startActivity(LoginWithAccountActivity.class, bundle);
                    finish();
                    return;
                }
            }

            // A failure under tag A, including a 200 reply whose data is false, is shown as an
            // unregistered plate; the other tags show the server's description.
            if (callback_tag == CALLBACK_STATUS_A) {
                showTiShiDialog(getString(R.string.operate_failed),
                        "此车牌号还没有注册");
            }else {
                showTiShiDialog(getString(R.string.operate_failed),
                        response.getDescription());
            }
        }

        @Override
        public void onFailure(int errorCode, String result) {
            // Transport-level failures get the generic timeout text whatever the error code.
            showTiShiDialog(getString(R.string.operate_failed),
                    getString(R.string.net_timeout_error)
            );
        }

    }

    /**
     * Target type for response.getObj in the SMS-send handler, where only mobile is read.
     */
    private class MobileObj {
        String user_id;
        String mobile;

        public MobileObj() {
        }

        public String getMobile() {
            return mobile==null ? "" : mobile;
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

//====================controller listner=============================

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
            if (type == DIALOG_OK_SENDSMSCODE) {
            	// 2 * 60 * 1000 = 120000 ms, so a request within two minutes of receiverCodeTime
            	// only shows a toast.
            	if (System.currentTimeMillis() - receiverCodeTime < 2 * 60 * 1000) {
                    showToastLong(getString(R.string.register_dlg_tishi_msg_toofast));
                    return;
                }
                parMap = new HashMap<>();
                parMap.put("carNo", carno.getText());
                ClientAPI.sendSmsCode(IActivityManager.getCurrentAct(), parMap,
                        new GoServer(CALLBACK_STATUS_B));
            }
        }
    }

    private class CancelClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the hint dialog only if one exists.
            if(tish_dialog != null) {
                tish_dialog.dismiss();
            }
        }
    }

    private class CarEdtChange implements TextChangedListener {
        @Override
        public void onTextChanged(int id) {
            // Calls setBtnStatus whatever field id is reported.
            setBtnStatus();
        }
    }

}
