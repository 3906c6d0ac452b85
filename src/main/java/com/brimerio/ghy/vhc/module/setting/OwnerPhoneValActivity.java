/*
 * Runs a two-stage change of the account's registered mobile number, with the current stage held
 * in activity_flag. In the first stage a code is requested for the current number and, after the
 * user confirms a dialog, checked on the server. A true result switches the screen to the second
 * stage, where a code is sent to a typed new number and the new number plus code are submitted.
 * Every server call goes through ClientAPI with a RequestCallBack tagged by a request constant,
 * and handlerMsg routes the parsed result by that tag. While the screen is resumed, a received SMS
 * fills the code field, and a countdown locks the resend button after each successful send.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.pay.BankListActivity;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改注册手机号
 */
public class OwnerPhoneValActivity extends BaseActivity implements TextChangedListener {
    private TextView btn_get_smscode;
    private Button btn_register_next;
    private ClearEditText txt_register_validate_smscode;
    private ImageView iv_title_bar_cancel;
    private TextView txt_validate_phone;
    private ClearEditText cedt_validate_phone;
    private LinearLayout ll_old_phone_bezhu;// 旧手机号备注
    private TextView tv_title_bar_title;

    /**
     * Countdown shared by both stages; it is started after each successful code send and cancelled
     * when the screen switches to the new number.
     */
    private MyTimerUtil timer;
    /**
     * Non-null only between registration in initListener and unregistration in onStop, which lets
     * each onResume register it again.
     */
    private SmsReciver mSmsReciver;

    /**
     * Stage values for activity_flag; they share numbers with the request tags below, but the two
     * sets are only ever compared within their own group.
     */
    private final int ACTIVITY_OLD = 1;// 使用旧号码来验证
    private final int ACTIVITY_NEW = 2;// 使用新号码来验证

    private int activity_flag = ACTIVITY_OLD;

