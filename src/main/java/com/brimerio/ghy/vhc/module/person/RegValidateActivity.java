/*
 * Runs the SMS-code step shared by registration and password recovery. The launching intent's
 * "smstag" extra sets the mode, and setParams fills parMap from the extras. A 60-second countdown
 * starts, and an SMS broadcast receiver can write the text its listener reports into the code
 * field. A valid four-digit code goes to a validation call chosen by the mode. In registration
 * mode, success hashes the password and registers, then stores the user and opens the home screen;
 * in recovery mode, success hands the user id and code back through setResult and finishes. One
 * CustomDialog serves every prompt, and its resend prompt also restarts the countdown.
 */
package com.brimerio.ghy.vhc.module.person;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.HomeActivity;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.UserInfo;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

import java.util.HashMap;
import java.util.Map;

public class RegValidateActivity extends BaseActivity implements
        TextChangedListener {

    // 短信验证码错误
    private final int NUMBER_ERROR = 0x1;
    // 短信验证码超时
    private final int NUMBER_TIMEOUT_ERROR = 0x2;
    // 网络超时
    private final int NET_TIMEOUT_ERROR = 0x3;
    // 标题栏取消
    private final int TITLE_CANCEL = 0x4;
    // 未收到短信提示
    private final int SMS_RECEIVER = 0x5;

    // 注册短信标签
    private final int REG_STATUS = 0x0;
    // 获取密码短信
    private final int GETPWD_STATUS = 0x1;

    /**
     * Created the first time createDialog runs and reused after that; each later call dismisses it
     * before setting it up again.
     */
    private CustomDialog mDialog;
    private TextView tv_title_bar_title, tv_register_phone, tv_register_time,
            tv_register_content;
    private ImageView tv_title_bar_cancel;
    private ClearEditText miet_register_validate;

    private Button fbtn_register_login;
    /**
     * Request parameters built by setParams from the intent extras. In registration mode it holds
     * the plain password until registing swaps in the MD5 hash; GegisterCall puts the plain value
     * back, so a retry hashes the original text rather than the hash.
     */
    private Map<String, Object> parMap;
    /**
     * The countdown currently shown; the resend prompt replaces it with a new instance.
     */
    private MyTimerUtil timer;
    /**
     * Mode read from "smstag"; it decides which server calls are made and what the main button
     * says.
     */
    private int status = REG_STATUS;
    private SmsReciver mSmsReciver;
    /**
     * System broadcast action for an incoming SMS; used as the receiver's filter in initListener.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * Handler created with the activity; it only delays opening the soft keyboard in onResume.
     */
    private Handler handler = new Handler();
    /**
     * Plain password saved by registing so both register callbacks can restore parMap.
     */
    String temp_psw = "";
    /**
     * Read from the extras in initData and sent with every validation request in both modes.
     */
    private String carNo = "";

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_sms);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        tv_register_content = (TextView) findViewById(R.id.tv_register_content);
        tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
        miet_register_validate = (ClearEditText) findViewById(R.id.miet_register_validate);
        tv_register_time = (TextView) findViewById(R.id.tv_register_time);
        fbtn_register_login = (Button) findViewById(R.id.fbtn_register_login);
        // Starts disabled; onTextChanged enables it once the field holds non-blank text.
        fbtn_register_login.setEnabled(false);
    }

    @Override
    public void initData() {
        // Must run before the lines below, which read "mobile" from parMap; with any smstag other
        // than the two known values, parMap has no "mobile" and toString throws
        // NullPointerException.
        setParams();
        tv_title_bar_title.setText(R.string.register_sms_title);
        // Passes 6 and 11 as the range of the content string to show in red.
        tv_register_content.setText(StringUtil.getHighLightText(
                getString(R.string.register_sms_content), Color.RED, 6, 11));
        // Masks the middle of the number: "12345678901" with start 3 and end 7 becomes "123" +
        // "****" + "8901" = "123****8901".
        String mobile = replaceString(parMap.get("mobile")
                .toString(), "****", 3, 7);
        tv_register_phone.setText(mobile);
        // Sixty-second countdown ticking once per second; the ticks show the seconds left, and the
        // finish re-enables the "not received" link.
        timer = new MyTimerUtil(60 * 1000, 1000);
        timer.start();
        tv_title_bar_cancel.setOnClickListener(this);
        fbtn_register_login.setOnClickListener(this);
        tv_register_time.setOnClickListener(this);
        // Relies on the extras being present, as setParams already does.
        carNo = getIntent().getExtras().getString("carNo");
        initListener();
    }

    /**
     * 替换部分手机号码作为隐藏
     */
    private String replaceString(String sourceString, String replaceString,
                                 int start, int end) {
        // Returns "" for null or empty input, so nothing is shown for a missing number.
        if (TextUtils.isEmpty(sourceString)) {
            return "";
        }
        // Only the start index is checked here: "12345" with start 3 passes, because 3 is not
        // greater than 4.
        if (start > sourceString.length() - 1) {
            L.e("截取手机号码越界了");
            return "";
        }
        return sourceString.substring(0, start) + replaceString
                + sourceString.substring(end);
    }

    private void setParams() {
        parMap = new HashMap<String, Object>();
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is missing, which equals REG_STATUS, so a missing
        // tag means registration mode.
        status = bundle.getInt("smstag");
        if (status == REG_STATUS) {
            // The password stays plain here; registing hashes it just before the register request.
            parMap.put("mobile", bundle.get("user").toString());
            parMap.put("password", bundle.get("password").toString());
            fbtn_register_login.setText(R.string.login);

        } else if (status == GETPWD_STATUS) {
            // 获取密码时输入手机号码和车牌号
            parMap.put("mobile", bundle.get("user").toString());
            // In recovery mode parMap also carries the plate number, and getSmsValidateCode sends
            // all of parMap to sendSmsCode.
            parMap.put("carNo", bundle.getString("carNo"));
            fbtn_register_login.setText(R.string.next);
        }

    }

    private void initListener() {
        // Null check keeps the receiver from being registered twice; onDestroy unregisters it and
        // clears the field.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter filter = new IntentFilter(ACTION);
            // SMS_RECEIVED is an ordered broadcast, so the highest priority puts this receiver
            // ahead of lower-priority receivers.
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

                @Override
                public void onReceived(String message) {
                    // Puts the text from the receiver's listener straight into the code field.
                    miet_register_validate.setText(message);
                }
            });
        }
        miet_register_validate.setTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if initListener registered the receiver, so this is not called on a
        // receiver that was never registered.
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 打开软件盘
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyBoardUtils.openKeybord(miet_register_validate,
                        RegValidateActivity.this);
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        // Ignores taps that ClickUtils reports as too quick, so a double tap does not send two
        // requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:

                iActManage.finishActivity(RegValidateActivity.this);
                break;
            case R.id.fbtn_register_login:
                String smsCode = miet_register_validate.getText()
                        .toString().trim();
                // Codes that fail StringUtil.isNumber with length 4 show the NUMBER_ERROR dialog,
                // and no request is sent.
                if (!StringUtil.isNumber(smsCode, 4)) {
                    createDialog(NUMBER_ERROR);
                    return;
                }
                System.currentTimeMillis();
                checkValidateCode(smsCode);
                return;

            // The countdown link is clickable only after the timer finishes; tapping it opens the
            // resend prompt.
            case R.id.tv_register_time:
                createDialog(SMS_RECEIVER);

                break;
        }

    }

    /**
     * Builds its own map so parMap is untouched: mobile from parMap, the entered code, and carNo
     * from the field. If status matches neither mode, no request is made.
     */
    private void checkValidateCode(String smsCode) {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("mobile", parMap.get("mobile"));
        p.put("smsCode", smsCode);
        p.put("carNo", carNo);
        if (status == REG_STATUS) {
            ClientAPI.validateRegisterCode(RegValidateActivity.this, p,
                    new ValSmsCodeCall(smsCode));
        } else if (status == GETPWD_STATUS) {
            ClientAPI.validateSmsCode(RegValidateActivity.this, p,
                    new ValSmsCodeCall(smsCode));
        }

    }

    // 获取验证码请求的回调方法
    private class SmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
            // The progress dialog shown here is hidden again in onFinish.
            popDialog.show(RegValidateActivity.this);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String json) {
            // Counts as sent only when flag is true, code is 200 and data parses as "true";
            // Boolean.parseBoolean ignores case and gives false for null. It then calls start on
            // the current timer.
            BaseResponse response = new BaseResponse(json);
            if(response.getFlag() && response.getCode() == 200 ){
                Boolean a = Boolean.parseBoolean(response.getData());
                if(a){
                    showToastShort(getString(R.string.register_sms_sucess));
                    timer.start();
                }
            }
            // These codes are checked whatever the flag; 1003 and 1004 share the "already used"
            // message, and any other code shows nothing.
            if (response.getCode() == 444) {
                showToastShort(getString(R.string.register_sms_timeout));
                return;
            } else if (response.getCode() == 1000) {
                showToastShort(getString(R.string.register_sms_miss));
                return;
            } else if (response.getCode() == 1001) {
                showToastShort(getString(R.string.register_valphone_smscode_error));
                return;
            }else if (response.getCode() == 1003 ||response.getCode() == 1004) {
                showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
                return;
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // Shows the failure text with its code in brackets, for example "timeout(500)".
            showToastShort( msg + "(" + errorCode + ")");
        }
    }

    // 校验验证码请求的回调方法
    private class ValSmsCodeCall implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * The code that was submitted; registration stores this value in parMap instead of
         * re-reading the field.
         */
        private String smsCode;

        public ValSmsCodeCall(String smsCode) {
            super();
            this.smsCode = smsCode;
        }

        @Override
        public void onStart() {
            popDialog.show(RegValidateActivity.this);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String json) {
            BaseResponse response = new BaseResponse(json);
            // Success needs both flag true and code 200; flag true with any other code shows the
            // server's description.
            if (response.getFlag()) {
                if (response.getCode() == 200) {
                    if (status == REG_STATUS) {
                        // Adds the checked code to parMap before registing, so the register
                        // request carries it.
                        parMap.put("smsCode", this.smsCode);
                        registing();
                    } else if (status == GETPWD_STATUS) {
                        // Recovery mode expects the user id in data; if it is empty nothing more
                        // happens, and onFinish hides the progress dialog.
                        String userid = response.getData();
                        if (!TextUtils.isEmpty(userid)) {
                            Intent localIntent = new Intent();
                            Bundle localBundle = new Bundle();
                            localBundle.putString("userId", userid);
                            // Reads the field again here rather than using the stored smsCode.
                            localBundle.putString("smsCode", miet_register_validate
                                    .getText().toString().trim());
                            localBundle.putInt("modPwdTag", 1);
                            localIntent.putExtras(localBundle);
                            // Returns result code 0 with userId, smsCode and modPwdTag 1 to the
                            // activity that started this one.
                            setResult(0, localIntent);
                            iActManage.finishActivity(RegValidateActivity.this);
                        }
                    }
                }else {
                    showToastShort(response.getDescription());
                }
            } else{
                // With flag false, known codes get fixed messages; unlike SmsCodeCall, 1003 is not
                // listed here, so it falls through to the server's description.
                if (response.getCode() == 444) {
                    showToastShort(getString(R.string.register_sms_timeout));
                    return;
                } else if (response.getCode() == 1000) {
                    showToastShort(getString(R.string.register_sms_miss));
                    return;
                } else if (response.getCode() == 1001) {
                    showToastShort(getString(R.string.register_valphone_smscode_error));
                    return;
                }else if (response.getCode() == 1004) {
                    showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
                    return;
                }else {
                    showToastShort(response.getDescription());
                }

            }

        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // Any transport failure shows the NET_TIMEOUT_ERROR dialog, whatever the code or
            // message.
            createDialog(NET_TIMEOUT_ERROR);
        }
    }

    /**
     * Registration sends only the mobile number; recovery sends all of parMap, including carNo.
     */
    private void getSmsValidateCode() {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("mobile", parMap.get("mobile"));
        if (status == REG_STATUS) {
            ClientAPI.sendRegistSmsCode(this, p, new SmsCodeCall());
        } else if (status == GETPWD_STATUS) {
            ClientAPI.sendSmsCode(this, parMap, new SmsCodeCall());
        }

    }

    private class GegisterCall implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(RegValidateActivity.this);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String json) {
            // Restores the plain password first, on success as well as on failure, so parMap does
            // not keep the hash after the request.
            parMap.put("password", temp_psw);
            BaseResponse response = new BaseResponse(json);
            if (response.getFlag()) {
                // Saves the UserInfo parsed from the response before going to HomeActivity and
                // closing this screen.
                MyUserManager.getInstance(RegValidateActivity.this)
                        .setUserInfo(response.getObj(UserInfo.class));
                showToastShort(getString(R.string.login_success));
                startActivity(HomeActivity.class);
                iActManage.finishActivity(RegValidateActivity.this);
            } else {
                showToastShort(response.getDescription());
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            createDialog(NET_TIMEOUT_ERROR);
            parMap.put("password", temp_psw);
        }

    }

    private void registing() {
        // Saves the plain password, then replaces it in parMap with its MD5 hash; the register
        // call uses IActivityManager's current activity as context.
        temp_psw = parMap.get("password").toString();// 临时密码
        String pass = MD5Util.getMD5Str(temp_psw);
        parMap.put("password", pass);
        ClientAPI.register(IActivityManager.getCurrentAct(), parMap,
                new GegisterCall());
    }

    /**
     * 显示弹出提示框
     */
    private void createDialog(int type) {
        // The dialog is built once; after that it is dismissed before its title, message and
        // buttons are set again.
        if (mDialog == null) {
            mDialog = new CustomDialog(this);
        } else {
            mDialog.dismiss();
        }
        switch (type) {
            case NUMBER_ERROR:
                mDialog.setTitle(R.string.validate_failed);
                mDialog.setMessage(R.string.number_error);
                mDialog.setBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                break;
            case NUMBER_TIMEOUT_ERROR:
                mDialog.setTitle(R.string.validate_failed);
                mDialog.setMessage(R.string.number_timeout_error);
                mDialog.setButtonLeft(R.string.cancel);
                mDialog.setButtonRight(R.string.well);
                mDialog.setBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        getSmsValidateCode();

                    }
                });
                break;
            case NET_TIMEOUT_ERROR:
                mDialog.setTitle(R.string.validate_failed);
                mDialog.setMessage(R.string.net_timeout_error);
                // Single centre button that only closes the dialog.
                mDialog.setButtonCenter(R.string.know);
                mDialog.setBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                break;
            case SMS_RECEIVER:
                mDialog.setTitle(R.string.hint);
                mDialog.setMessage(R.string.sms_failed);
                mDialog.setButtonLeft(R.string.resend);
                mDialog.setButtonRight(R.string.watting);
                mDialog.setBtnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Asks for a new code, then replaces timer with a fresh 60-second
                        // countdown and starts it, which disables the link again.
                        mDialog.dismiss();
                        getSmsValidateCode();
                        timer = new MyTimerUtil(60 * 1000, 1000);
                        timer.start();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

                break;
            case TITLE_CANCEL:
                mDialog.setTitle(R.string.hint);
                mDialog.setMessage(R.string.sms_failed);
                mDialog.setButtonLeft(R.string.well);
                mDialog.setButtonRight(R.string.watting);
                mDialog.setBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // Confirming here closes the whole screen through iActManage.
                        iActManage.finishActivity(RegValidateActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        // Shown after setting it up; a type with no case shows the dialog with its earlier
        // content.
        mDialog.show();
    }

    @Override
    public void onTextChanged(int type) {
        // The type argument is ignored; the button is enabled exactly when the trimmed text is not
        // empty.
        boolean flag = !TextUtils.isEmpty(miet_register_validate.getText()
                .toString().trim());
        fbtn_register_login.setEnabled(flag);
    }

    // 定时器
    private class MyTimerUtil extends TimerUtil {
        /**
         * Passes the total length and the tick interval, both in milliseconds, to TimerUtil.
         */
        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the link disabled while counting, so the resend prompt cannot open early.
            tv_register_time.setEnabled(false);
            // Whole seconds left by integer division: 59999 ms gives "59".
            tv_register_time.setText(String.format(
                    getString(R.string.register_sms_time), millisUntilFinished
                            / 1000 + ""));

        }

        @Override
        public void onFinish() {

            // At zero the link shows the "not received" text and becomes clickable, and tapping it
            // opens the SMS_RECEIVER prompt.
            tv_register_time.setText(getString(R.string.sms_noreceived));
            tv_register_time.setEnabled(true);

        }

    }

}
