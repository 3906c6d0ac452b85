/*
 * Confirms a change of payout account for one or more waybills with an SMS code before the change
 * is submitted. The user's bound mobile number is shown read-only. Tapping the code button asks
 * the server to send a code and starts a 60-second countdown that locks the button. Submit checks
 * the phone and the code locally, then sends the waybill ids, the new account id, the user id, the
 * code and the GPS position. While the screen is resumed, an SMS receiver writes any received
 * message text into the code field, and a successful submit ends with a prompt that closes this
 * screen and the two earlier account screens.
 */
package com.brimerio.ghy.vhc.module.fnbill;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.SaveModifyAccApplyRequest;
import com.brimerio.ghy.vhc.common.http.request.SendModifyAccValidCodeRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

/**
 * 账户变更校验手机界面
 */
public class ModifyAccountValidActivity extends BaseActivity {

    /** 手机号 */
    private EditText txt_validate_phone;
    /** 验证码 */
    private ClearEditText txt_register_validate_smscode;
    /** 获取验证码 */
    private TextView btn_get_smscode;
    /** 提交 */
    private Button btn_submit_next;

    /**
     * Title-bar back icon and label; both close the screen through onClick, and tv_title_bar_title
     * shows the SMS title string.
     */
    private ImageView bt_title_bar_cancel;
    private TextView tv_title_bar_cancel_lab, tv_title_bar_title;

    /** Sms广播接收 */
    private SmsReciver mSmsReciver;
    /** 倒计时 */
    private MyTimerUtil timer;

    /** 保存用户输入的手机号 */
    private String phone;

    /**
     * Both ids are read from the launching intent in initData and passed unchanged into
     * SaveModifyAccApplyRequest; neither is checked here.
     */
    private String ord_ids; //运单ID

    private String ebank_id;// 新账户ID


    /**
     * Fast repeated taps are dropped before anything else. The phone is re-read from the field on
     * every accepted click, so both the code request and the submit use the current formatted text
     * of that disabled field.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick())
            return;
        phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);
        switch (v.getId()) {
            case R.id.bt_title_bar_cancel:
            case R.id.tv_title_bar_cancel_lab:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_get_smscode:// 获取验证码
                // checkPhone shows its own toast, so a failed check just returns.
                if (!checkPhone(phone)) {
                    return;
                }
                sendSMSCode(phone);
                break;

            case R.id.btn_submit_next:// 提交
                if (!checkPhone(phone)) {
                    return;
                }

                String validCode = String.valueOf(txt_register_validate_smscode.getText());
                if (!checkCode(validCode)) {
                    return;
                }

                // Only reached when both the phone and the code passed their local checks.
                saveModifyAccApply(validCode);

                break;

            default:

                break;
        }
    }

    /**
     * 提交运单修改账户申请
     *
     * @param validCode
     */
    private void saveModifyAccApply(String validCode) {
        int userId = myuser.getUserInfo().getUserId();
        String car_xy = kvUser.getGPSXY();

        //经纬度格式str:1212.1212,23.23433
        String car_x = "";
        String car_y = "";
        // The stored position is one "x,y" string. For "1212.1212,23.23433", car_x becomes
        // "1212.1212" and car_y becomes "23.23433". If the string is empty or has no comma, both
        // stay empty strings and are still sent.
        if (!TextUtils.isEmpty(car_xy) && car_xy.split(",").length > 1) {
            car_x = car_xy.split(",")[0];
            car_y = car_xy.split(",")[1];
        }

        SaveModifyAccApplyRequest request = new SaveModifyAccApplyRequest(ord_ids, ebank_id, userId, validCode, car_x, car_y);
        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
                popDialog.show(ModifyAccountValidActivity.this);
            }