    /**
     * Tags handed to RequestCallBack so handlerMsg knows which request a response answers.
     */
    private final int SENDDRIREGEDITCODE_OLD = 1;// 发送验证码
    private final int VERIFYDRIREGEDITCODE_OLD = 2;// 验证验证码
    private final int SENDDRIREGEDITCODE_NEW = 3;// 新号码发送验证码
    private final int BINDBANKCARD = 4;// 绑定新手机

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_owner_val);
    }

    @Override
    public void initUI() {
        txt_validate_phone = (TextView) findViewById(R.id.txt_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        cedt_validate_phone = (ClearEditText) findViewById(R.id.cedt_validate_phone);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        ll_old_phone_bezhu = (LinearLayout) findViewById(R.id.ll_old_phone_bezhu);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);

        // The activity itself handles clicks for both buttons and the title-bar cancel icon,
        // routed by view id in onClick.
        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);

        tv_title_bar_title.setText("修改注册手机");
        iv_title_bar_cancel.setOnClickListener(this);
        txt_register_validate_smscode.setTextChangedListener(this);
    }

    @Override
    public void initData() {
        // Every later step dereferences myuser, so without a logged-in user the screen asks for
        // login and closes before anything else runs.
        if (myuser == null) {
            needLogin();
            this.finish();
            return;
        }
        // 默认进来是使用旧号码
        activity_flag = ACTIVITY_OLD;

        // 60000 and 1000 are MyTimerUtil's millisInFuture and countDownInterval, and onTick
        // receives the remaining milliseconds.
        timer = new MyTimerUtil(60000L, 1000L);
        // Stays disabled until onTextChanged sees a non-empty code.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);

        String mobile = myuser.getUserInfo().getMobile();
        // Masks the current number for display; with an 11-character number such as 12345678901
        // this yields 123****8901.
        mobile = replaceString(mobile, "****", 3, 7);
        txt_validate_phone.setText(mobile);

        setKeFuText();
    }

    /**
     * Makes a fixed character range of the tv_kefu_phone text bold and tappable as a tel: link;
     * the layout's text must be at least 25 characters long, or setSpan throws.
     */
    private void setKeFuText() {
        TextView keFuTel = (TextView) findViewById(R.id.tv_kefu_phone);
        SpannableString spString = new SpannableString(keFuTel.getText()
                .toString());
        // Characters 15 up to, but not including, 25 are styled, and the same range receives the
        // link below.
        spString.setSpan(new StyleSpan(Typeface.BOLD), 15, 25,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan urlSpan = new URLSpan("tel:" + "4000000000");
        spString.setSpan(urlSpan, 15, 25, 33);

        keFuTel.setText(spString);
        // LinkMovementMethod is what makes the URLSpan respond to taps; without it the span is
        // only drawn.
        keFuTel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces the characters from start up to end with chars; empty or null input gives an empty
     * string, and a start past the last index is logged and also yields an empty string.
     */
    private String replaceString(String str, String chars, int start, int end) {
        if (TextUtils.isEmpty(str))
            return "";
        if (start > str.length() - 1) {
            L.e("截取手机号码越界了");
            return "";
        }
        // Keeping the head before start and the tail from end drops end minus start characters, 4
        // for the 3 to 7 call, which the four asterisks replace.
        String endstr = str.substring(end);
        return str.substring(0, start) + chars + endstr;
    }

    @Override
    public void onTextChanged(int id) {
        if (id == R.id.cedt_validate_phone) {
            // Reformats the new-number field as the user types; other fields skip this.
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(cedt_validate_phone);
        }
        // 是否激活确认按钮
        boolean b = false;
        // Reads the masked current-number label, which keeps its text after setNewPhone hides it,
        // so while that label is non-empty the code field alone decides the button state.
        String phone = txt_validate_phone.getText().toString().trim();
        String smscode = txt_register_validate_smscode.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smscode)) {
            b = true;
        }
        btn_register_next.setEnabled(b);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When ClickUtils.isFastClick reports a rapid repeat, the click is dropped before any
        // request is sent.
        if (ClickUtils.isFastClick())
            return;
        switch (id) {
            case R.id.btn_get_smscode:// 获取验证码
                // 如果是旧号码来验证
                if (activity_flag == ACTIVITY_OLD) {
                    sendSMSCode(true);
                } else {
                    // 使用新号码来验证
                    sendSMSCode(false);
                }
                break;
            case R.id.btn_register_next:// 下一步
                final String smscode = txt_register_validate_smscode.getText()
                        .toString();
                // 验证输入
                if (!checkCode(smscode)) {
                    return;
                }

                // 如果是旧号码来验证
                if (activity_flag == ACTIVITY_OLD) {
                    String msg = "修改手机号后会取消默认收款账户，是否继续？";
                    showConfirmDialog("提示", msg,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkSMSCode(true, smscode);
                                    hideDialog();
                                }
                            });
                } else {
                    // 使用新号码来验证
                    checkSMSCode(false, smscode);
                }
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;

        }

    }

    /**
     * @param isOld old验证
     */
    private void checkSMSCode(boolean isOld, String smscode) {
        Map<String, Object> param = new HashMap<String, Object>();
        if (isOld) {
            param.put("user_id", myuser.getUserInfo().getUserId());
            param.put("verify", smscode);
            ClientAPI.validateMOldSmsCode(this, param, new RequestCallBack(
                    VERIFYDRIREGEDITCODE_OLD));
        } else {
            // 新号码手机号
            String phoneNum = ActivitysUtil.FormatPhoneEditText
                    .getText(cedt_validate_phone);
            if (!checkPhone(phoneNum)) {
                return;
            }
            param.put("user_id", myuser.getUserInfo().getUserId());
            param.put("new_mobile", phoneNum);
            param.put("verify", smscode);

            ClientAPI.modOwnerPhone(this, param, new RequestCallBack(
                    BINDBANKCARD));
        }
    }

    /**
     * true 发送旧号码验证码，false 发送新手机号验证码
     */
    private void sendSMSCode(boolean isOld) {
        Map<String, Object> param = new HashMap<String, Object>();
        // 使用旧号码来验证
        if (isOld) {
            param.put("user_id", myuser.getUserInfo().getUserId());
            ClientAPI.sendMOldSmsCode(this, param, new RequestCallBack(
                    SENDDRIREGEDITCODE_OLD));
        } else {
            // 新号码手机号
            String phoneNum = ActivitysUtil.FormatPhoneEditText
                    .getText(cedt_validate_phone);
            if (!checkPhone(phoneNum)) {
                return;
            }
            param.put("user_id", myuser.getUserInfo().getUserId());
            param.put("new_mobile", phoneNum);
            ClientAPI.sendMNewSmsCode(this, param, new RequestCallBack(
                    SENDDRIREGEDITCODE_NEW));
        }
    }

    /**
     * SmsCodeCheck.check returns 0 for an acceptable code; any other result shows the code-error
     * toast.
     */
    private boolean checkCode(String code) {
        if (SmsCodeCheck.check(code) != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    /**
     * PhoneCheck.check results 1 and 2 each show their own toast and reject; 0 and any other value
     * are accepted.
     */
    private boolean checkPhone(String phoneNumber) {
        switch (PhoneCheck.check(phoneNumber)) {
            case 0:
                return true;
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
     * One instance per request, carrying a request tag so the shared handlerMsg can tell responses
     * apart.
     */
    class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
        private int statue;

        public RequestCallBack(int statue) {
            this.statue = statue;
        }

        @Override
        public void onSuccess(String content) {
            // A response counts only when its flag is true and its code is 200; otherwise its
            // description, if present, is shown and handlerMsg is not called.
            BaseResponse response = new BaseResponse(content);
            if (response.getFlag() && response.getCode() == 200) {
                String data = response.getData();
                handlerMsg(data, statue);
            } else {
                if (response.getDescription() != null) {
                    showToastShort(response.getDescription());
                }
            }
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errCode, String failMsg) {
            // Transport failures show the message with the error code in parentheses, so message x
            // with code 500 appears as x(500).
            showToastShort(failMsg + "(" + errCode + ")");
        }

        @Override
        public void onFinish() {


        }
    }

    /**
     * Every tag expects the data field to be a boolean string; Boolean.parseBoolean treats only a
     * case-insensitive "true" as success, so null or any other text counts as failure.
     */
    public void handlerMsg(String result, int statue) {
        boolean success = false;
        switch (statue) {
            case SENDDRIREGEDITCODE_OLD:// 原手机号发短信
                // Starting the timer only on success leaves the button available for another try
                // when sending fails.
                success = Boolean.parseBoolean(result);
                if (success) {
                    showToastLong(getString(R.string.register_sms_sucess));
                    timer.start();// 开启倒计时
                } else {
                    showToastLong(getString(R.string.sms_number_send_error));
                    return;
                }

                break;
            case VERIFYDRIREGEDITCODE_OLD:// 原手机号验证码校验
                success = Boolean.parseBoolean(result);
                if (success) {
                    // A passed old-number check moves the screen to the second stage; a failure
                    // keeps the first stage so the user can retry.
                    setNewPhone();
                } else {
                    showToastLong(getString(R.string.register_valphone_smscode_error));
                }

                break;
            case SENDDRIREGEDITCODE_NEW:// 新手机号码验证码发送

                success = Boolean.parseBoolean(result);
                if (success) {
                    showToastLong(getString(R.string.register_sms_sucess));
                    timer.start();// 开启倒计时
                } else {
                    showToastLong(getString(R.string.sms_number_send_error));
                    return;
                }

                break;
            case BINDBANKCARD:// 设置新手机号码成功
                success = Boolean.parseBoolean(result);
                if (success) {
                    // A false result here reuses the code-error toast.
                    doBandSuceed();

                } else {
                    showToastLong(getString(R.string.register_valphone_smscode_error));
                }

                break;

            default:
                break;
        }

    }

    /**
     * Writes the new number into the in-memory user info and hands it to MyUserManager, then shows
     * a single-button dialog whose button closes this screen and opens BankListActivity with the
     * title extra.
     */
    private void doBandSuceed() {
        myuser.getUserInfo().setMobile(ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone));
        MyUserManager.getInstance(this).setUserInfo(myuser.getUserInfo());
        showToastShort("修改手机号成功");

        String msg = "新手机号码设置成功，需要您再次确认银行账户信息！";
        showTiShiDialog(1, "提示", msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iActManage.finishActivity(OwnerPhoneValActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("title", "确认银行账户");
                startActivity(BankListActivity.class, bundle);
            }
        }, "确认");

    }

    private void setNewPhone() {
        // Cancels the running countdown and then resets the button text and state directly, so a
        // code for the new number can be requested at once.
        timer.cancel();
        cedt_validate_phone.setVisibility(View.VISIBLE);
        txt_validate_phone.setVisibility(View.GONE);
        ll_old_phone_bezhu.setVisibility(View.GONE);
        txt_register_validate_smscode.setText("");
        btn_get_smscode.setText(getString(R.string.register_get_smscode));
        // 设置标志
        activity_flag = ACTIVITY_NEW;

        btn_get_smscode.setEnabled(true);
        cedt_validate_phone.requestFocus();
        // Registering here makes typing in the new-number field trigger formatting and the button
        // check.
        cedt_validate_phone.setTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume because onStop drops the receiver.
        initListener();
    }

    private void initListener() {
        // The null check avoids registering a second receiver while one is still active.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter f = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            f.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, f);// 注册
            mSmsReciver
                    .setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                        @Override
                        public void onReceived(String message) {
                            // The text passed by SmsReciver replaces whatever is in the code
                            // field.
                            txt_register_validate_smscode.setText(message);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling after unregistering lets initListener register a fresh receiver on the next
        // resume.
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    /**
     * 定时器类
     */
    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            btn_get_smscode.setEnabled(false);
            // The {count} placeholder gets the remaining seconds by integer division, so 59500 ms
            // shows 59.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}",
                    (millisUntilFinished / 1000) + ""));

        }

        @Override
        public void onFinish() {
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }
    }

}
