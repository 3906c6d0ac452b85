/*
 * Confirms the signed-in user's phone with an SMS code, then submits a request to change the oil
 * card used for the orders passed in. initData reads the order ids and a slave id from the
 * launching Intent and sets up the resend countdown. initUI locks the phone field to the user's
 * stored mobile and wires the back area, the code button and the next button to onClick. Asking
 * for a code starts the countdown when the server confirms. Submitting validates phone and code
 * and posts the request with the last GPS fix. An SMS receiver active between onResume and onStop
 * fills the code field.
 */
package cn.wl01.car.module.fnbill;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.SaveModifyOilApplyRequest;
import cn.wl01.car.common.http.request.SendModifyOilValidCodeRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

public class ModifyOilValidActivity extends BaseActivity {

    private TextView tv_title_bar_title;
    private RelativeLayout back;

    private TextView btn_get_smscode; // 获取短信验证码
    private EditText txt_validate_phone; // 手机号码
    private ClearEditText txt_register_validate_smscode; // 短信验证码
    private Button btn_submit_next; // 下一步

    // 短信验证码输入框自动
    private SmsReciver mSmsReciver;

    // 获取短信验证码定时器
    private MyTimerUtil timer;

    private String phone;
    private String ord_ids;
    /**
     * A boxed Long filled from Bundle.getLong, which returns 0 when the key is absent, so it is
     * never null after initData.
     */
    private Long slave_id;

