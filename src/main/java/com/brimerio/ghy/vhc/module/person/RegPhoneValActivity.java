/*
 * Verifies a phone number by SMS code as a registration step. The user types a number and requests
 * a code through sendRegistSmsCode, then submits the number and code through registerCheckCode.
 * Both replies go through ConnectServer, whose tag picks the success action: starting a one-minute
 * resend countdown, or saving the input and opening RegisterActivity. An SMS receiver registered
 * in onResume and removed in onStop can fill the code field automatically. Input is saved through
 * SavaFillMsgDao on back or cancel, and the phone number is restored on the next start.
 */
package com.brimerio.ghy.vhc.module.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

import java.util.HashMap;
import java.util.Map;

public class RegPhoneValActivity extends BaseActivity implements TextChangedListener {
    /**
     * Group key under which the phone number is stored and restored; the values for submission are
     * stored under a separate group.
     */
    private final String CARNOREGIST = "registphone_sms";
    /**
     * Tags for ConnectServer: REG_STATUS for the code request and CHECK_STATUS for the code check.
     */
    private final int REG_STATUS = 0;
    private final int CHECK_STATUS = 1;

    /**
     * Non-null only while registered; onStop unregisters and clears it, so initListener registers
     * a fresh one on the next onResume.
     */
    private SmsReciver mSmsReciver; //读取验证码
    private SavaFillMsgDao sdbObject; //保存填写的数据
    private MyTimerUtil timer;

