/*
 * Verifies the user's phone by SMS code before one oil-card action, chosen by the requesttype read
 * from the "type" extra. The get-code button sends a code request and the Next button verifies the
 * entered code. Both requests go through RequestCallBack, whose tag routes the response data into
 * handlerMsg. After a positive verification, handlerMsg either opens AddOilCardActivity or sends
 * the action's own request, whose RequestCallback1 closes this page on every success or failure
 * path. An SMS receiver lives between onResume and onStop and copies received text into the code
 * field, and a 60-second countdown locks the get-code button after a code is sent.
 */
package com.brimerio.ghy.vhc.module.oil;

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
import com.brimerio.ghy.vhc.common.http.request.AddElecOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.AddOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.DeleteOilRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverReseachRequest;
import com.brimerio.ghy.vhc.common.http.request.ReportLossOilCardRequest;
import com.brimerio.ghy.vhc.common.http.request.SendOilBindCodeRequest;
import com.brimerio.ghy.vhc.common.http.request.VerifyOilBindCodeRequest;
import com.brimerio.ghy.vhc.common.util.ActivitysUtil;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.engine.CarDriverManager;
import com.brimerio.ghy.vhc.engine.impl.PhoneCheck;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.module.carordriver.DriverCarCardActivity;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

import java.util.List;

/**
 * 油卡手机验证页面
 **/

public class OilCardPhoneValActivity extends BaseActivity implements TextChangedListener {
    private static final String TAG = "OilCardPhoneValActivity";
    private EditText txt_validate_phone;
    private ClearEditText txt_register_validate_smscode;
    private TextView btn_get_smscode;
    private Button btn_register_next;
    private CarDriver cdriver;
    /**
     * Started only after the server confirms that a code was sent; it gates the get-code button
     * until it finishes.
     */
    private MyTimerUtil timer;
    /**
     * Non-null only between onResume and onStop; the null check in initListener and the reset in
     * onStop both depend on this.
     */
    private SmsReciver mSmsReciver;
    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private int come = 1;
    int requesttype = -1;//请求类型（0绑定油卡、1挂失油卡、2删除油卡、3设为默认油卡、4绑定电子油卡）
    int oilId = -1;//加油卡id
    String carNo = null;//车牌号

    /**
     * Holds the phone read at the most recent click; the driver-lookup branch of handlerMsg
     * matches against this value and forwards it.
     */
    private String phone;

