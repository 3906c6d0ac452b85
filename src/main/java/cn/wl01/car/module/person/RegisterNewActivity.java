/*
 * First step of driver registration: the screen takes a phone number, an SMS code, a licence plate
 * and a password, and checks each locally before any request is sent. The SMS code request and the
 * code check both use ConnectServerPhone, with a status tag that tells the two apart. A confirmed
 * code then leads to the plate check in ConnectServer, which opens RegistCarMsgActivity with the
 * collected values. Text already typed is kept in SavaFillMsgDao under the "regist_carno",
 * "registphone_sms" and "regist_submit" groups, and it is restored in initData when the screen
 * reopens.
 */
package cn.wl01.car.module.person;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.MD5Util;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.ClearEditText3;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.db.dao.SavaFillMsgDao;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.setting.AgreementActivity;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 注册 Step1
 */
public class RegisterNewActivity extends BaseActivity implements TextChangedListener {

    /**
     * Group key for the plate and password draft, which both getSaveData and saveSData use.
     */
    public static final String CARNOREGIST = "regist_carno";//输入车牌界面存储
    private final String CARNOREGIST_PHONE = "registphone_sms";//手机号验证码界面存储
    /**
     * Tag that routes a ConnectServerPhone response to the send-code branch, where success starts
     * the countdown.
     */
    private final int REG_STATUS = 0; //调用发送注册码
    /**
     * Tag that routes a ConnectServerPhone response to the check-code branch, where success leads
     * to registing.
     */
    private final int CHECK_STATUS = 1; //调用校验注册码
    private ClearEditText3 carno;//车牌号下一步
    private Button fbtn_regist;//下一步按钮
    private TextView btn_get_smscode;//获取验证码按钮

