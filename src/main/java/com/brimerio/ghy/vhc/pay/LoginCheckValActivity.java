/*
 * Verifies the logged-in user by SMS code before the next step. initData checks the session, masks
 * the stored mobile number into a prompt and requests a code right away. Send and check requests
 * both go through ClientAPI with a RequestCallBack tagged by a request constant, and a successful
 * reply is routed by that tag to handlerMsg. handlerMsg either starts the 60-second resend
 * countdown or opens LockCheckActivity. An SMS broadcast receiver lives from onResume to onStop
 * and fills the code field, and the next button is enabled only while that field holds non-blank
 * text.
 */
package com.brimerio.ghy.vhc.pay;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualSNSCodeCheckRequest;
import com.brimerio.ghy.vhc.common.http.request.BankUnusualSNSCodeSendRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BankItemInfo;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

public class LoginCheckValActivity extends BaseActivity implements TextChangedListener{
    private TextView txt_validate_phone;

    private ClearEditText txt_register_validate_smscode;

    private TextView btn_get_smscode;

    private Button btn_register_next;

    private TextView tv_title_bar_title;

    private ImageView tv_title_bar_cancel;


    /**
     * Request tags passed to RequestCallBack and switched on in handlerMsg, so each must stay
     * distinct.
     */
    private final int SENDDRIREGEDITCODE = 1;

    private final int VERIFYDRIREGEDITCODE = 2;
    private final int BINDBANKCARD = 3;


    BankItemInfo bank;

    private MyTimerUtil timer;
    private KVActivitys kvActivitys;

    private CarDriver cdriver;


    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so one double tap cannot fire two send or check requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_get_smscode:
                sendSMSCode();
                break;
            case R.id.btn_register_next:
                String strValCode = txt_register_validate_smscode.getText().toString();
                // Local format check first; on failure a toast is shown and no request is sent.
                if (!checkCode(strValCode)) {
                    return;
                }
                checkSMSCode(strValCode);
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(LoginCheckValActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 校验验证码是否准确
     *
     * @param strValCode
     */
    private void checkSMSCode(String strValCode) {
        // The numeric id is turned into a string by concatenating it with an empty string; the
        // server checks the code against this user.
        BankUnusualSNSCodeCheckRequest request = new BankUnusualSNSCodeCheckRequest(myuser.getUserInfo().getVhcId() + "", strValCode);
         ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(VERIFYDRIREGEDITCODE));
    }

