/*
 * Verifies an SMS code sent to the logged-in user's phone before a bank card is bound or deleted.
 * On start it reads the card data and the action type from the intent extras and requests a code
 * at once. The user types the code, or the SMS receiver fills it in. It is checked locally, then
 * on the server. Every server call goes through RequestCallBack, which passes the response data
 * and a step constant to handlerMsg. handlerMsg then drives the sequence: send, then verify, then
 * bind or delete, then close the bank screens.
 */
package com.brimerio.ghy.vhc.pay;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.brimerio.ghy.vhc.common.http.request.BankAddSNSCodeCheckRequest;
import com.brimerio.ghy.vhc.common.http.request.BankAddSNSCodeSendRequest;
import com.brimerio.ghy.vhc.common.http.request.BankBindCardRequest;
import com.brimerio.ghy.vhc.common.http.request.DeleteBankCardRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.TimerUtil;
import com.brimerio.ghy.vhc.common.widget.ClearEditText;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.impl.SmsCodeCheck;
import com.brimerio.ghy.vhc.entity.BankItemInfo;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.brimerio.ghy.vhc.receiver.SmsReciver;

public class BankPhoneValActivity extends BaseActivity implements TextChangedListener {

    private static final String TAG = BankPhoneValActivity.class.getSimpleName();

    /**
     * 手机号
     */
    private TextView txt_validate_phone;
    /**
     * 收到信息后的验证码
     */
    private ClearEditText txt_register_validate_smscode;

    /**
     * 获取验证码
     */
    private TextView btn_get_smscode;
    /**
     * 下一步
     */
    private Button btn_register_next;
    /**
     * 重新计时
     */
    private MyTimerUtil timer;

    /**
     * 短信广播接收器
     */
    private SmsReciver mSmsReciver;

    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;


    /**
     * Read from the "is_modify" extra; it only changes the success text shown after a bind.
     */
    private boolean isModify_bank = false;
    /**
     * Read from the "bankinput" extra. If it is null the activity closes without sending a code;
     * otherwise the whole object is passed to BankBindCardRequest.
     */
    BankItemInfo bank;
    /**
     * Card id from the "id" extra, sent only by deleteBankCard.
     */
    String id = null;
    /**
     * Read from the "type" extra, defaulting to -1. After the code is verified, 1 binds, 2
     * deletes, and any other value does nothing further.
     */
    int responseType = -1;


    /**
     * Step constants handed to RequestCallBack and returned to handlerMsg. The delete call uses
     * step 0, so these must stay distinct from 0 and from each other.
     */
    private final int SENDDRIREGEDITCODE = 1;
    private final int VERIFYDRIREGEDITCODE = 2;
    private final int BINDBANKCARD = 3;