    @Override
    public void onClick(View v) {
        // The phone is taken from the disabled, prefilled field on each click, so both the send
        // and submit paths validate the stored mobile.
        phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);
        switch (v.getId()) {
            case R.id.btn_get_smscode:
                if (checkPhone(phone)) {
                    sendSMSCode(phone);
                }
                break;
            // The back area is the only way shown to leave without submitting, and it closes just
            // this screen.
            case R.id.back:
                iActManage.finishActivity(this);
                break;
            case R.id.btn_submit_next:
                // The phone is checked before the code, and each failed check shows its own toast
                // and stops the tap.
                if(checkPhone(phone)){
                    String smsCode = String.valueOf(txt_register_validate_smscode.getText());
                    if (checkCode(smsCode)) {
                        saveModifyAccApply(smsCode);
                    }
                }
                break;
        }
    }

    /**
     * Builds the oil-card change request from the order ids, the slave id, the user id, the code
     * and GPS coordinates.
     */
    private void saveModifyAccApply(String smsCode) {
        int user_id = myuser.getUserInfo().getUserId();
        String xy = kvUser.getGPSXY();
        String x = "";
        String y = "";
        // For a stored "120.15,30.28", x is "120.15" and y is "30.28". If the string is empty or
        // has no comma, both stay empty and the request still goes out.
        if (!TextUtils.isEmpty(xy) && xy.split(",").length > 1) {
            x = xy.split(",")[0];
            y = xy.split(",")[1];
        }
        SaveModifyOilApplyRequest req = new SaveModifyOilApplyRequest(ord_ids, slave_id, user_id, smsCode, x, y);
        ClientAPI.requestAPIServer(this, req.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(ModifyOilValidActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                popDialog.hide();
                BaseResponse res = new BaseResponse(response);
                // A result counts as success only when the flag is set and the code is 200; any
                // other result toasts the server's description and keeps the screen open.
                if (res.getFlag() && res.getCode() == 200) { // 成功
                    showTiShiDialog(2, "温馨提示", res.getData(),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    tish_dialog.dismiss();
                                    // After the prompt is closed, this screen and, by class, the
                                    // card selection and transport list screens are finished.
                                    iActManage.finishActivity(ModifyOilValidActivity.this);
                                    iActManage.finishActivity(OilCardSelectActivity.class);
                                    iActManage.finishActivity(TransportListActivity.class);
                                }
                            });
                } else {
                    showToastShort(res.getDescription());
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                popDialog.hide();
                showToastLong(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    // 发送验证码至对应手机
    private void sendSMSCode(String phone) {
        // Only the user id goes into this request; the phone argument is not used to build it.
        SendModifyOilValidCodeRequest request = new SendModifyOilValidCodeRequest(myuser.getUserInfo().getUserId());
        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {

            @Override
            public void onStart() {
                popDialog.show(ModifyOilValidActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                popDialog.hide();
                BaseResponse res = new BaseResponse(response);
                if (res.getFlag() && res.getCode() == 200) { // 成功
                    // The countdown starts only when the data text parses as true, ignoring case.
                    // A success code with any other data shows no toast.
                    if (Boolean.parseBoolean(res.getData())) {
                        showToastShort(getString(R.string.register_sms_sucess));
                        timer.start();
                    }
                } else {
                    // The known failure codes each show a fixed resource string, and unknown codes
                    // fall back to the server description.
                    if (res.getCode() == 444) {
                        showToastShort(getString(R.string.register_sms_timeout));
                    } else if (res.getCode() == 1000) {
                        showToastShort(getString(R.string.register_sms_miss));
                    } else if (res.getCode() == 1001) {
                        showToastShort(getString(R.string.register_valphone_smscode_error));
                    } else if (res.getCode() == 1003
                            || res.getCode() == 1004) {
                        showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
                    } else {
                        showToastShort(res.getDescription());
                    }
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                popDialog.hide();
                showToastLong(strMsg);
            }

            @Override
            public void onFinish() {
                popDialog.hide();
            }
        });
    }

    /**
     * 校验手机号格式
     *
     * @param phone 手机号
     */
    private boolean checkPhone(String phone) {
        // PhoneCheck results 1 and 2 reject the number with different toasts; any other result is
        // accepted.
        int result = PhoneCheck.check(phone);
        switch (result) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                return false;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                return false;
            default:
                return true;
        }
    }

    // 校验验证码
    private boolean checkCode(String smsCode) {
        // A blank code gets the enter-code prompt, which keeps it apart from the format error
        // below.
        if (TextUtils.isEmpty(smsCode)) {
            showToastShort(getString(R.string.register_sms_validate));
            return false;
        }
        int result = SmsCodeCheck.check(smsCode);
        // Any nonzero SmsCodeCheck result is reported as a wrong code.
        if (result != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    // get smscode timer
    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long totalTime, long downValue) {
            super(totalTime, downValue);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling is repeated on each tick, and the seconds shown are the remaining
            // milliseconds divided by 1000, so 15300 ms shows 15.
            btn_get_smscode.setEnabled(false);
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again)
                    .replace("{count}", millisUntilFinished / 1000 + ""));
        }

        @Override
        public void onFinish() {
            // The original label is restored and the button is enabled again for another send.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }

    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        // The layout is the same one the account-change screen uses, so the view ids below must
        // exist in it.
        setContentView(R.layout.modify_account_valid);
    }

    @Override
    public void initUI() {

        txt_validate_phone = (EditText) findViewById(R.id.txt_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);

        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_get_smscode.setOnClickListener(this);

        // 标题栏
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText(getString(R.string.register_sms_title));
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        btn_submit_next = (Button) findViewById(R.id.btn_submit_next);
        btn_submit_next.setOnClickListener(this);

        // The user cannot type a number; validation and sending use the logged-in user's mobile.
        txt_validate_phone.setText(myuser.getUserInfo().getMobile());
        txt_validate_phone.setEnabled(false);

    }

    @Override
    public void initData() {
        // The timer is made with 60000 as the total and 1000 as the step value before any send can
        // start it.
        timer = new MyTimerUtil(60 * 1000, 1000);

        Bundle bundle = getIntent().getExtras();
        ord_ids = bundle.getString("MOBILE_OIL_ORDER_IDS");
        // If the extra is missing, getLong yields 0, and that value is sent as the slave id.
        slave_id = bundle.getLong("MOBILE_OIL_SLAVE_IDS");
    }

    private void initListener() {
        // 接收短信验证码
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // The maximum priority is set so this receiver is offered the SMS broadcast early.
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, intentFilter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    // The incoming message text overwrites the code field and is validated only
                    // when next is tapped.
                    txt_register_validate_smscode.setText(message);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化事件
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering and clearing the field here pairs with the registration in onResume and
        // lets it happen again on return.
        if (null != mSmsReciver) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }
}
