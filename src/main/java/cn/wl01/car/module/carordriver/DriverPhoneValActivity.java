/*
 * Checks a driver's phone number by SMS code. It then either binds a driver who is already
 * registered to the user's vehicle or passes the number on to driver registration. Requests run in
 * order: send the code, verify it, search drivers by phone, and optionally bind. Each request's
 * RequestCallBack carries a status value, and handlerMsg uses that value to start the next step.
 * An SMS receiver, registered on resume and removed on stop, fills in the code field, and a
 * 60-second countdown locks the send button after a code is sent.
 */
package cn.wl01.car.module.carordriver;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.DriverReseachRequest;
import cn.wl01.car.common.http.request.DriverSetDefaultDriverRequest;
import cn.wl01.car.common.http.request.SendDriRegeditCodeRequest;
import cn.wl01.car.common.http.request.VerifyDriRegeditCodeRequest;
import cn.wl01.car.common.util.ActivitysUtil;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.TimerUtil;
import cn.wl01.car.common.widget.ClearEditText;
import cn.wl01.car.common.widget.listener.TextChangedListener;
import cn.wl01.car.engine.CarDriverManager;
import cn.wl01.car.engine.impl.PhoneCheck;
import cn.wl01.car.engine.impl.SmsCodeCheck;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.receiver.SmsReciver;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * Handles clicks for every button and text changes for both input fields, which keeps the next
 * button's enabled state current.
 */
public class DriverPhoneValActivity extends BaseActivity implements TextChangedListener {

    private static final String TAG = DriverPhoneValActivity.class.getSimpleName();

    private int come = 1;

    /**
     * These values tag each request's callback so handlerMsg knows which step a successful
     * response belongs to; bindDriver uses the literal 3 for the final step, which closes the
     * screen.
     */
    private final int ISCHECK = 0; // 从服务器查询该司机是否注册
    private final int SENDDRIREGEDITCODE = 1; // 发送短信验证码
    private final int VERIFYDRIREGEDITCODE = 2; // 验证短信验证码
    private ClearEditText txt_validate_phone;
    private ClearEditText txt_register_validate_smscode;
    private TextView btn_get_smscode;
    private Button btn_register_next;
    private TextView tv_title_bar_title;
    private Button tv_title_bar_cancel;
    private LinearLayout iv_tip_delete;
    /**
     * Holds the number the latest verify or search request was sent with. The callbacks set it
     * just before handlerMsg runs, so later steps never use text typed in the meantime.
     */
    private String phone;
    private CarDriver cdriver;
    private LinearLayout view_tip;
    /**
     * Counts down 60000 ms in 1000 ms steps and is started only after the server confirms the SMS
     * was sent.
     */
    private MyTimerUtil timer;
    /**
     * Null whenever no receiver is registered; initListener and onStop rely on this to avoid
     * registering twice or unregistering a receiver that is not registered.
     */
    private SmsReciver mSmsReciver;

    @Override
    public void onClick(View v) {
        // The phone is read again on every click. handlerMsg uses the number each request was
        // sent with, which the request callbacks store in the field.
        String phone = ActivitysUtil.FormatPhoneEditText.getText(txt_validate_phone);
        switch (v.getId()) {
            case R.id.iv_tip_delete:
                view_tip.setVisibility(View.GONE);
                break;
            case R.id.btn_get_smscode:
                if (checkPhone(phone)) {
                    sendSMSCode(phone);
                }
                break;
            // Both checks must pass before the code is verified; each check shows its own toast on
            // failure, so nothing more is reported here.
            case R.id.btn_register_next:
                if (checkPhone(phone)) {
                    String smscode = txt_register_validate_smscode.getText().toString();
                    if (checkCode(smscode)) {
                        checkSMSCode(phone, smscode);
                    }
                }
                break;
            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            default:
                break;
        }
    }