    private KVActivitys kvActivitys;


    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so one double tap does not fire two requests.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_get_smscode:
                sendSMSCode();
                break;
            case R.id.btn_register_next:
                String strsmscode = txt_register_validate_smscode.getText().toString();
                // The local format check runs first, so a malformed code shows the error toast
                // without a server round trip.
                if (!checkCode(strsmscode)) {
                    return;
                }
                checkSMSCode(strsmscode);
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;

        }
    }

    private void checkSMSCode(final String code) {
        // The vhc id is turned into a string by concatenating it with an empty literal; the typed
        // code is sent with it.
        BankAddSNSCodeCheckRequest request = new BankAddSNSCodeCheckRequest(""
                + myuser.getUserInfo().getVhcId(), code);
        ClientAPIAbstract.MyHttpRequestCallback callback = new RequestCallBack(VERIFYDRIREGEDITCODE);
        ClientAPI.requestAPIServer(this, request.getMap(), callback);
    }

    private void sendSMSCode() {
        BankAddSNSCodeSendRequest request = new BankAddSNSCodeSendRequest(""
                + myuser.getUserInfo().getVhcId());
        ClientAPIAbstract.MyHttpRequestCallback callback = new RequestCallBack(SENDDRIREGEDITCODE);
        ClientAPI.requestAPIServer(this, request.getMap(), callback);
    }

    /**
     * Returns true only when SmsCodeCheck.check gives 0; any other result shows the error toast.
     */
    private boolean checkCode(String strsmscode) {
        if (SmsCodeCheck.check(strsmscode) != 0) {
            showToastShort(getString(R.string.register_valphone_smscode_error));
            return false;
        }
        return true;
    }

    /**
     * Reached only from handlerMsg once the server accepts the code and responseType is 1; it
     * sends the user id, not the vhc id.
     */
    private void bindBankCard() {
        BankBindCardRequest request = new BankBindCardRequest(bank, myuser
                .getUserInfo().getUserId());
        ClientAPIAbstract.MyHttpRequestCallback callback = new RequestCallBack(BINDBANKCARD);
        ClientAPI.requestAPIServer(this, request.getMap(), callback);
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_val);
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
        tv_title_bar_title.setText("安全验证");
        tv_title_bar_cancel.setOnClickListener(this);
        txt_register_validate_smscode.setTextChangedListener(this);
    }

    @Override
    public void initData() {
        // Leaves before the timer is created or any request is sent when no user or driver is
        // loaded.
        if (myuser == null || myuser.getcDriver() == null) {
            showToastLong("您 还没有登录");
            iActManage.finishActivity(this);
            return;
        }
        // A 60,000 ms countdown ticking every 1,000 ms, started only after a send succeeds.
        timer = new MyTimerUtil(60000, 1000);
        btn_register_next.setEnabled(false);
        txt_register_validate_smscode.setTextChangedListener(this);
        kvActivitys = new KVActivitys(this);
        setPhoneText();
        // Runs after setPhoneText and sends the first code request without a tap.
        doIntent();
    }

    /**
     * 设置手机号
     */
    private void setPhoneText() {
        // The displayed number is whatever replaceString returns; the colour span below is sized
        // from that result's length, so it stays aligned for any length.
        String phone = StringUtils.replaceString(myuser.getUserInfo()
                .getMobile(), "****", 3, 7);
        txt_validate_phone.setText(phone);
        // The span starts right after the prefix and covers phone.length() characters. For an
        // 11-character result, it colours indices prefixLength to prefixLength + 11.
        SpannableString spSHopNum = new SpannableString("已发送短信验证码到：" + phone
                + ",请输入验证码：");
        spSHopNum
                .setSpan(new ForegroundColorSpan(getResources().getColor(
                                R.color.yellow_fb7e06)), "已发送短信验证码到：".length(),
                        "已发送短信验证码到：".length() + phone.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_validate_phone.setText(spSHopNum);

    }

    private void doIntent() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras every field keeps its default, so bank stays null and the activity closes
        // below.
        if (bundle != null) {
            bank = (BankItemInfo) bundle
                    .getSerializable("bankinput");
            isModify_bank = bundle.getBoolean("is_modify",
                    false);
            id = bundle.getString("id");
            responseType = bundle.getInt("type", -1);
        }
        if (this.bank == null) {
            showToastLong("您 还没有填写银行信息");
            this.iActManage.finishActivity(this);
        } else {
            sendSMSCode();
        }
    }

    @Override
    public void onTextChanged(int editid) {
        // Once setPhoneText has run, the phone view holds the prompt text, so the button in
        // practice follows whether the code field has non-blank text.
        boolean btnSrue = !TextUtils.isEmpty(txt_validate_phone.getText()
                .toString().trim())
                && !TextUtils.isEmpty(txt_register_validate_smscode.getText()
                .toString().trim());
        btn_register_next.setEnabled(btnSrue);
    }

    private void initListener() {
        // The null check stops onResume from registering a second receiver. onStop unregisters it
        // and nulls it, so the next resume registers it again.
        if (mSmsReciver == null) {
            mSmsReciver = new SmsReciver();

            IntentFilter filter = new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED");

            // The highest priority places this receiver ahead of lower-priority receivers of the
            // same SMS broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(mSmsReciver, filter);

            mSmsReciver
                    .setOnReceivedMessageListener(new SmsReciver.MessageListener() {

                        @Override
                        public void onReceived(String message) {
                            // Puts the string the receiver delivers into the code field; the user
                            // still has to tap next to submit it.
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
        if (mSmsReciver != null) {
            unregisterReceiver(mSmsReciver);
            mSmsReciver = null;
        }
    }

    /**
     * msg is the response's data field and type is the step constant. It is called only when the
     * response has its flag set and code 200.
     */
    public void handlerMsg(String msg, int type) {
        switch (type) {
            // Step 0 is the delete result: it closes this screen and the two bank screens by
            // class.
            case 0:
                iActManage.finishActivity(BankPhoneValActivity.class);
                iActManage.finishActivity(EditBankInfoActivity.class);
                iActManage.finishActivity(BankInfoDetailActivity.class);
                break;
            case SENDDRIREGEDITCODE:// 发送验证码
                // Only the data text "true", ignoring case, counts as sent; null or any other text
                // counts as failure.
                if (Boolean.parseBoolean(msg)) {
                    showToastShort(getString(R.string.register_sms_sucess));
                    timer.start();
                } else {
                    showToastShort(getString(R.string.sms_number_send_error));
                }
                break;
            case VERIFYDRIREGEDITCODE:// 检验验证码是否成功
                if (Boolean.parseBoolean(msg)) {
                    // The server's "true" decides whether the second request happens at all;
                    // responseType picks which one.
                    if (responseType == 2) {
                        deleteBankCard();
                    } else if (responseType == 1) {
                        bindBankCard();
                    }
                } else {
                    showToastShort(getString(R.string.register_valphone_smscode_error));
                }
                break;
            case BINDBANKCARD:// 绑定银行卡成功

                // Disabled so the bind cannot be submitted again while the result dialog is open.
                btn_register_next.setEnabled(false);

                String strmsg = getString(R.string.bank_phone_val_add_suceed);
                if (isModify_bank) {
                    strmsg = "银行账号修改成功";
                }
                showTiShiDialog(0, getString(R.string.register_carcard_empty_dlg_title),
                        strmsg, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ClickUtils.isFastClick()) {
                                    return;
                                }
                                iActManage
                                        .finishActivity(BankPhoneValActivity.class);
                                iActManage
                                        .finishActivity(EditBankInfoActivity.class);
                                iActManage
                                        .finishActivity(BankInfoDetailActivity.class);
                                // 返回到订单进来的

                                int orderid = kvActivitys.getComeFromOrder();
                                // A non-zero stored order id means the flow began from an order.
                                // The old OrderActivity is closed and a fresh one is started with
                                // the id as a string and orderfrom 1.
                                if (orderid != 0) {
                                    iActManage.finishActivity(OrderActivity.class);
                                    Intent intent = new Intent(
                                            BankPhoneValActivity.this,
                                            OrderActivity.class);
                                    intent.putExtra("orderid",
                                            String.valueOf(orderid));
                                    intent.putExtra("orderfrom",
                                            1);
                                    startActivity(intent);
                                }

                            }
                        });
                break;

        }

    }

    /**
     * Drives the resend button's countdown label and re-enables the button when time runs out.
     */
    private class MyTimerUtil extends TimerUtil {

        public MyTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-disabled on every tick. The seconds shown are integer division: 45,300 ms left
            // shows 45 in place of {count}.
            btn_get_smscode.setEnabled(false);
            btn_get_smscode
                    .setText(getString(R.string.register_get_smcode_again).replace(
                            "{count}", "" + (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {// 设置获取验证码点击
            // Restores the normal label and lets the user request a new code.
            btn_get_smscode.setText(R.string.register_get_smscode);
            btn_get_smscode.setEnabled(true);

        }
    }

    /**
     * One instance per request, tagged with the step it belongs to; only successful responses
     * reach handlerMsg.
     */
    class RequestCallBack implements ClientAPIAbstract.MyHttpRequestCallback {

        private int statue;

        public RequestCallBack(int statue) {
            this.statue = statue;
        }

        @Override
        public void onStart() {
            // Shows the progress dialog for the request; onFinish hides it.
            popDialog.show(BankPhoneValActivity.this, 1);

        }

        @Override
        public void onSuccess(String paramT) {
            BaseResponse result = new BaseResponse(paramT);
            // Both the flag and code 200 are required. Otherwise the server description is
            // toasted, or nothing is shown when it is null.
            if (result.getFlag() && result.getCode() == 200) {
                handlerMsg(result.getData(), statue);

            } else {
                if (result.getDescription() != null) {
                    showToastShort(result.getDescription());
                }
            }
        }

        @Override
        public void onFailure(int errorNum, String errMsg) {
            // On transport failure, shows the raw error number and message.
            showToastShort("code:" + errorNum + " ,msg=" + errMsg);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

    /**
     * 删除银行卡
     */
    private void deleteBankCard() {
        // Sends the code text again together with the user id and the card id from the extras.
        DeleteBankCardRequest request = new DeleteBankCardRequest(
                myuser.getUserInfo().getUserId(), id, txt_register_validate_smscode.getText().toString());
        // Step 0 makes handlerMsg close the bank screens when the delete succeeds.
        ClientAPIAbstract.MyHttpRequestCallback callback = new RequestCallBack(0);
        ClientAPI.requestAPIServer(this, request.getMap(), callback);
    }
}
