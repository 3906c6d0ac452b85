/*
 * Registration screen where the user enters a phone number and an SMS code and has the code
 * checked by the server. The get-code button validates the number and sends a request tagged
 * REG_STATUS; if the server confirms, a 60-second countdown locks that button. The next button
 * validates both fields and sends a check request tagged CHECK_STATUS; if it succeeds, the input
 * is saved and RegisterActivity opens. An SMS receiver, registered on resume and removed on stop,
 * writes each received message into the code field. Cancel and back save the input so that
 * initData can restore the phone number on a later visit.
 */
package cn.wl01.car.module.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 主要功能:
 * <p/>
 * <p>对输入的手机号 和 验证码 做监听处理
 */
public class RegPhoneValActivity extends BaseActivity implements TextChangedListener {
    /**
     * ui
     */
    private ClearEditText txt_register_validate_phone, txt_register_validate_smscode;
    /**
     * A clickable TextView rather than a Button; the countdown disables it and rewrites its text.
     */
    private TextView btn_get_smscode;
    private Button btn_register_next, tv_title_bar_cancel;
    private TextView tv_title_bar_title;
    /**
     * object
     */
    private SavaFillMsgDao sdbObject;
    private SmsReciver mSmsReciver;
    /**
     * Created in initData, but started only when the server confirms that a code was sent.
     */
    private MyTimerUtil timer;
    /**
     * variables
     */
    private final String CARNOREGIST = "registphone_sms";
    /**
     * Tags passed to ConnectServer so that onSuccess can tell a send-code reply from a check-code
     * reply.
     */
    private final int REG_STATUS = 0, CHECK_STATUS = 1;

    @Override
    public void onClick(View view) {
        // Read once for every case, including cancel, where the value is not used.
        String uphoneNumber = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
        boolean bPhone = false;
        switch (view.getId()) {
            case R.id.btn_get_smscode:
                bPhone = checkPhone(uphoneNumber);
                if (bPhone) {
                    // If checkPhone fails it has already shown a toast and no request is sent.
                    sendSMSCode(uphoneNumber);
                }
                break;
            case R.id.btn_register_next:
                bPhone = checkPhone(uphoneNumber);
                if (bPhone) {
                    String smscode = txt_register_validate_smscode.getText().toString();
                    // The server check runs only if both the phone and the code pass local
                    // validation; each failing check shows its own toast.
                    if (checkCode(smscode)) {
                        checkSMSCode(uphoneNumber, smscode);
                    }
                }
                break;
            case R.id.tv_title_bar_cancel:
                // Saving before finishing lets getSaveData restore the number next time.
                saveData();
                iActManage.finishActivity(RegPhoneValActivity.this);
                break;
            default:
                break;
        }
    }

    private void sendSMSCode(String uphoneNumber) {// 发送短信验证码
        Map<String, Object> parMap = new HashMap<String, Object>();
        parMap.put("mobile", uphoneNumber);
        ClientAPI.sendRegistSmsCode(this, parMap, new ConnectServer(REG_STATUS));
    }

    private void checkSMSCode(String uphoneNumber, String scode) {// 校验短信验证码
        Map<String, Object> parMap = new HashMap<String, Object>();
        parMap.put("mobile", uphoneNumber);
        parMap.put("smsCode", scode);
        ClientAPI.registerCheckCode(RegPhoneValActivity.this, parMap, new ConnectServer(CHECK_STATUS));
    }