            @Override
            public void onSuccess(String result) {
                popDialog.hide();
                BaseResponse baseResponse = new BaseResponse(result);
                // Success needs both the flag and code 200. The prompt then shows the server's
                // data text rather than a local message.
                if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                    showTiShiDialog(2, "温馨提示", baseResponse.getData(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing the prompt unwinds the whole account change flow: this
                            // screen, the account chooser and the modify screen are finished in
                            // turn.
                            tish_dialog.dismiss();
                            iActManage.finishActivity(ModifyAccountValidActivity.this);
                            iActManage.finishActivity(AccountChooseActivity.class);
                            iActManage.finishActivity(ModifyAccountActivity.class);
                        }
                    });
                } else {
                    showToastShort(baseResponse.getDescription());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The loading dialog is hidden on each outcome, here and again in onFinish.
                popDialog.hide();
                showToastLong(msg);

            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }


    /**
     * 发送短信
     *
     * @param phone
     */
    private void sendSMSCode(String phone) {
        // The request is built from the user id alone; the phone argument is used only by the
        // local check before this call.
        SendModifyAccValidCodeRequest request = new SendModifyAccValidCodeRequest(myuser.getUserInfo().getUserId());
        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(ModifyAccountValidActivity.this);
            }

            @Override
            public void onSuccess(String result) {
                popDialog.hide();
                BaseResponse response = new BaseResponse(result);

                if (response.getFlag() && response.getCode() == 200) {
                    // The countdown starts only when data reads as true, which
                    // Boolean.parseBoolean matches without regard to case. A 200 reply with any
                    // other data shows nothing and leaves the button enabled.
                    if (Boolean.parseBoolean(response.getData())) {
                        showToastShort(getString(R.string.register_sms_sucess));
                        timer.start();
                    }
                } else {
                    // Codes 444, 1000, 1001, and 1003 or 1004 each map to a fixed string resource;
                    // any other code shows the server's description.
                    if (response.getCode() == 444) {
                        showToastShort(getString(R.string.register_sms_timeout));
                    } else if (response.getCode() == 1000) {
                        showToastShort(getString(R.string.register_sms_miss));
                    } else if (response.getCode() == 1001) {//1001 验证码错误
                        showToastShort(getString(R.string.register_valphone_smscode_error));
                    } else if (response.getCode() == 1003 || response.getCode() == 1004) {//1003 手机重复 1004手机号已被使用
                        showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
                    } else {
                        showToastShort(response.getDescription());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                popDialog.hide();
                showToastLong(msg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    /**
     * 检测手机合法性
     */
    private boolean checkPhone(String phone) {
        // PhoneCheck returning 1 gives the empty-number toast and 2 gives the wrong-number toast;
        // any other result passes.
        int phoneCheckInt = PhoneCheck.check(phone);
        switch (phoneCheckInt) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                return false;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                return false;
        }
        return true;
    }

    /**
     * 检测验证码合法性
     */
    private boolean checkCode(String validate_code) {
        // An empty code gets a prompt to enter it; a non-empty code must then make SmsCodeCheck
        // return 0.
        if (TextUtils.isEmpty(validate_code)) {
            showToastShort(getString(R.string.register_sms_validate));
            return false;
        }
        if (SmsCodeCheck.check(validate_code) != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.modify_account_valid);
    }


    @Override
    public void initUI() {
        txt_validate_phone = (EditText) findViewById(R.id.txt_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_get_smscode.setOnClickListener(this);

        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText(getString(R.string.register_sms_title));

        bt_title_bar_cancel = (ImageView) findViewById(R.id.bt_title_bar_cancel);
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        bt_title_bar_cancel.setOnClickListener(this);
        tv_title_bar_cancel_lab.setOnClickListener(this);

        btn_submit_next = (Button) findViewById(R.id.btn_submit_next);
        btn_submit_next.setOnClickListener(this);

        // The field is filled with the account's mobile number and disabled, so the number cannot
        // be edited on this screen.
        txt_validate_phone.setText(myuser.getUserInfo().getMobile());
        txt_validate_phone.setEnabled(false);
    }

    @Override
    public void initData() {
        // 60 * 1000 ms in total with 1000 ms steps gives a 60-second countdown that updates once a
        // second.
        timer = new MyTimerUtil(60 * 1000, 1000);

        // 获取intent
        Bundle bundle = getIntent().getExtras();
        // getExtras() is used directly, so this screen expects to be started with both keys set.
        ord_ids = bundle.getString("MODIFYACCOUNT_ORD_IDS");
        ebank_id = bundle.getString("MODIFYACCOUNT_EBANK_ID");
    }

    /**
     * Registers the SMS receiver only when none is held, so repeated onResume calls do not
     * register it twice. Each received message replaces the whole text of the code field.
     */
    private void initListener() {
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    txt_register_validate_smscode.setText(message);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering and clearing the field here pairs with initListener, which registers a new
        // receiver on the next onResume.
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    /**
     * Drives the code button during the countdown. Each tick disables the button and shows the
     * whole seconds left, and the end restores the original label and enables the button again.
     */
    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_smscode.setEnabled(false);
            // {count} is replaced by the integer seconds left; with 45500 ms remaining, 45500 /
            // 1000 gives 45.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}",
                    "" + millisUntilFinished / 1000));

        }

        @Override
        public void onFinish() {
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }
    }

}