    private void checkSMSCode(String phone, String smscode) {
        VerifyDriRegeditCodeRequest req = new VerifyDriRegeditCodeRequest(phone, smscode);
        // Captured so the callback stores the number this request actually verified, even if the
        // input changes while the request is in flight.
        final String verifyPhone = phone;
        ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallBack(VERIFYDRIREGEDITCODE) {
            @Override
            public void onSuccess(String response) {
                // Must be set before super.onSuccess, because that call reaches handlerMsg, which
                // starts the driver search with this field.
                DriverPhoneValActivity.this.phone = verifyPhone;
                super.onSuccess(response);
            }
        });
    }

    private void sendSMSCode(String phone) {
        // The vehicle id is joined to an empty string so it is passed as text.
        SendDriRegeditCodeRequest request = new SendDriRegeditCodeRequest(phone, myuser.getUserInfo().getVhcId() + "");
        ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(SENDDRIREGEDITCODE));
    }

    private void driverReseach(String phone) {// 注意 这里的事件用的是手机，
        DriverReseachRequest request = new DriverReseachRequest("", phone, 0);
        final String searchPhone = phone;
        ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallBack(ISCHECK) {
            @Override
            public void onSuccess(String response) {
                DriverPhoneValActivity.this.phone = searchPhone;
                super.onSuccess(response);
            }
        });
    }

    /**
     * Maps PhoneCheck results: 1 means the number is empty and 2 means it is malformed, each shown
     * as a toast; any other value passes.
     */
    private boolean checkPhone(String phone) {
        int result = PhoneCheck.check(phone);
        boolean pass = false;
        switch (result) {
            case 1:
                showToastShort(getString(R.string.register_phone_empty));
                break;
            case 2:
                showToastShort(getString(R.string.register_dlg_tishi_msg_mobile_wrong));
                break;
            default:
                pass = true;
                break;
        }
        return pass;
    }

    /**
     * Any non-zero SmsCodeCheck result is treated as a bad code and gets one generic toast.
     */
    private boolean checkCode(String smscode) {
        int result = SmsCodeCheck.check(smscode);
        boolean pass;
        if (result != 0) {
            pass = false;
            showToastShort(getString(R.string.register_valphone_smscode_error));
        } else {
            pass = true;
        }
        return pass;
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_val);
    }

    @Override
    public void initUI() {
        txt_validate_phone = (ClearEditText) this.findViewById(R.id.txt_validate_phone);
        txt_register_validate_smscode = (ClearEditText) findViewById(R.id.txt_register_validate_smscode);
        btn_get_smscode = (TextView) findViewById(R.id.btn_get_smscode);
        btn_register_next = (Button) findViewById(R.id.btn_register_next);
        tv_title_bar_title = (TextView) this.findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (Button) this.findViewById(R.id.tv_title_bar_cancel);
        btn_get_smscode.setOnClickListener(this);
        btn_register_next.setOnClickListener(this);
        tv_title_bar_title.setText("验证手机");
        tv_title_bar_cancel.setOnClickListener(this);
        txt_register_validate_smscode.setTextChangedListener(this);
        txt_validate_phone.setTextChangedListener(this);
        iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
        iv_tip_delete.setOnClickListener(this);
        view_tip = (LinearLayout) findViewById(R.id.view_tip);
    }

    @Override
    public void initData() {
        // 60000 ms in total with 1000 ms steps gives sixty one-second ticks.
        timer = new MyTimerUtil(60000, 1000);
        // Stays disabled until onTextChanged sees that both fields are filled in.
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);
    }

    @Override
    public void onTextChanged(int viewId) {
        switch (viewId) {
            case R.id.txt_validate_phone:
                // Reformats the phone input on every change; onClick reads the number back through
                // FormatPhoneEditText.getText.
                ActivitysUtil.FormatPhoneEditText.setPhoneEditText(txt_validate_phone);
                break;

            default:
                break;
        }
        // Text of only spaces counts as empty, so a code field holding two spaces leaves the next
        // button disabled.
        boolean flag = !TextUtils.isEmpty(txt_validate_phone.getText().toString().trim())
                && !TextUtils.isEmpty(txt_register_validate_smscode.getText().toString().trim());
        btn_register_next.setEnabled(flag);
    }

    private void initListener(){
        // The null check means repeated onResume calls register the receiver only once.
        if (this.mSmsReciver == null) {
            mSmsReciver = new SmsReciver();
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // SMS_RECEIVED is an ordered broadcast; the highest priority lets this receiver run
            // before lower-priority ones.
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, intentFilter);
            mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    txt_register_validate_smscode.setText(message);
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
        // Clearing the field lets the next onResume register a fresh receiver.
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    public void handlerMsg(String data, int statue) {
        Log.d(TAG, "statue=" + statue + " ,data=" + data);
        switch (statue) {
            case ISCHECK: {
                // The search returns a JSON list; CarDriverManager picks the entry whose phone
                // matches the stored number.
                List<CarDriver> list = GsonUtils.fromJsonList(data, CarDriver.class);
                final CarDriver carDriver = CarDriverManager.getDriverByPhone(list, phone);//假如这里有对象的话
                Log.d(TAG, "carDriver=" + carDriver);
                if (carDriver != null) {//就绑定
                    // Binding happens only if the user confirms; the dialog button passes the
                    // found driver's id to bindDriver.
                    showConfirmDialog("验证手机", "该司机已注册，是否添加？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindDriver(carDriver.getId());
                        }
                    });
                    break;
                } else {
                    Log.d(TAG, "To DriverCarCardActivity");
                    // No match means the driver is new, so the number goes to the registration
                    // screen under the key mobile.
                    Bundle pdata = new Bundle();
                    pdata.putString("mobile", phone);
                    startActivity(DriverCarCardActivity.class, pdata);//就注册了
                }
            }
            break;
            case SENDDRIREGEDITCODE:
                // Boolean.parseBoolean returns true only for the text true, in any letter case;
                // null or any other data does nothing and shows no message.
                Boolean bool = Boolean.parseBoolean(data);
                if (bool) {
                    showToastShort(getString(R.string.register_sms_sucess));
                    timer.start();
                }
                break;
            case VERIFYDRIREGEDITCODE:
                Boolean bool2 = Boolean.parseBoolean(data);
                if (bool2) {
                    driverReseach(phone);
                }
                break;
            // Reached only from bindDriver's callback, so the screen closes once the driver is
            // bound.
            case 3:
                iActManage.finishActivity(DriverPhoneValActivity.this);
                break;
        }
    }

    /**
     * 添加司机绑定车辆
     */
    private void bindDriver(String driverId) {
        // 异步操作，默认激活，激活该携带司机
        DriverSetDefaultDriverRequest driverRequest = new DriverSetDefaultDriverRequest(
                myuser.getUserInfo().getVhcId() + "", driverId, true);
        ClientAPI.requestAPIServer(this, driverRequest.getMap(), new RequestCallBack(3));
    }

    /**
     * One shared callback: it unwraps the BaseResponse and passes the data to handlerMsg with the
     * status given at construction; onStart and onFinish do nothing.
     */
    class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback{
        private int statue;

        public RequestCallBack(int statue){
            this.statue = statue;
        }

        @Override
        public void onStart() {
            
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse res = new BaseResponse(response);
            Log.d(TAG, "tag=" + (res.getFlag()) + " ,code=" + (res.getCode()));
            // Only a true flag together with code 200 counts as success; a true flag with code 444
            // still takes the error branch and shows the timeout message.
            if (res.getFlag() && res.getCode() == 200) {
                handlerMsg(res.getData(), statue);
                Log.d(TAG, "ALL OK RETURN.");
            } else {
                if (res.getCode() == 444) {
                    showToastShort(getString(R.string.register_sms_timeout));
                } else if (res.getCode() == 1000) {
                    showToastShort(getString(R.string.register_sms_miss));
                } else if (res.getCode() == 1001) {
                    // For code 1001 the server's own description is shown, as a long toast.
                    showToastLong(res.getDescription());
                } else if (res.getCode() == 1003 || res.getCode() == 1004) {
                    showToastShort(getString(R.string.register_dlg_tishi_msg_isused));
                } else {
                    showToastShort(res.getDescription());
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Transport failures show the message followed by the code in parentheses, so message
            // X with code 500 reads X(500).
            showToastShort(msg + "(" + code + ")");
        }

        @Override
        public void onFinish() {
               
        }
    }

    /**
     * Controls the send-code button while the countdown runs.
     */
    private class MyTimerUtil extends TimerUtil {
        public MyTimerUtil(long totalTime, long downValue) {
            super(totalTime, downValue);
        }

        @Override
        public void onTick(long remain) {
            // The remaining milliseconds are shown as whole seconds: remain 45300 puts 45 in place
            // of {count}.
            btn_get_smscode.setEnabled(false);
            btn_get_smscode.setText(getString(R.string.register_get_smcode_again)
                    .replace("{count}", (remain / 1000) + ""));
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables sending once the countdown ends.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);
        }
    }
}