    /**
     * PhoneCheck returns 1 for an empty number and 2 for a malformed one, each with its toast; any
     * other value, for example 0, counts as valid.
     */
    private boolean checkPhone(String uphoneNumber) {// 验证手机号
        boolean bPhone = false;
        int ret = PhoneCheck.check(uphoneNumber);
        switch (ret) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                break;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                break;
            default:// 手机号合法
                bPhone = true;
                break;
        }
        return bPhone;
    }

    /**
     * Only a result of 0 from SmsCodeCheck is accepted; any other value shows the code-error toast
     * and returns false.
     */
    private boolean checkCode(String smscode) {// 验证短信
        boolean bSmscode = false;
        int ret = SmsCodeCheck.check(smscode);
        switch (ret) {
            case 0:// 校验码合法
                bSmscode = true;
                break;
            default:
                showToastShort(getString(R.string.register_valphone_smscode_error));
                break;
        }
        return bSmscode;
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reg_val);
    }

    @Override
    public void initUI() {
        txt_register_validate_phone = (ClearEditText) findViewById(R.id.txt_register_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);

        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);
        tv_title_bar_title.setText("验证手机");
        tv_title_bar_cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        sdbObject = new SavaFillMsgDao(mApplication);
        getSaveData();
        // 设置时间为60秒，会回调onTick、onFinish方法
        timer = new MyTimerUtil(60 * 1000, 1000);
        // Next stays disabled until onTextChanged finds both fields non-empty.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);
        txt_register_validate_phone.setTextChangedListener(this);
    }

    /**
     * 注册短信广播，收到短信后填入验证码
     */
    private void initListener() {
        // The null check prevents a second registration; onStop clears the field so the next
        // onResume registers again.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    // The received message is placed into the code field as is.
                    txt_register_validate_smscode.setText(message);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListener();
        Handler mhandler = new Handler();
        // Opens the keyboard on the phone field one second after each resume.
        mhandler.postDelayed(new Runnable() {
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
            // Pairs with initListener; nulling the field allows registration again.
            this.unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    private void saveData() {
        // Runs on a new thread and writes three values: the phone number under CARNOREGIST, and
        // the phone number and SMS code under "regist_submit".
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uphoneNumber = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
                sdbObject.save(CARNOREGIST, "txt_register_validate_phone", uphoneNumber);
                sdbObject.save("regist_submit", "mobile", uphoneNumber);
                sdbObject.save("regist_submit", "smsCode", txt_register_validate_smscode.getText().toString());
            }
        }).start();
    }

    private void getSaveData() {
        HashMap<String, String> txt_licensenumber = sdbObject.getWidgetValue(CARNOREGIST);
        // An empty map means nothing was saved, so the field is left untouched; otherwise the
        // restored number is formatted again.
        if (txt_licensenumber.size() != 0) {
            txt_register_validate_phone.setText(txt_licensenumber.get("txt_register_validate_phone"));
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_register_validate_phone);
        }
    }

    /**
     * One instance per request; call_tag selects the branch in onSuccess.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        // 0：获取短信、1：下一步
        public ConnectServer(int tag) {
            super();
            this.call_tag = tag;
        }

        @Override
        public void onStart() {
            // The progress dialog is hidden in onSuccess or onFailure; onFinish does nothing.
            popDialog.show(RegPhoneValActivity.this);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(String str) {
            popDialog.hide();
            BaseResponse res = new BaseResponse(str);
            // A reply counts as accepted only when the flag is true and the code is 200; data is
            // parsed with Boolean.parseBoolean, so anything other than "true" in any letter case
            // gives false.
            if (res.getFlag() && res.getCode() == 200) {
                boolean data = Boolean.parseBoolean(res.getData());
                switch (call_tag) {
                    case REG_STATUS:
                        if (data) {
                            showToastShort(getString(R.string.register_sms_sucess));
                            // The countdown starts only after a confirmed send, so a failed
                            // request leaves the button usable.
                            timer.start();
                            return;
                        }
                        break;
                    case CHECK_STATUS:
                        if (data) {
                            // Saved again before navigating so that the stored values match what
                            // was verified.
                            saveData();// 启动下个界面之前再保存数据
                            startActivity(RegisterActivity.class);
                            return;
                        }
                        break;
                }
            }
            // Reached when the flag is false, the code is not 200, or data is false; for example
            // code 200 with data "false" matches none of these codes and shows the server's
            // description.
            if (res.getCode() == 444) {
                showToastShort(getString(R.string.register_sms_timeout));
            } else if (res.getCode() == 1000) {
                showToastShort(getString(R.string.register_sms_miss));
            } else if (res.getCode() == 1001) {
                showToastShort(getString(R.string.register_valphone_smscode_error));
            } else if (res.getCode() == 1003 || res.getCode() == 1004) {
                showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
            } else {// 其他错误直接显示服务器返回的错误提示
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Shows the message with the error number in brackets, for example "msg(404)".
            showToastLong(strMsg + "(" + errorNo + ")");
            popDialog.hide();
        }

        /**
         * The default 0 is always replaced in the constructor.
         */
        int call_tag = 0;
    }

    /**
     * 在按下回退的时候，要保存界面输入内容
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 退出
            // Input is saved, but the event still goes to super, so back keeps its normal
            // behaviour.
            saveData();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 验证码：提供验证码倒计时
     */
    private class MyTimerUtil extends TimerUtil {
        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每隔countDownInterval调用该方法，millisUntilFinished为剩余时间
            btn_get_smscode.setEnabled(false);
            // Integer division truncates; 59999 ms remaining shows 59 in place of {count}.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}", "" + millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // 在millisInFuture秒后调用该方法
            btn_get_smscode.setText(R.string.register_get_smscode);
            // Re-enables the button once the 60 seconds have passed, allowing a new code request.
            btn_get_smscode.setEnabled(true);
        }
    }

    /**
     * 短线验证码做监听，让按钮可用
     */
    @Override
    public void onTextChanged(int viewId) {
        switch (viewId) {
            case R.id.txt_register_validate_phone:
                // Only changes to the phone field are reformatted; changes to the code field skip
                // straight to the button check.
                ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_register_validate_phone);
                break;
        }
        // Trimming makes a whitespace-only field count as empty, which keeps Next disabled.
        boolean isClickable = !TextUtils.isEmpty(txt_register_validate_phone.getText().toString().trim()) && !TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim());
        btn_register_next.setEnabled(isClickable);
    }
}