    /**
     * 发送验证码
     */
    private void sendSMSCode() {
        // Called from initData and from the resend button; the countdown starts only when the
        // server confirms the send in handlerMsg, not here.
        BankUnusualSNSCodeSendRequest request = new BankUnusualSNSCodeSendRequest(myuser.getUserInfo().getVhcId() + "");
        ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(SENDDRIREGEDITCODE));
    }


    private boolean checkCode(String strValCode) {
        // Only a result of 0 counts as valid; any other value is treated as a bad code.
        int e = SmsCodeCheck.check(strValCode);
        if (e != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_check_val);
    }

    @Override
    public void initUI() {
        txt_validate_phone = (TextView) findViewById(R.id.txt_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);
        tv_title_bar_title.setText(getString(R.string.order_bank_phone_title));
        tv_title_bar_cancel.setOnClickListener(this);
        txt_register_validate_smscode.setTextChangedListener(this);
        findViewById(R.id.iv_lock).setVisibility(View.GONE);
        findViewById(R.id.tv_lock_title).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Finishes and returns before cdriver and timer are set, so none of the code below runs
        // without a driver.
        if (myuser == null || myuser.getcDriver() == null) {
            showToastLong("您 还没有登录");
            iActManage.finishActivity(LoginCheckValActivity.this);
            return;
        }
        cdriver = myuser.getcDriver();


        // A 60,000 ms countdown ticking every 1,000 ms; it must exist before sendSMSCode because a
        // confirmed send calls timer.start().
        timer = new MyTimerUtil(60 * 1000, 1000);
        // Stays disabled until onTextChanged sees non-blank input.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);
        kvActivitys = new KVActivitys(this);
        setPhoneText();
        sendSMSCode();
    }


    /**
     * Masks the mobile number and colours only that number. The span starts at the prefix length
     * and ends at the prefix length plus the masked number's length, and the second setText
     * replaces the first.
     */
    private void setPhoneText() {

        // Digits 3 to 6 become stars, e.g. "13812345678" gives "138" + "****" + "5678" =
        // "138****5678".
        String phone = replaceString(myuser.getUserInfo().getMobile(), "****", 3, 7);
        txt_validate_phone.setText(phone);

        SpannableString msp = new SpannableString("已发送短信验证码到：" + phone + ",请输入验证码：");
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow_fb7e06)),
                "已发送短信验证码到：".length(),
                "已发送短信验证码到：".length() + phone.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_validate_phone.setText(msp);

    }

    /**
     * Returns "" for null or empty input, or when start is past the last index. Otherwise it keeps
     * the characters before start, inserts re, and appends everything from end on.
     */
    private String replaceString(String str, String re, int start, int end) {

        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            if (start > str.length() - 1) {
                L.e("截取手机号码越界了");
                return "";
            } else {
                return str.substring(0, start) + re + str.substring(end);
            }
        }


    }


    /**
     * Trimming makes whitespace-only input count as empty; viewId is not consulted.
     */
    @Override
    public void onTextChanged(int viewId) {
        boolean btnEnable;
        String registersmscode = txt_register_validate_smscode.getText().toString().trim();
        btnEnable = !TextUtils.isEmpty(registersmscode);
        btn_register_next.setEnabled(btnEnable);

    }

    /**
     * Drives the resend button's label and enabled state from the countdown.
     */
    private class MyTimerUtil extends TimerUtil {

        /**
         * @param millisInFuture    总计时时长
         * @param countDownInterval 间隔时长
         */
        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_smscode.setEnabled(false);
            // Whole seconds remaining replace the {count} placeholder, using integer division,
            // e.g. 42,500 ms gives "42".
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}",
                    (millisUntilFinished / 1000) + ""));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label is restored and the button re-enabled so a new
            // code can be requested.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }
    }


    /**
     * Non-null only while registered; onStop clears it so the next onResume registers a new
     * receiver.
     */
    private SmsReciver mSmsReciver;

    private void initListener() {
        // Prevents a second registration if onResume runs again before onStop.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter iFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Gives this filter the highest priority among SMS_RECEIVED receivers.
            iFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, iFilter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

                public void onReceived(String code) {
                    // Only fills the field; the user still has to tap next to verify.
                    txt_register_validate_smscode.setText(code);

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
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    /**
     * data is the response's data string. Boolean.parseBoolean is true only for "true" (any case),
     * so null or any other text takes the failure branch.
     */
    public void handlerMsg(String data, int status) {

        switch (status) {
            case SENDDRIREGEDITCODE: {
                if (Boolean.parseBoolean(data)) {
                    showToastShort(getString(R.string.register_sms_sucess));
                    timer.start();
                } else {
                    showToastShort(getString(R.string.sms_number_send_error));
                }
            }
            break;
            case VERIFYDRIREGEDITCODE: {
                if (Boolean.parseBoolean(data)) {
                    // This activity is not finished here, so it stays on the back stack.
                    startActivity(LockCheckActivity.class);
                } else {
                    showToastShort(getString(R.string.register_valphone_smscode_error));
                }
            }
            break;
            default:
                break;
        }
    }


    /**
     * statue carries the request tag so that one class can serve both requests. onStart and
     * onFinish show and hide the shared progress dialog.
     */
    class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

        private int statue;

        public RequestCallBack(int statue) {
            this.statue = statue;
        }

        @Override
        public void onStart() {
            popDialog.show(LoginCheckValActivity.this, 1);

        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String t) {
            BaseResponse response = new BaseResponse(t);
            // Only a true flag together with code 200 reaches handlerMsg. Otherwise the
            // description is toasted, and nothing is shown if it is null.
            if (response.getFlag() && response.getCode() == 200) {
                handlerMsg(response.getData(), statue);
            } else {
                if (response.getDescription() != null) {
                    showToastShort(response.getDescription());
                }
            }
        }

        @Override
        public void onFailure(int errId, String errMsg) {
            // Shown as message followed by the error id in parentheses.
            showToastShort(errMsg + "(" + errId + ")");
        }


    }



}
