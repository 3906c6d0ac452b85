/*
 * Runs the first registration screen, where the user enters a phone number, an SMS code, a plate
 * number and a password, and ticks the agreement box. Submitting checks the fields locally and
 * then chains server calls. First the SMS code is checked (ConnectServerPhone). Then comes an
 * optional plate-and-mobile check tied to the push registration ID, and then a plate availability
 * check; both go through ConnectServer into handlerCallbackMsg. When the plate is free, the
 * entered values move on to RegistCarMsgActivity. Drafts are saved to SavaFillMsgDao on back or
 * cancel and read back in initData. An SMS receiver, registered in onResume and removed in onStop,
 * fills in the code.
 */
package com.brimerio.ghy.vhc.module.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.MD5Util;
import com.brimerio.ghy.vhc.common.util.RegexUtil;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.ClearEditText3;
import com.brimerio.ghy.vhc.common.widget.PassWordEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.db.dao.SavaFillMsgDao;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.setting.AgreementActivity;
import com.brimerio.ghy.vhc.receiver.SmsReciver;
import com.brimerio.ghy.vhc.safe.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第一步：车辆注册
 * 
 */
public class RegisterNewActivity extends BaseActivity implements TextChangedListener, ClearEditText3.FocusChangeCallback {
    /**
     * Group key in SavaFillMsgDao for the plate and password draft. It is read by getSaveData and
     * written by saveSData.
     */
    public static final String CARNOREGIST = "regist_carno";
    /**
     * Group key for the phone-number draft, used by getPhoneSaveData and savePhoneData.
     */
    private final String CARNOREGIST_PHONE = "registphone_sms";
    private PassWordEditText pwedt_password;

    private Button fbtn_regist;
    private ClearEditText3 carno;
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private TextView tv_login_phone;

    private SavaFillMsgDao sdbObject;
    private String strCarNum = "";
    private ScrollView scl_container;
    /**
     * Countdown that keeps the get-code button disabled after a code was sent. It is created in
     * initData and started only when the send request succeeds.
     */
    private MyTimerUtil timer;
    /**
     * Tags for ConnectServer. They tell handlerCallbackMsg whether a reply belongs to the
     * plate-and-mobile check or to the plate availability check.
     */
    private static final int CALLBACK_VALIDATE = 0;
    private static final int CALLBACK_REGIST = 1;
    
    /**
     * Tags for ConnectServerPhone: sending an SMS code versus checking one.
     */
    private final int REG_STATUS = 0;
    private final int CHECK_STATUS = 1;
    
    private SmsReciver mSmsReciver;
    private CheckBox mAgreementCB;
    
    private ClearEditText txt_register_validate_phone;
    private ClearEditText txt_register_validate_smscode;
    private TextView btn_get_smscode;
    
    @Override
    protected void onCreate(Bundle bundle) {
        // Keeps the soft keyboard hidden when the screen opens. The mode is set before
        // super.onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(bundle);
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        // When the plate field gains focus, the form scrolls back to the top.
        if (hasFocus) {
            scl_container.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_register_car_phone);
    }

    @Override
    public void initUI() {
        // The plate field is shown without its left drawable.
        carno = (ClearEditText3) findViewById(R.id.carno);
        carno.setDrawableLeftVisibility(false);
        pwedt_password = (PassWordEditText)findViewById(R.id.pwedt_password);

        fbtn_regist = (Button)findViewById(R.id.register);
        tv_login_phone = (TextView)findViewById(R.id.tv_login_phone);
        tv_title_bar_title = (TextView)findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView)findViewById(R.id.iv_title_bar_cancel);
        tv_title_bar_title.setText(getString(R.string.register_button_name));
        scl_container = (ScrollView) findViewById(R.id.scl_container);
        
        setAgreementText();

        tv_title_bar_cancel.setOnClickListener(this);
        fbtn_regist.setOnClickListener(this);