    private TextView tv_title_bar_title;//title
    private TextView tv_title_bar_cancel;//back
    private PassWordEditText pwedt_password;//密码输入框
    private SavaFillMsgDao sdbObject;//保存输入信息对象
    private String strCarNum = "";//车牌号码
    private ClearEditText txt_register_validate_phone, txt_register_validate_smscode;
    private CheckBox mAgreementCB; //注册协议
    /**
     * 60-second resend countdown created in initData, which drives the look of btn_get_smscode.
     */
    private MyTimerUtil timer;
    /**
     * Non-null only between initListener and onStop, so the null check stops a second
     * registration.
     */
    private SmsReciver mSmsReciver;  //验证码短信广播

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_car_phone);
    }

    @Override
    public void initUI() {
        carno = (ClearEditText3) findViewById(R.id.carno);
        pwedt_password = (PassWordEditText) findViewById(R.id.pwedt_password);
        fbtn_regist = (Button) findViewById(R.id.register);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
        tv_title_bar_title.setText(getString(R.string.register_button_name));
        setAgreementText();
        tv_title_bar_cancel.setOnClickListener(this);
        fbtn_regist.setOnClickListener(this);
        // Both listeners report back to onTextChanged by view id.
        pwedt_password.setTextChangedListener(this);
        carno.setTextChangedListener(this);

        txt_register_validate_phone = (ClearEditText) findViewById(R.id.txt_register_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        // Looks the title views up a second time after they were already set above.
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (Button) findViewById(R.id.tv_title_bar_cancel);
        btn_get_smscode.setOnClickListener(this);
        mAgreementCB = (CheckBox) findViewById(R.id.check_box_agreement);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because onStop unregisters the receiver and clears it.
        initListener();
        Handler mhandler = new Handler();
        // Waits one second before opening the keyboard on the phone field of the activity that is
        // current when the task runs.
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
        // The null check keeps a second onStop from unregistering a receiver that was already
        // removed.
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    private void initListener() {
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            // Listens for incoming SMS broadcasts and copies the content the receiver hands back
            // straight into the code field.
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, intentFilter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String content) {
                    txt_register_validate_smscode.setText(content);
                }
            });
        }
    }

    @Override
    public void initData() {
        // The DAO has to exist before the two restore calls, which read from it, and those calls
        // fill widgets found in initUI.
        sdbObject = new SavaFillMsgDao(mApplication);
        getSaveData();
        getPhoneSaveData();

        // Runs for 60 000 ms with a 1 000 ms interval; it starts only after the server confirms
        // that a code was sent.
        timer = new MyTimerUtil(60 * 1000, 1000);

        // These ids have no case in onTextChanged, so edits to phone or code change nothing there.
        txt_register_validate_smscode.setTextChangedListener(this);
        txt_register_validate_phone.setTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both values are read before the switch, even for the cancel button, which ignores them.
        String phone = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
        String smscode = txt_register_validate_smscode.getText().toString();
        switch (v.getId()) {
            case R.id.btn_get_smscode:
                if (checkPhone(phone)) {
                    sendSMSCode(phone);
                }
                break;

            case R.id.register:
                // The agreement box is checked first, so an unticked box stops every other check.
                if (!mAgreementCB.isChecked()) {
                    showToastShort(getString(R.string.register_check_agreement));
                    return;
                }
                // Phone and code errors show their own toasts inside the check methods; the steps
                // below run only when both pass.
                if (checkPhone(phone) && checkCode(smscode)) {
                    strCarNum = carno.getText();
                    if ("".equals(strCarNum)) {
                        showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                                getString(R.string.register_dlg_tishi_empty_carno));
                        return;
                    }
                    // Requires exactly 7 characters: one CJK character, one Latin letter, then
                    // five letters or digits; for example "京A12345" passes and "京123456" fails.
                    if (!RegexUtil.Validate("^[\\u4e00-\\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z0-9]{5}$", strCarNum)) {
                        showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                                getString(R.string.register_dlg_tishi_wformat_carno));
                        return;
                    }
                    // The second pattern alone enforces 8–20 letters, digits or underscores;
                    // "abc_1234" passes, while "abc123" (too short) and "abcd-1234" (hyphen) fail.
                    if (!RegexUtil.Validate(".{8,20}", pwedt_password.getText().toString())
                            || !RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", pwedt_password.getText().toString())) {
                        showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                                getString(R.string.register_dlg_tishi_msg_psw_required));
                        return;
                    }
                    // Only sends the code check; registing runs later from ConnectServerPhone, and
                    // the progress dialog shown here is hidden in that callback.
                    checkSMSCode(phone, smscode);
                    popDialog.show(this);

                }
                break;

            case R.id.tv_title_bar_cancel:
                // Drafts are written before finishing so the next visit can restore them.
                saveData();
                savePhoneData();
                iActManage.finishActivity(this);
                break;
        }
    }

    /**
     * 保存已填信息
     */
    private void saveData() {
        // The DAO writes run on a new thread, and the widget text is read there at run time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tmp1 = "", tmp2 = "", tmp3 = "";

                // Splits the plate into province, letter and the rest, so "京A12345" becomes "京",
                // "A" and "12345"; shorter text leaves the later parts empty.
                if (carno.getText().length() >= 1) {
                    tmp1 = carno.getText().substring(0, 1);
                }
                if (carno.getText().length() >= 2) {
                    tmp2 = carno.getText().substring(1, 2);
                }
                if (carno.getText().length() >= 3) {
                    tmp3 = carno.getText().substring(2, carno.getText().length());
                }

                saveSData(sdbObject, pwedt_password.getText().toString(), tmp3, tmp1, tmp2);
            }
        }).start();

    }

    /**
     * 保存已填车牌号信息
     *
     * @param sdbObject
     * @param pwedt_password
     * @param edt_car
     * @param sheng
     * @param letter
     */
    public static void saveSData(SavaFillMsgDao sdbObject, String pwedt_password, String edt_car, String sheng, String letter) {
        // The draft group keeps the plain password so getSaveData can refill the field, while
        // regist_submit holds the rejoined plate and the MD5 of the password.
        sdbObject.save("regist_carno", "edt_car", edt_car);
        sdbObject.save("regist_carno", "pwedt_password", pwedt_password);
        sdbObject.save("regist_carno", "sb_place_btn1", sheng);
        sdbObject.save("regist_carno", "sb_place_btn2", letter);
        sdbObject.save("regist_submit", "carNo", sheng + letter + edt_car);
        sdbObject.save("regist_submit", "password", MD5Util.getMD5Str(pwedt_password));
    }

    /**
     * 初始化已填车牌号信息
     */
    private void getSaveData() {
        HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST);
        // An empty map means nothing was saved, and the fields keep their layout defaults.
        if (map.size() != 0) {
            pwedt_password.setText(map.get("pwedt_password"));
            String tmp1 = "", tmp2 = "", tmp3 = "";
            // Missing parts become empty strings so the join below never inserts "null".
            if (map.get("sb_place_btn1") != null)  {
                tmp1 = map.get("sb_place_btn1");
            }
            if (map.get("sb_place_btn2") != null) {
                tmp2 = map.get("sb_place_btn2");
            }
            if (map.get("edt_car") != null) {
                tmp3 = map.get("edt_car");
            }

            // Reverses the split done in saveData: "京" + "A" + "12345" gives "京A12345".
            carno.setText(tmp1 + tmp2 + tmp3);
            setBtnStatus(false);
        }
    }

    /**
     * 设置按钮状态
     * @param isSetEdit
     */
    private void setBtnStatus(boolean isSetEdit) {
        // Both branches are empty, so this call leaves the screen as it is whatever the lengths.
        if (carno.getText().length() < 7 || pwedt_password.getText().length() <= 0) {

        } else {

        }
    }

    private void setAgreementText() {
        TextView tv_register_agreement_link = (TextView) findViewById(R.id.tv_register_agreement_link);
        tv_register_agreement_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AgreementActivity.class);
            }
        });
    }

    /**
     * 网络连接 注册车牌号
     */
    private void registing() {
        // The plate is read again from the field here, not taken from the value checked in
        // onClick.
        strCarNum = carno.getText();
        Map<String, Object> parMap = new HashMap<String, Object>();
        parMap.put("carNo", strCarNum);
        ClientAPI.registerCheck(RegisterNewActivity.this, parMap, new ConnectServer());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //保存输入内容
            saveData();
            // super.onKeyDown still runs afterwards, so the normal back handling goes on after the
            // save is started.
            savePhoneData();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接受回调 处理逻辑
     */
    @Override
    public void onTextChanged(int id) {
        switch (id) {
            case R.id.pwedt_password:
                setBtnStatus(true);
                break;

            case R.id.carno:
                setBtnStatus(true);
                break;
        }
    }

    /**
     * 网络请求发送短信验证码
     *
     * @param phone
     */
    private void sendSMSCode(String phone) {
        Map<String, Object> parMap = new HashMap<String, Object>();
        parMap.put("mobile", phone);
        // The REG_STATUS tag makes a success response start the timer rather than the
        // registration.
        ClientAPI.sendRegistSmsCode(RegisterNewActivity.this, parMap, new ConnectServerPhone(REG_STATUS));
    }

    /**
     * 校验短信验证码
     *
     * @param phone
     * @param scode
     */
    private void checkSMSCode(String phone, String scode) {
        Map<String, Object> parMap = new HashMap<String, Object>();
        parMap.put("mobile", phone);
        parMap.put("smsCode", scode);
        // On a confirmed code, CHECK_STATUS makes the callback save the phone draft and go on to
        // registing.
        ClientAPI.registerCheckCode(RegisterNewActivity.this, parMap, new ConnectServerPhone(CHECK_STATUS));
    }

    /**
     * 校验手机号码
     *
     * @param phone
     * @return
     */
    private boolean checkPhone(String phone) {
        boolean bresult = false;
        int checkResult = PhoneCheck.check(phone);
        // PhoneCheck returns 1 for empty and 2 for a bad format; any other value counts as valid.
        switch (checkResult) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                break;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                break;
            default:
                bresult = true;
                break;
        }
        return bresult;
    }

    /**
     * 校验验证码
     *
     * @param smscode
     * @return
     */
    private boolean checkCode(String smscode) {
        boolean bresult = false;
        // Any non-zero result from SmsCodeCheck is treated as a wrong code, with a single message
        // for all of them.
        int checkResult = SmsCodeCheck.check(smscode);
        if (checkResult != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
        } else {
            bresult = true;
        }
        return bresult;
    }

    private class ConnectServerPhone implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Set once in the constructor; it picks which success branch onSuccess takes.
         */
        int call_tag = 0;

        public ConnectServerPhone(int status) {
            call_tag = status;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String content) {
            // Hidden before the reply is parsed, so the dialog closes on every success reply,
            // whatever its code.
            popDialog.hide();
            BaseResponse res = new BaseResponse(content);
            // Success needs flag true, code 200 and data that parses as "true";
            // Boolean.parseBoolean gives false for any other text, null included.
            if (res.getFlag() && res.getCode() == 200) {
                // When data is not true, control falls through to the code checks below; with code
                // 200 that ends in the final branch, which shows the server's description.
                boolean success = Boolean.parseBoolean(res.getData());
                if (call_tag == REG_STATUS) {
                    if (success) {
                        showToastShort(getString(R.string.register_sms_sucess));
                        timer.start();
                        return;
                    }
                } else if (success) {
                    savePhoneData();
                    registing();
                    // Shows the dialog again, because the plate request that registing starts
                    // hides it in ConnectServer.
                    popDialog.show(RegisterNewActivity.this);
                    return;
                }
            }
            // Server codes 444, 1000, 1001 and 1003/1004 map to fixed messages; any other code
            // shows whatever description the server sent.
            if (res.getCode() == 444) {
                // 短信验证码超时,
                showToastShort(getString(R.string.register_sms_timeout));

            } else if (res.getCode() == 1000) {
                //验证码不能为空
                showToastShort(getString(R.string.register_sms_miss));

            } else if (res.getCode() == 1001) {
                //验证码不正确
                showToastShort(getString(R.string.register_valphone_smscode_error));

            } else if (res.getCode() == 1003 || res.getCode() == 1004) {
                //手机号码已被注册
                showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
            } else {
                showToastShort(res.getDescription());
            }
        }

        @Override
        public void onFailure(int errorCode, final String errorMessage) {
            // The message shows the error code in brackets, for example "timeout(-1)".
            showToastLong(errorMessage + "(" + errorCode + ")");
            popDialog.hide();
        }

    }

    /**
     * 检查车牌号网络请求
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String content) {
            popDialog.hide();
            BaseResponse reobj = new BaseResponse(content);
            // The data field tells whether the plate is already in use, so false lets registration
            // go on and true shows the in-use dialog.
            if (reobj.getFlag() && reobj.getCode() == 200) {
                boolean isYes = Boolean.valueOf(reobj.getData());
                if (!isYes) {
                    // Saves the drafts before leaving for the next step, so the fields are filled
                    // again if the user comes back.
                    saveData();
                    Bundle bundle = new Bundle();
                    bundle.putString("carNo", carno.getText().toString());
                    bundle.putString("mobile", txt_register_validate_phone.getText().toString());
                    bundle.putString("smsCode", txt_register_validate_smscode.getText().toString());
                    // Sends the MD5 of the password, matching what saveSData stores under
                    // regist_submit.
                    bundle.putString("password", MD5Util.getMD5Str(pwedt_password.getText().toString()));
                    startActivity(RegistCarMsgActivity.class, bundle);
                } else {
                    showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                            getString(R.string.register_dlg_tishi_msg_car_isused));
                }
                return;
            }
            // A reply without flag true and code 200 also shows the plate-in-use message.
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    getString(R.string.register_dlg_tishi_msg_car_isused));
        }

        @Override
        public void onFailure(int errorCode, final String errorMessage) {
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss),
                    errorMessage + "(" + errorCode + ")");
            popDialog.hide();
        }
    }

    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long time, long time2) {
            super(time, time2);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the remaining whole seconds through integer
            // division, so 59 500 ms shows 59.
            btn_get_smscode.setEnabled(false);
            btn_get_smscode.setBackgroundResource(R.drawable.ic_btn_sms_reg_again);
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).
                    replace("{count}", "" + millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Puts back the original label, background and clickable state once the countdown
            // ends.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setBackgroundResource(R.drawable.ic_btn_sms_reg);
            btn_get_smscode.setEnabled(true);
        }
    }

    /**
     * 保存手机号短信验证码等输入信息
     */
    private void savePhoneData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //动态收集数据，放至DB里
                String phone = ActivitysUtil.FormatPhoneEditText.getText(txt_register_validate_phone);
                // The formatted phone goes to the draft group; regist_submit also gets the phone
                // and the raw code for the later steps.
                sdbObject.save(CARNOREGIST_PHONE, "txt_register_validate_phone", phone);
                sdbObject.save("regist_submit", "mobile", phone);
                sdbObject.save("regist_submit", "smsCode", txt_register_validate_smscode.getText().toString());
            }
        }).start();
    }

    /**
     * 初始化已填手机号信息
     */
    private void getPhoneSaveData() {
        HashMap<String, String> map = sdbObject.getWidgetValue(CARNOREGIST_PHONE);
        if (map.size() != 0) {
            // The restored number is passed back through the formatter so it shows in the same
            // layout as typed input.
            txt_register_validate_phone.setText(map.get("txt_register_validate_phone"));
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_register_validate_phone);
        }
    }

}