    private ClearEditText txt_register_validate_phone;//手机号
    private ClearEditText txt_register_validate_smscode; //验证码
    private TextView btn_get_smscode;//获取验证码按钮
    private Button btn_register_next;//下一步按钮
    private ImageView tv_title_bar_cancel; //返回按钮
    private TextView tv_title_bar_title;


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reg_val);
    }

    @Override
    public void initData() {
        // Uses views found in initUI, so initUI must have run first; the stored phone is written
        // before the text listeners are attached.
        sdbObject = new SavaFillMsgDao(mApplication);
        getSaveData();

        // 60000 ms in total with a 1000 ms tick gives a one-minute countdown that updates every
        // second.
        timer = new MyTimerUtil(60000L, 1000);
        // Next starts disabled, and onTextChanged enables it once both fields hold text.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);
        txt_register_validate_phone.setTextChangedListener(this);
    }

    @Override
    public void initUI() {
        txt_register_validate_phone = (ClearEditText) findViewById(R.id.txt_register_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);


        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);
        tv_title_bar_title.setText("验证手机");
        tv_title_bar_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The phone is read through FormatPhoneEditText.getText, the same call saveData uses,
        // rather than as the raw field text.
        String phoneString = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
        switch (arg0.getId()) {
            case R.id.btn_get_smscode:
                // 发送短信验证码
                if (!checkPhone(phoneString)) {
                    return;
                }
                // A code is requested only after checkPhone accepts the number, and the countdown
                // starts only when the server confirms.
                sendSMSCode(phoneString);
                break;

            case R.id.btn_register_next:
                // 验证号码
                if (!checkPhone(phoneString)) {
                    return;
                }
                // The code is checked locally before any request; each check shows its own toast
                // and stops the click on failure.
                String code = txt_register_validate_smscode.getText().toString();
                if (!checkCode(code)) {
                    return;
                }
                checkSMSCode(phoneString, code);
                break;

            case R.id.iv_title_bar_cancel:
                // Input is saved before closing, just as on the back key.
                saveData();
                iActManage.finishActivity(this);
                break;
            default:
                break;
        }
    }

    private void sendSMSCode(String phoneString) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", phoneString);
        ClientAPI.sendRegistSmsCode(RegPhoneValActivity.this, parameter, new ConnectServer(REG_STATUS));//获取验证码
    }

    private void checkSMSCode(String phoneString, String code) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("mobile", phoneString);
        parameter.put("smsCode", code);
        ClientAPI.registerCheckCode(RegPhoneValActivity.this, parameter, new ConnectServer(CHECK_STATUS));
    }

    private boolean checkPhone(String phoneString) {
        // Here PhoneCheck returning 1 shows the empty-number message and 2 the wrong-format
        // message; any other value is accepted.
        int flag = PhoneCheck.check(phoneString);
        switch (flag) {
            case 1: { showToastShort( getString(R.string.register_phone_empty)  );  return false;}
            case 2: { showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong) );return false;}
            default:break;
        }
        return true;
    }

    private boolean checkCode(String code) {
        // Any non-zero result from SmsCodeCheck rejects the code with one message.
        if (SmsCodeCheck.check(code) != 0 ) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        int call_tag = REG_STATUS;
        public ConnectServer(int what) {
            call_tag = what;
        }

        @Override
        public void onStart() {
            // The progress dialog is hidden in onSuccess and onFailure, because onFinish does
            // nothing.
            popDialog.show(RegPhoneValActivity.this);
        }

        @Override
        public void onSuccess(String content) {
            popDialog.hide();
            BaseResponse response = new BaseResponse(content);
            // The flag, code 200 and data "true" together form the only success path. A 200 reply
            // with false data falls through, matches no listed code, and shows the server
            // description.
            if (response.getFlag() && response.getCode() == 200) {
                boolean data = Boolean.parseBoolean(response.getData());
               if (call_tag == REG_STATUS) {
                   if (data) {
                       showToastShort(getString(R.string.register_sms_sucess));
                       // Once started, the timer's ticks keep the get-code button disabled until
                       // its onFinish restores it.
                       timer.start();
                       //发送成功
                       return;
                   }
               }else {
                   if (data) {
                       // The entered phone and code are saved in the background before
                       // RegisterActivity opens; this activity is not finished here.
                       saveData();
                       //验证完成
                       startActivity(RegisterActivity.class);
                       return;
                   }
               }
            }

            // Server codes 444, 1000 and 1001 get fixed messages, 1003 and 1004 share one, and
            // every other code shows the description.
            if (response.getCode() == 444) {
                showToastShort(getString(R.string.register_sms_timeout));
            } else if (response.getCode() == 1000) {
                showToastShort(getString(R.string.register_sms_miss));
            } else if (response.getCode() == 1001) {
                showToastShort(getString(R.string.register_valphone_smscode_error));
            } else if (response.getCode() == 1003 || response.getCode() == 1004){
                showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
            } else {
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int error, String content) {
            // Shows the failure content with the error code in parentheses; for example, content
            // "x" and error 500 give "x(500)".
            showToastLong(content +"(" + error +")");
            popDialog.hide();
        }

        @Override
        public void onFinish() {
        }
    }


    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, restores the label and re-enables the button.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_smscode.setEnabled(false);
            // The {count} placeholder gets the whole seconds left by integer division; for
            // example, 59400 ms shows 59.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace(
                    "{count}", millisUntilFinished / 1000 + ""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the SMS receiver on each resume; the null check in initListener prevents a
        // second registration when onStop did not run in between.
        initListener();
        // Opens the keyboard on the phone field after a one-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(txt_register_validate_phone, IActivityManager.getCurrentAct());
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    private void initListener() {
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            // Listens for incoming SMS broadcasts at the highest priority an int allows. The
            // receiver passes each code it extracts to the listener, which fills the code field.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String code) {
                    txt_register_validate_smscode.setText(code);
                }
            });
        }
    }

    private void saveData() {
        // The writes run on a new thread. The phone is stored under both CARNOREGIST and
        // regist_submit, and the code only under regist_submit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String phone = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
                sdbObject.save(CARNOREGIST, "txt_register_validate_phone", phone);
                sdbObject.save("regist_submit", "mobile", phone);
                sdbObject.save("regist_submit", "smsCode",txt_register_validate_smscode.getText().toString());
            }
        }).start();
    }

    private void getSaveData() {
        HashMap<String ,String> map = sdbObject.getWidgetValue(CARNOREGIST);
        // An empty map leaves the field as it is; otherwise the stored phone is set and then
        // reformatted.
        if (map.size() != 0) {
            txt_register_validate_phone.setText(map.get("txt_register_validate_phone"));
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_register_validate_phone);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back saves the input, then the key goes on to the default handling.
                saveData();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(int arg0) {
        // Only edits to the phone field are reformatted.
        if (arg0 == R.id.txt_register_validate_phone) {
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_register_validate_phone);
        }
        // Next is enabled only when both trimmed fields are non-empty; for example, a phone number
        // with a code of only spaces keeps it disabled.
        boolean isEnable = !TextUtils.isEmpty(txt_register_validate_phone.getText().toString().trim())
                && !(TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim()));
        btn_register_next.setEnabled(isEnable);
    }

}
