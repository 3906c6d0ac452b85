/*
 * Runs three SMS-verified flows for a driver: confirm the driver's current phone and then set a
 * new one, or delete the driver. The mode lives in activity_flag, which initData sets from the
 * "type" extra, and onClick sends both buttons down the branch for that mode. Each server call
 * carries a RequestCallBack tagged with a request constant. Successful replies reach handlerMsg,
 * which starts the resend countdown, moves from the old-phone step to the new-phone step through
 * setNewPhone, or closes screens. While the screen is resumed, an SMS broadcast receiver fills in
 * the received code.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.brimerio.ghy.vhc.common.http.request.CheckDeleteDriverRequest;
import com.brimerio.ghy.vhc.common.http.request.DeleteDriverRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.pay.BankListActivity;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DriverMPhoneValActivity
 * @Function: 修改司机手机号（旧手机验证/新手机设置）及删除司机的短信验证界面
 */
public class DriverMPhoneValActivity extends BaseActivity implements
        TextChangedListener {

    private TextView txt_validate_phone, tv_title_bar_title;
    private ClearEditText txt_register_validate_smscode, cedt_validate_phone;
    private TextView btn_get_smscode;
    private Button btn_register_next;
    /**
     * One 60-second countdown shared by all send paths; it locks the get-code button until
     * onFinish.
     */
    private MyTimerUtil timer;
    private LinearLayout ll_old_phone_bezhu;

    private SmsReciver mSmsReciver;
    /**
     * Mode values are compared only with activity_flag; they are a separate set from the request
     * tags at the bottom, even where the numbers match.
     */
    private final int ACTIVITY_OLD = 1;
    private final int ACTIVITY_NEW = 2;
    private final int DELETE_DRIVER = 3;
    /**
     * Stays ACTIVITY_OLD unless initData sees a matching "type" extra; setNewPhone is the only
     * place that switches it to ACTIVITY_NEW.
     */
    private int activity_flag = ACTIVITY_OLD;
    private ImageView tv_title_bar_cancel;

    private CarDriver mdriver;
    /**
     * Set in setNewPhone to the phone shown in the old step, so it holds the number being
     * replaced, not the new one.
     */
    private String updateMobile;
    /**
     * Raw "type" extra, or -1 when absent.
     */
    int responseType = -1;

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so one press does not fire two SMS or verify requests.
        if(ClickUtils.isFastClick())
        {
            return;
        }
        String code = "";
        switch (v.getId()) {
            case R.id.btn_get_smscode:
                // The same button sends a code to the old phone, starts the delete check, or sends
                // a code to the typed new phone, depending on mode.
                if (activity_flag == ACTIVITY_OLD) {
                    sendSMSCode(true);
                } else if (activity_flag == DELETE_DRIVER) {
                    checkDriverSms();
                } else {
                    sendSMSCode(false);
                }
                break;
            case R.id.btn_register_next:
                code = txt_register_validate_smscode.getText().toString();
                // The code is checked locally first; a bad code shows a toast and sends no
                // request.
                if (!checkCode(code)) {
                    return;
                }
                if (activity_flag == ACTIVITY_OLD) {
                    checkSMSCode(true, code);
                } else if (activity_flag == DELETE_DRIVER) {
                    deleteDriver();
                } else {
                    checkSMSCode(false, code);
                }
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
        }
    }

    /**
     * In old mode only the driver id and code are sent. In new mode the typed phone is checked
     * before the change request, whose reply is tagged BINDBANKCARD.
     */
    private void checkSMSCode(boolean isOld, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (isOld) {
            params.put("driver_id", mdriver.getDriverId());
            params.put("verify", code);
            ClientAPI.validateDriverOldSmsCode(this, params, new RequestCallBack(ACTIVITYVERIFYDRIREGEDITCODE_OLD));//验证老验证码
        } else {
            // The new number is read through the phone formatter helper, which also reformats this
            // field in onTextChanged.
            String phone = ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone);
            if (!checkPhone(phone)) {
                return;
            }
            params.put("vhc_id", myuser.getUserInfo().getVhcId());
            params.put("driver_id", mdriver.getDriverId());
            params.put("new_mobile", phone);
            params.put("verify", code);
            ClientAPI.modDriverPhone(this, params, new RequestCallBack(BINDBANKCARD));
        }
    }

    /**
     * Same split as checkSMSCode, but only requests a code. The new-phone branch stops with a
     * toast if the typed number fails checkPhone.
     */
    private void sendSMSCode(boolean isOld) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (isOld) {
            params.put("driver_id", mdriver.getDriverId());
            ClientAPI.sendDriverOldSmsCode(this, params, new RequestCallBack(ACTIVITYSENDDRIREGEDITCODE_OLD));
        } else {
            String phone = ActivitysUtil.FormatPhoneEditText.getText(cedt_validate_phone);
            if (!checkPhone(phone)) {
                return;
            }
            params.put("driver_id", mdriver.getDriverId());
            params.put("new_mobile", phone);
            ClientAPI.sendDriverNewSmsCode(this, params, new RequestCallBack(ACTIVITYSENDDRIREGEDITCODE_NEW));
        }
    }

    /**
     * Any nonzero result from SmsCodeCheck counts as invalid; only 0 passes.
     */
    private boolean checkCode(String code) {
        int checkFlag = SmsCodeCheck.check(code);
        if (checkFlag != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    /**
     * Result 1 means empty and 2 means bad format. Every other value, including 0, is accepted.
     */
    private boolean checkPhone(String phone) {
        int checkFlag = PhoneCheck.check(phone);
        if (checkFlag == 1) {
            // 手机号为空
            showToastShort(getString(R.string.register_phone_empty));
            return false;
        } else if (checkFlag == 2) {
            // 手机号格式错误
            showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
            return false;
        }
        return true;
    }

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

        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);

        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);
        tv_title_bar_cancel.setOnClickListener(this);
        txt_register_validate_smscode
                .setTextChangedListener(DriverMPhoneValActivity.this);
    }

    @Override
    public void initData() {
        // 1 * 60 * 1000 = 60000 ms total with 1000 ms ticks, so onTick shows about 59, 58, and so
        // on down.
        timer = new MyTimerUtil(1 * 60 * 1000, 1 * 1000);
        // Next stays disabled until onTextChanged finds both the phone label and the code field
        // non-empty.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode
                .setTextChangedListener(DriverMPhoneValActivity.this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // mdriver is read only inside this null check, yet the old-phone and delete paths call
            // its getters later.
            mdriver = (CarDriver) bundle.getSerializable("driverobject");
            responseType = bundle.getInt("type", -1);
            // A type of 2 (equal to ACTIVITYVERIFYDRIREGEDITCODE_OLD) selects the change-phone
            // flow and shows the driver's own number. A type of 1 selects the delete flow and
            // shows the logged-in user's number. Any other value leaves the default mode and an
            // empty label.
            if (responseType == ACTIVITYVERIFYDRIREGEDITCODE_OLD) {
                tv_title_bar_title.setText("修改司机手机");
                activity_flag = ACTIVITY_OLD;
                txt_validate_phone.setText(mdriver.getMobile());
            } else if (responseType == 1) {
                tv_title_bar_title.setText("删除司机");
                activity_flag = DELETE_DRIVER;
                txt_validate_phone.setText(myuser.getUserInfo().getMobile());
            }
        }

        setKeFuText();
    }

    /**
     * Makes the last s2.length() characters of the service text bold and a tel: link. It assumes
     * the layout text ends with that number.
     */
    private void setKeFuText() {
        String s2 = "4000000000";
        TextView textView = (TextView) findViewById(R.id.tv_kefu_phone);

        // Example: a 20-character text with the 10-character s2 gets both spans over indexes 10 to
        // 20.
        int count = textView.getText().toString().length();
        SpannableString temp = new SpannableString(textView.getText().toString());
        StyleSpan b = new StyleSpan(Typeface.BOLD);
        temp.setSpan(b, count - s2.length(), count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        temp.setSpan(new URLSpan(
                        "tel:" + s2),
                count - s2.length(), count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(temp);
        // Without LinkMovementMethod the URLSpan would render but taps would not open the dialer.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 格式化新手机号输入，并根据输入内容启用下一步按钮
    @Override
    public void onTextChanged(int id) {
        // Only edits to the new-phone field get reformatted; edits to the code field just
        // recompute the button state.
        if (id == R.id.cedt_validate_phone)
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(cedt_validate_phone);
        // Tests the phone label, not the new-phone field, so in the new-phone step the label still
        // holds the old number and only the code decides.
        boolean b = !TextUtils.isEmpty(txt_validate_phone.getText().toString()
                .trim())
                && !TextUtils
                .isEmpty(txt_register_validate_smscode.getText().toString()
                        .trim());
        btn_register_next.setEnabled(b);
    }

    /***
     * 注册短信广播接收器，收到短信后自动填入验证码
     */
    private void initListener() {
        // The null check stops a second registration when onResume runs again before onStop clears
        // the field.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Top priority so this receiver is offered the SMS broadcast ahead of lower-priority
            // receivers.
            intentFilter.setPriority(Integer.MAX_VALUE);
            this.registerReceiver(mSmsReciver, intentFilter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String message) {//短信回调接口
                    // Writes the receiver's extracted text straight into the code field; the user
                    // still has to press Next.
                    txt_register_validate_smscode.setText(message);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is tied to onResume and undone in onStop, so codes are caught only while
        // the screen is visible.
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSmsReciver != null) {
            // Nulling the field after unregistering lets the next onResume register a fresh
            // receiver.
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    /**
     * Runs only for replies whose flag is true and whose code is 200. data is the response's data
     * string, and type is the tag of the RequestCallBack that made the call.
     */
    public void handlerMsg(String data, int type) {
        switch (type) {
            // The delete-code reply starts the countdown without looking at data.
            case ACTIVITYCHECKDRIDELETE:
                showToastLong("验证码发送成功");
                timer.start();
                break;
            case ACTIVITYVERIFYDRIREGEDITCODE_OLD:
                // Boolean.parseBoolean is true only for "true" in any case, so null or any other
                // payload counts as a failed check.
                if (Boolean.parseBoolean(data)) {
                    setNewPhone();
                } else {
                    showToastLong(getString(R.string.register_valphone_smscode_error));
                }
                break;
            case ACTIVITYSENDDRIREGEDITCODE_OLD:
                if (Boolean.parseBoolean(data)) {
                    showToastLong(getString(R.string.register_sms_sucess));
                    timer.start();
                } else {
                    showToastLong(getString(R.string.sms_number_send_error));
                }
                break;
            case ACTIVITYSENDDRIREGEDITCODE_NEW:
                if (Boolean.parseBoolean(data)) {
                    showToastLong(getString(R.string.register_sms_sucess));
                    timer.start();
                } else {
                    showToastLong(getString(R.string.sms_number_send_error));
                }
                break;
            // Reply to the new-phone change request sent by checkSMSCode(false, ...).
            case BINDBANKCARD:
                if (Boolean.parseBoolean(data)) {
                    doBandSuceed();
                } else {
                    showToastLong(getString(R.string.register_valphone_smscode_error));
                }
                break;
            case DELETEDRIVER:
                // Closes this screen and the driver tab screen once the delete succeeds.
                showToastLong("删除成功");
                iActManage.finishActivity(DriverMPhoneValActivity.class);
                iActManage.finishActivity(DriverCarCardTabActivity.class);
                break;
        }
    }

    /**
     * 修改成功后，若修改的是当前登录司机的手机号，提示确认银行账户信息并跳转到银行卡列表界面
     */
    private void doBandSuceed() {
        // Compares the logged-in driver's mobile with the replaced number. When they match, the
        // user changed their own phone and is sent on to confirm bank account details.
        if (myuser.getcDriver().getMobile().equals(updateMobile)) {
            //修改手机号成功
            showToastShort("修改手机号成功");
            // The finishing and the jump to BankListActivity happen only when the dialog button is
            // tapped.
            showTiShiDialog(1, "提示", "新手机号码设置成功，需要您再次确认银行账户信息！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("title", "确认银行账户");
                    iActManage.finishActivity(DriverMPhoneValActivity.this);
                    iActManage.finishActivity(DriverResearchActivity.class);
                    iActManage.finishActivity(DriverCarCardTabActivity.class);
                    startActivity(BankListActivity.class, b);
                }
            }, "确认");
        } else {
            // Any other driver's change just closes this screen and the two driver screens beneath
            // it.
            showToastShort("修改手机号成功");
            iActManage.finishActivity(this);
            iActManage.finishActivity(DriverResearchActivity.class);
            iActManage.finishActivity(DriverCarCardTabActivity.class);
        }
    }

    /**
     * @Function: 下一步
     */
    private void setNewPhone() {
        // Stops the old-phone countdown so the button can at once request a code for the new
        // number.
        timer.cancel();
        // Must run before the label is hidden, while it still shows the verified old number that
        // doBandSuceed compares against.
        updateMobile = txt_validate_phone.getText().toString();
        cedt_validate_phone.setVisibility(View.VISIBLE);
        txt_validate_phone.setVisibility(View.GONE);
        ll_old_phone_bezhu.setVisibility(View.GONE);
        // Clears the old code so it cannot be sent with the new phone.
        txt_register_validate_smscode.setText("");
        btn_get_smscode.setText(getString(R.string.register_get_smscode));
        // From now on onClick takes the new-phone branches of sendSMSCode and checkSMSCode.
        activity_flag = ACTIVITY_NEW;
        btn_get_smscode.setEnabled(true);
        cedt_validate_phone.requestFocus();
        // Attached here because the new-phone field is only used after this step; from then on its
        // edits are reformatted.
        cedt_validate_phone.setTextChangedListener(DriverMPhoneValActivity.this);
    }

    /**
     * Request tags passed to RequestCallBack and matched in handlerMsg's switch.
     */
    private final int ACTIVITYSENDDRIREGEDITCODE_OLD = 1;
    private final int ACTIVITYVERIFYDRIREGEDITCODE_OLD = 2;
    private final int ACTIVITYSENDDRIREGEDITCODE_NEW = 3;
    private final int BINDBANKCARD = 4;
    private final int ACTIVITYCHECKDRIDELETE = 5;
    private final int DELETEDRIVER = 6;

    /**
     * One instance per request. statue records which request this is, so a success can be routed
     * to the right handlerMsg case.
     */
    class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {
        private int statue;

        public RequestCallBack(int statue) {
            this.statue = statue;
        }

        @Override
        public void onStart() {
            // popDialog is shared, so overlapping requests share one progress dialog.
            popDialog.show(DriverMPhoneValActivity.this);
        }

        @Override
        public void onSuccess(String response) {
            popDialog.hide();
            BaseResponse resp = new BaseResponse(response);
            // Both the flag and code 200 are required. Otherwise only the server's description is
            // shown, if any, and handlerMsg is skipped.
            if (resp.getFlag() && resp.getCode() == 200) {
                handlerMsg(resp.getData(), statue);
            } else {
                if (resp.getDescription() != null) {
                    showToastShort(resp.getDescription());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String errorResponse) {

            popDialog.hide();
            // Example: a status of 500 with body "error" shows "error(500)".
            showToastShort(errorResponse + "(" + statusCode + ")");
        }

        @Override
        public void onFinish() {
            // Hides the dialog again after onSuccess or onFailure, so it closes whichever path
            // ran.
            popDialog.hide();
        }
    }

    /**
     * Drives the get-code button label during the countdown and restores it when time runs out.
     */
    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_get_smscode.setEnabled(false);
            // The {count} placeholder becomes whole seconds left, using integer division; for
            // example, 45300 ms shows 45.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}", "" + millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Sets the normal label back and enables the button so a new code can be requested.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }

    }

    /**
     * 删除司机,发送验证码
     */
    private void checkDriverSms() {
        // Only the logged-in user's id is sent; the reply is tagged ACTIVITYCHECKDRIDELETE, which
        // starts the countdown.
        ClientAPI.requestAPIServer(this, new CheckDeleteDriverRequest(myuser.getUserInfo().getUserId()).getMap(),
                new RequestCallBack(ACTIVITYCHECKDRIDELETE));
    }

    /**
     * Sends the raw code field without calling checkCode here; onClick has already checked it
     * before calling this.
     */
    private void deleteDriver() {
        ClientAPI.requestAPIServer(this, new DeleteDriverRequest(myuser.getUserInfo().getUserId(), mdriver.getDriverId(),
                txt_register_validate_smscode.getText().toString()).getMap(), new RequestCallBack(DELETEDRIVER));
    }
}