    /**
     * Tags passed to RequestCallBack; handlerMsg switches on them to decide how to read the
     * response data.
     */
    private final int ISCHECK = 0;
    private final int SENDDRIREGEDITCODE = 1;
    private final int VERIFYDRIREGEDITCODE = 2;

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before anything is read, so one burst of taps cannot fire
        // two requests.
        if (ClickUtils.isFastClick()) return;
        phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);
        switch (v.getId()) {
            case R.id.btn_get_smscode:// 获取短信验证码
                if (!checkPhone(phone)) return;
                sendSMSCode(phone);
                break;
            case R.id.btn_register_next: {
                // The code is validated only after the phone passes; each failed check shows its
                // own toast and stops here.
                if (checkPhone(phone)) {
                    String smscode = txt_register_validate_smscode.getText().toString();
                    if (!checkCode(smscode)) return;
                    checkSMSCode(phone, smscode);
                }
            }
            break;
            case R.id.iv_title_bar_cancel:// 返回事件
                iActManage.finishActivity(this);
                break;
        }

    }

    /**
     * 验证短信验证码
     *
     * @param phone   手机号
     * @param smscode 验证码
     */
    private void checkSMSCode(String phone, String smscode) {
        // Without a type extra nothing is sent, since no server code type can be chosen.
        if (requesttype == -1) return;
        String type = "";
        // Types 0 and 4 share the bind code type, so a code sent for either verifies against the
        // same type.
        if (requesttype == 0 || requesttype == 4) {
            type = "vhc_fuelCard_bind";
        } else if (requesttype == 1) {
            type = "vhc_fuelCard_loss";
        } else if (requesttype == 2) {
            type = "vhc_fuelCard_delete";
        } else if (requesttype == 3) {
            type = "vhc_fuelCard_default";
        }
        // The user id is turned into text by concatenation; the reply is routed to the verify
        // branch of handlerMsg.
        VerifyOilBindCodeRequest request = new VerifyOilBindCodeRequest(type, phone, smscode, myuser.getUserInfo().getUserId() + "");
        ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(VERIFYDRIREGEDITCODE));
    }

    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    private void sendSMSCode(String phone) {
        // This mapping must match the one in checkSMSCode, otherwise a code would be sent for one
        // type and checked against another.
        if (requesttype == -1) return;
        String type = "";
        if (requesttype == 0 || requesttype == 4) {
            type = "vhc_fuelCard_bind";//绑定加油卡的验证码
        } else if (requesttype == 1) {//加油卡挂失
            type = "vhc_fuelCard_loss";
        } else if (requesttype == 2) {//删除加油卡
            type = "vhc_fuelCard_delete";
        } else if (requesttype == 3) {//默认加油卡
            type = "vhc_fuelCard_default";
        }
        // The request carries the field's own text, read again here, rather than the value passed
        // in.
        phone = txt_validate_phone.getText().toString();
        SendOilBindCodeRequest request = new SendOilBindCodeRequest(type, phone);
        //发请求
        ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(SENDDRIREGEDITCODE));
    }

    /**
     * 查询司机信息
     *
     * @param phone 手机号
     */
    private void driverReseach(String phone) {
        // The resulting driver list is handled by the ISCHECK branch of handlerMsg.
        DriverReseachRequest request = new DriverReseachRequest("", phone, 0);
        ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(ISCHECK));
    }

    /**
     * 验证手机号是否合法
     *
     * @param phone 手机号
     */
    private boolean checkPhone(String phone) {
        // Result 1 shows the empty-phone toast and result 2 the wrong-mobile toast; both reject,
        // and only 0 passes inside the switch.
        switch (PhoneCheck.check(phone)) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                return false;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                return false;
            case 0:
                return true;
        }
        // Any result other than 0, 1 or 2 falls through the switch and is accepted.
        return true;
    }

    /**
     * 验证验证码是否合法
     */
    private boolean checkCode(String code) {
        // Only result 0 is accepted; every other result shows the same code-error toast.
        switch (SmsCodeCheck.check(code)) {
            case 0:
                return true;
            default:
                showToastShort(getString(R.string.register_valphone_smscode_error));
                return false;
        }
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oil_val);
    }

    @Override
    public void initUI() {
        txt_validate_phone = (EditText) findViewById(R.id.txt_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);
        tv_title_bar_title.setText("验证手机");
        tv_title_bar_cancel.setOnClickListener(this);
        // Changes in the code field drive onTextChanged, which enables or disables Next.
        txt_register_validate_smscode.setTextChangedListener(this);
    }

    @Override
    public void initData() {
        // A 60 000 ms total that ticks every 1 000 ms gives about 60 per-second label updates.
        timer = new MyTimerUtil(60 * 1000, 1000);
        // Next stays disabled until onTextChanged sees text in both fields.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);
        // Missing extras fall back to -1 for type and oilId, and to null for carNo; with type -1,
        // the send and verify methods return at once.
        requesttype = getIntent().getIntExtra("type", -1);
        oilId = getIntent().getIntExtra("oilId", -1);
        carNo = getIntent().getStringExtra("carNo");
        // Electronic-card binding lets the user type any phone; every other action locks the field
        // to the account's mobile.
        if (requesttype == 4) {
            txt_validate_phone.setText("");
            txt_validate_phone.setEnabled(true);
            btn_register_next.setText("电子油卡绑定");
        } else {
            // Concatenating with "" gives the text form of whatever getMobile returns.
            txt_validate_phone.setText(myuser.getUserInfo().getMobile() + "");
            txt_validate_phone.setEnabled(false);
        }
    }

    /**
     * 监听文本改变函数
     *
     * @param resId 发生改变的输入框id
     */
    @Override
    public void onTextChanged(int resId) {
        // The phone field is reformatted only when it is the field that changed.
        if (R.id.txt_validate_phone == resId) {
            ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_validate_phone);
        }

        // Both fields must be non-blank after trimming; for example, a code field holding only
        // spaces keeps Next disabled.
        boolean state = !TextUtils.isEmpty(txt_validate_phone.getText().toString().trim())
                && !TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim());

        btn_register_next.setEnabled(state);
    }

    /**
     * 初始化短信监听器
     */
    private void initListener() {
        // The guard keeps repeated onResume calls from registering a second receiver.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String sender) {
                    // The received value replaces the code field text as is; it is checked only
                    // when Next is pressed.
                    txt_register_validate_smscode.setText(sender);

                }
            });
        }
    }

    /**
     * 注册短信监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        initListener();
    }

    /**
     * 注销短信监听
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the field after unregistering lets initListener register a fresh receiver on the
        // next onResume.
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

        /**
         * Copied into handlerMsg to choose how the response data is read.
         */
        private int statue;

        /**
         * 构造函数
         *
         * @param statue 状态
         */
        public RequestCallBack(int statue) {
            this.statue = statue;
        }

        /**
         * 请求开始
         */
        @Override
        public void onStart() {
            // Shows the shared progress dialog; onFinish and onFailure both hide it.
            popDialog.show(OilCardPhoneValActivity.this);
        }

        /**
         * 请求成功
         *
         * @param response
         */
        @Override
        public void onSuccess(String response) {
            BaseResponse baseResponse = new BaseResponse(response);
            // A false flag or a code other than 200 shows the server description and skips
            // handlerMsg, so no countdown or navigation happens.
            if (!baseResponse.getFlag() || baseResponse.getCode() != 200) {
                showToastShort(baseResponse.getDescription());
                return;
            }
            //处理数据
            handlerMsg(baseResponse.getData(), statue);
        }

        /**
         * 请求失败
         *
         * @param e
         * @param s
         */
        @Override
        public void onFailure(int e, String s) {
            popDialog.hide();
            showToastLong(s);
        }

        /**
         * 请求结束
         */
        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

    /**
     * 处理返回
     */
    public void handlerMsg(String data, int statue) {
        // ISCHECK expects a JSON list of drivers, while the two code branches expect boolean text.
        switch (statue) {
            case ISCHECK://查车司机
                List<CarDriver> driverslist = GsonUtils.fromJsonList(data, CarDriver.class);
                // Picks the driver whose phone matches the one read at the last click; null means
                // no match.
                final CarDriver car = CarDriverManager.getDriverByPhone(driverslist, phone);
                if (car != null) {//能查到手机
                    showConfirmDialog("验证手机", "该司机已注册,是否返回直接选择", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()) return;
                            // Confirming stores the matched driver as JSON and closes this page.
                            kvUser.saveDriverByPhone(GsonUtils
                                    .createGsonString(car));
                            iActManage.finishActivity(OilCardPhoneValActivity.this);
                        }
                    });
                } else {//查不到手机
                    // With no match, the phone is passed on under "mobile" to
                    // DriverCarCardActivity, and this page stays open.
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", phone);
                    startActivity(DriverCarCardActivity.class, bundle);
                }
                break;
            case SENDDRIREGEDITCODE://发送验证码
                // Boolean.parseBoolean is true only for "true" in any letter case; any other text,
                // or null, counts as not sent, so the countdown does not start.
                if (Boolean.parseBoolean(data)) {
                    showToastShort(getString(R.string.register_sms_sucess));
                    timer.start();
                }
                break;
            case VERIFYDRIREGEDITCODE://校验验证码
                if (Boolean.parseBoolean(data)) {
                    // Type 0 continues in AddOilCardActivity; the other types finish the action
                    // here with a second request whose callback closes this page.
                    if (requesttype == 0) {//绑定加油卡界面跳转过来，继续
                        startActivity(AddOilCardActivity.class);
                        iActManage.finishActivity(this);
                    } else if (requesttype == 1) {//加油卡挂失
                        ClientAPI.requestAPIServer(OilCardPhoneValActivity.this, new ReportLossOilCardRequest(myuser.getUserInfo().getUserId(), oilId).getMap(), new RequestCallback1(0));
                    } else if (requesttype == 2) {//删除加油卡
                        // Delete and set-default send the verified code again, alongside the user
                        // id.
                        ClientAPI.requestAPIServer(OilCardPhoneValActivity.this, new DeleteOilRequest(myuser.getUserInfo().getUserId(), oilId, txt_register_validate_smscode.getText().toString()).getMap(), new RequestCallback1(0));
                    } else if (requesttype == 3) {//设为默认加油卡
                        ClientAPI.requestAPIServer(OilCardPhoneValActivity.this, new AddOilCardRequest(myuser.getUserInfo().getUserId(), carNo, 1, txt_register_validate_smscode.getText().toString()).getMap(), new RequestCallback1(0));
                    } else if (requesttype == 4) {//绑定电子油卡
                        // Electronic-card binding uses the account name and the phone exactly as
                        // typed in the field.
                        ClientAPI.requestAPIServer(OilCardPhoneValActivity.this, new AddElecOilCardRequest(myuser.getUserInfo().getName(), txt_validate_phone.getText().toString()).getMap(), new RequestCallback1(0));
                    }

                }
                break;
        }
    }

    /**
     * Handles the second, action-specific request; it never shows the dialog itself, and every
     * success or failure path finishes this activity.
     */
    class RequestCallback1 implements ClientAPIAbstract.MyHttpRequestCallback {

        private int status;

        /**
         * 构造函数
         *
         * @param status 状态
         */
        private RequestCallback1(int status) {
            this.status = status;
        }

        /**
         * 请求开始
         */
        @Override
        public void onStart() {

        }

        /**
         * 请求成功
         *
         * @param response
         */
        @Override
        public void onSuccess(String response) {
            BaseResponse baseResponse = new BaseResponse(response);
            // On success the card detail screen is closed as well; on rejection, only this page
            // closes, after showing the description.
            if (baseResponse.getFlag() && baseResponse.getCode() == 200) {
                popDialog.hide();
                iActManage.finishActivity(OilCardPhoneValActivity.this);
                iActManage.finishActivity(OilCardDetailActivity.class);
            } else {
                showToastShort(baseResponse.getDescription());
                popDialog.hide();
                iActManage.finishActivity(OilCardPhoneValActivity.this);
            }
        }

        /**
         * 请求失败
         *
         * @param e
         * @param s
         */
        @Override
        public void onFailure(int e, String s) {
            popDialog.hide();
            // Error code 0 gets a fixed network-disconnected toast; other codes show the given
            // message, and both paths close this page.
            if (e == 0) {
                showToastShort("网络已断开，请连接网络");
                iActManage.finishActivity(OilCardPhoneValActivity.this);
            } else {
                showToastLong(s);
                iActManage.finishActivity(OilCardPhoneValActivity.this);
            }
        }

        /**
         * 请求结束
         */
        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

    /**
     * 时间计数器
     */
    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long millisInFuture,
                           long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on each tick, so it cannot be tapped while the countdown
            // runs.
            btn_get_smscode.setEnabled(false);
            // Seconds left come from integer division; for example, 45 500 ms remaining puts 45 in
            // place of {count}.
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again).replace("{count}", "" + (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // Restores the normal label and re-enables the button once the countdown ends.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }

    }


}