        pwedt_password.setTextChangedListener(this);
        carno.setTextChangedListener(this);
        carno.setFouceChangeCallback(this);
        txt_register_validate_phone = (ClearEditText) findViewById(R.id.txt_register_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        btn_get_smscode.setOnClickListener(this);
        mAgreementCB = (CheckBox)findViewById(R.id.check_box_agreement);
        // The last 10 characters of the label become bold and a tel: link. The label text must be
        // at least 10 characters long, or setSpan throws.
        int telStart = tv_login_phone.getText().toString().length();
        SpannableString spannableString = new
                SpannableString(tv_login_phone.getText().toString());
        StyleSpan strStyle_phone = new StyleSpan(android.graphics.Typeface.BOLD);
        spannableString.setSpan(strStyle_phone, telStart - 10,telStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("tel:4000000000"), telStart - 10, telStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_login_phone.setText(spannableString);
        // Without LinkMovementMethod the URLSpan would show but not react to taps.
        tv_login_phone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the SMS receiver each time the screen comes back to the front. It pairs with
        // the unregister in onStop.
        initListener();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Null check and reset let onStop and initListener alternate without unregistering twice
        // or registering twice.
        if(null != mSmsReciver){
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }
    
    private void initListener(){
        // Only one receiver is registered at a time. The highest filter priority lets it see
        // incoming SMS before lower-priority receivers.
        if(null == mSmsReciver){
            mSmsReciver = new SmsReciver();
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener(){
                @Override
                public void onReceived(String message) {
                    // Whatever text the receiver hands over replaces the SMS code field.
                    txt_register_validate_smscode.setText(message);
                }
            });
        }
    }

    @Override
    public void initData() {
        sdbObject = new SavaFillMsgDao(mApplication);
        getSaveData();
        getPhoneSaveData();
        // 60 seconds in total, ticking once per second.
        timer = new MyTimerUtil(60 * 1000, 1000);
        txt_register_validate_smscode.setTextChangedListener(this);
        txt_register_validate_phone.setTextChangedListener(this);
        txt_register_validate_phone.setOnClipCallback(new ClearEditText.SimpleClipCallback() {
            @Override
            public boolean onPaste(String paste) {
                // Strips a China country prefix from pasted numbers. For example, "+8613912345678"
                // fails the "86" test, matches "+86" and becomes "13912345678". The method returns
                // true only when it has rewritten the field itself.
                if(!TextUtils.isEmpty(paste)) {
                    paste = paste.trim();
                    if(paste.startsWith("86")) {
                        String part2 = paste.substring(2);
                        txt_register_validate_phone.setText("");
                        txt_register_validate_phone.setText(part2);
                        return true;
                    }
                    if(paste.startsWith("+86")) {
                        String part2 = paste.substring(3);
                        txt_register_validate_phone.setText("");
                        txt_register_validate_phone.setText(part2);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that come too quickly after the last one, so a double tap cannot send two
        // requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        String phone = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
        String smscode = txt_register_validate_smscode.getText().toString();
        switch(view.getId()) {
            // The code is only requested for a phone number that passes checkPhone.
            case R.id.btn_get_smscode:
                if(!checkPhone(phone)){
                    return;
                }
                sendSMSCode(phone);
                break;
            case R.id.iv_title_bar_cancel:
                // Cancel saves both drafts before closing, just like the back key.
                saveData();
                savePhoneData();
                iActManage.finishActivity(RegisterNewActivity.this);
                break;
            case R.id.register:
                // 事件统计：基本信息注册   title：基本信息注册
                StatService.onEvent(RegisterNewActivity.this, "EVENT_REGIST_BASICINFO", "基本信息注册", 1, HashUtils.getMap("PLATE", carno.getText(), "MOBILE", phone));
                // Checks run in this order: agreement, phone, SMS code, plate, password. The first
                // failure shows a message and stops.
                if(!mAgreementCB.isChecked()){
                    showToastShort(getString(R.string.register_check_agreement));
                    return;
                }
                if(!checkPhone(phone)){
                    return;
                }
                if(!checkCode(smscode)){
                    return;
                }
                strCarNum = carno.getText();
                if ("".equals(strCarNum)) {
                    showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),getString(R.string.register_dlg_tishi_empty_carno));
                    return ;
                } else {
                    // One Chinese character, one letter, then 5 or 6 letters or digits. For
                    // example, "京A12345" has 7 characters and passes.
                    if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5,6}$", strCarNum)) {
                        showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), getString(R.string.register_dlg_tishi_wformat_carno));
                        return;
                    }
                }
                // The password must pass both patterns. The second allows only 8 to 20 letters,
                // digits or underscores, so "abc_1234" passes and "abc-1234" fails.
                if (    !RegexUtil.Validate(".{8,20}",
                                            pwedt_password.getText().toString())
                     || !RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$",
                                            pwedt_password.getText().toString())) {
                    showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                                    getString(R.string.register_dlg_tishi_msg_psw_required));
                    return;
                }
                // Only the SMS code check is sent here. The later steps start from
                // ConnectServerPhone.onSuccess.
                checkSMSCode(phone,smscode);
                popDialog.show(this);
                break;
            }
    }

    private void saveData(){
        // Writes the draft on a background thread so that database access stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveSData(sdbObject,pwedt_password.getText().toString(),carno.getText().trim());
            }
        }).start();
    }
    /**
     * Stores the plate and the plain password under CARNOREGIST for refilling the form. The plate
     * and the MD5 of the password go under "regist_submit".
     */
    public static void saveSData(final SavaFillMsgDao sdbObject,String password, String car) {
        sdbObject.save(CARNOREGIST, "edt_car", car);
        sdbObject.save(CARNOREGIST, "pwedt_password", password);
        sdbObject.save("regist_submit", "carNo", car);
        sdbObject.save("regist_submit", "password", MD5Util.getMD5Str(password));
    }
    
    private void getSaveData() {
        HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST);
        // Restores the form only when a draft exists. The plate is set only if one was saved.
        if (map.size() != 0) {
            pwedt_password.setText(map.get("pwedt_password"));
            if (map.get("edt_car") != null) {
                carno.setText(map.get("edt_car"));
            }
            setBtnStatus(false);
        }
    }
    private void setBtnStatus(boolean ischeck) {
        if(carno.getText().length() >= 7){
            pwedt_password.getText().length();
        }
    }
    
    private void setAgreementText(){
        // Opens the agreement screen, with the same fast-click guard as onClick.
        TextView link = (TextView)findViewById(R.id.tv_register_agreement_link);
        link.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startActivity(AgreementActivity.class);
            }
        });
    }
    
    private void registing(){
        //注册推送至APP
        String JGRegistrationID = JPushInterface.getRegistrationID(Wl01AppContext.getContext());
        if(TextUtils.isEmpty(JGRegistrationID)){
            registNext();
        } else {
            ClientAPI.valMobilePlate(this, JGRegistrationID, new ConnectServer(CALLBACK_VALIDATE));
        }
    }
    
    private void registNext(){
        // Reads the plate again from the field, so the request uses the current text.
        strCarNum = carno.getText();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("carNo", strCarNum);
        ClientAPI.registerCheck(this, map, new ConnectServer(CALLBACK_REGIST));
    }
    
    private void handlerCallbackMsg(int methodTag, BaseResponse response){
        // Plate-and-mobile check: a flagged reply with code 200 moves on. Code 1001 asks the user
        // to confirm before moving on. Any other failure shows the server text, or a network
        // message when that text is empty.
        if(CALLBACK_VALIDATE == methodTag){
            if(response.getFlag()){
                if (response.getCode() == 200) {
                    registNext();
                }
            } else {
                if(response.getCode() == 1001){
                    showConfirmDialog("提示", response.getDescription(), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            hideDialog();
                            registNext();
                        }
                    });
                    return;
                }
                showToastShort(TextUtils.isEmpty(response.getDescription())?"网络异常":response.getDescription());
            }
        }else if(CALLBACK_REGIST == methodTag){
            if (response.getFlag()) {
                if(response.getCode() == 200){
                    // Boolean.valueOf gives true only for "true" in any letter case. Any other
                    // data, including null, counts as a free plate: the draft is saved and the
                    // values are handed on, with the password as MD5.
                    if(!Boolean.valueOf(response.getData())){
                        saveData();
                        Bundle bundle = new Bundle();
                        bundle.putString("carNo", carno.getText());
                        bundle.putString("mobile", txt_register_validate_phone.getText().toString());
                        bundle.putString("smsCode", txt_register_validate_smscode.getText().toString());
                        bundle.putString("password", MD5Util.getMD5Str(pwedt_password.getText().toString()));
                        startActivity(RegistCarMsgActivity.class, bundle);
                        return;
                    }
                }
            }
            // Reached for every availability reply that did not lead to the next screen.
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                            getString(R.string.register_dlg_tishi_msg_car_isused));
        }
    }

    /**
     * 监听手机返回键,手机返回就得保存数据
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Saves both drafts and then lets the default back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveData();
            savePhoneData();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTextChanged(int id) {
        switch(id){
        case R.id.carno:
            setBtnStatus(true);
            break;
        case R.id.pwedt_password:
            setBtnStatus(true);
            break;
        }
       
    }
    
    private void sendSMSCode(String phone){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", phone);
        // Uses REG_STATUS, so a successful reply starts the countdown.
        ClientAPI.sendRegistSmsCode(this, map, new ConnectServerPhone(REG_STATUS));
    }
    
    private void checkSMSCode(String phone,String smsCode){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", phone);
        map.put("smsCode", smsCode);
        // Uses CHECK_STATUS, so a successful reply continues with registing.
        ClientAPI.registerCheckCode(this, map, new ConnectServerPhone(CHECK_STATUS));
    }
    
    private boolean checkPhone(String phone){
        // A result of 1 gives the empty-phone message and 2 the wrong-number message. Any other
        // value is accepted.
        int phoneCode = PhoneCheck.check(phone);
        switch (phoneCode){
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                return false;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                return false;
        }
        return true;
    }
    
    private boolean checkCode(String smsCode){
        // Only a result of 0 is accepted. Every other value gives the same code-error message.
        int smsCheckCode = SmsCodeCheck.check(smsCode);
        switch(smsCheckCode){
        case 0:
            break;
        default:
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }
    
    private void getPhoneSaveData() {
        HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST_PHONE);
        // After the saved number is put back, setPhoneEditText is applied to it.
        if (map.size() != 0) {
            txt_register_validate_phone.setText(map.get("txt_register_validate_phone"));
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_register_validate_phone);
        }
    }
    
    private void savePhoneData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saves the phone number as read through FormatPhoneEditText.getText, which is the
                // same form the requests use, together with the current SMS code.
                String mobile = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
                sdbObject.save(CARNOREGIST_PHONE, "txt_register_validate_phone", mobile);
                sdbObject.save("regist_submit", "mobile",mobile);
                sdbObject.save("regist_submit", "smsCode",txt_register_validate_smscode.getText().toString());
            }
        }).start();
    }
    private class ConnectServerPhone implements ClientAPIAbstract.MyHttpRequestCallback {
        int call_tag = 0;

        public ConnectServerPhone(int call_tag) {
            this.call_tag = call_tag;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String strResult) {
            // The loading dialog is hidden before the reply is examined.
            popDialog.hide();
            BaseResponse response = new BaseResponse(strResult);
            // Success needs a true flag, code 200 and data "true". A reply that fails any of these
            // drops to the code checks below, and if no code matches, the server description is
            // shown.
            if (response.getFlag() && response.getCode() == 200) {
                boolean flag =
                                Boolean.parseBoolean(response.getData());
                if (call_tag == REG_STATUS) {
                    // 得到验证码返回值
                    if (flag) {
                        showToastShort(getString(R.string.register_sms_sucess));
                        // 开始倒计时
                        timer.start();
                        return;
                    }
                } else {
                    // 验证验证码
                    if (flag) {
                        savePhoneData();
                        registing();
                        // Shows the loading dialog again for the server calls that registing
                        // starts.
                        popDialog.show(RegisterNewActivity.this);
                        return;
                    }
                }
            }
            // Known failure codes, each mapped to its own message.
            if (response.getCode() == 444) {
                showToastShort(getString(R.string.register_sms_timeout));
                return;
            }
            // 未生成验证码
            if (response.getCode() == 1000) {
                showToastShort(getString(R.string.register_sms_miss));
                return;
            }
            // 验证码错误
            if (response.getCode() == 1001) {
                showToastShort(getString(R.string.register_valphone_smscode_error));
                return;
            }
            if(response.getCode() == 1003 || response.getCode() == 1004){
                showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
                return;
            }
            showToastShort(response.getDescription());
        }

        @Override
        public void onFailure(int error, String errorInfo) {
            // Shows the error text with the numeric code in parentheses.
            showToastLong(errorInfo + "(" + error + ")");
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
        public void onTick(long millisUntilFinished) {
            btn_get_smscode.setEnabled(false);
            // Fills {count} with the whole seconds left. Integer division drops the remainder, so
            // 59500 ms shows 59.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}",
                                                                            millisUntilFinished
                                                                                            / 1000
                                                                                            + ""));
        }

        @Override
        public void onFinish() {
            // Puts the original label back and enables the button again, so a new code can be
            // requested.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }
    }
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Tag that handlerCallbackMsg and onFailure use to tell the two checks apart.
         */
        private int type = -1;
        public ConnectServer(int callbackTag){
            type = callbackTag;
        }
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String strResult) {
            popDialog.hide();
            BaseResponse response = new BaseResponse(strResult);
            handlerCallbackMsg(type,response);
        }

        @Override
        public void onFailure(int error, String errorInfo) {
            // A failed availability check shows a dialog with the error details. A failed
            // plate-and-mobile check shows only a generic network toast.
            if (type == CALLBACK_REGIST) {
                showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), errorInfo + "(" + error + ")");
            }else if(type == CALLBACK_VALIDATE){
                showToastShort("网络异常");
            }
            popDialog.hide();
        }

        @Override
        public void onFinish() {
        }

    }
}
