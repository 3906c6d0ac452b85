/*
 * Shows the result screen after a registration submission and lets the user leave it. initData
 * reads showType from the intent extras: 1 hides the next button and the suggestion text, 2 sends
 * an account upgrade request for the passed carNo with ConnectServer handling the reply, and any
 * other value hides only the next button. Leaving by the cancel icon or the finish button clears
 * the stored client token, closes every managed activity and opens HomeActivity, while the next
 * button opens UpAccountActivity.
 */
package com.brimerio.ghy.vhc.module.person;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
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
import com.brimerio.ghy.vhc.common.util.TelephonyUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class RegistSubmitActivity extends BaseActivity {
    private ImageView bn_back;
    private Button btn_next, btn_finish;
    private TextView tv_submit_title, tv_submit_state, tv_submit_time, tv_submit_suggest;

    /**
     * Stays 0 when the intent has no extras, which falls into the branch that hides only the next
     * button.
     */
    private int showType = 0;// 显示类型

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registr_submit);
    }

    @Override
    public void initUI() {
        bn_back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        TextView regist_title = (TextView) findViewById(R.id.tv_title_bar_title);
        regist_title.setText(getString(R.string.register_submit_title));
        tv_submit_title = (TextView) findViewById(R.id.tv_submit_title);
        tv_submit_state = (TextView) findViewById(R.id.tv_submit_state);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_submit_suggest = (TextView) findViewById(R.id.tv_submit_suggest);
        // The orange starts at character index 7 of each string and runs to its end.
        setTextColor(tv_submit_state, getString(R.string.register_submit_state),
                getResources().getColor(R.color.orange_fcaf19), 7);
        setTextColor(tv_submit_time, getString(R.string.register_submit_time),
                getResources().getColor(R.color.orange_fcaf19), 7);
        tv_submit_suggest.setText(getString(R.string.register_submit_suggest));
        btn_next.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        bn_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getBundle();
        setKeFuText();
    }

    /**
     * 设置客服电话样式和跳转逻辑
     */
    private void setKeFuText() {
        // Characters at indices 5 through 14 of the layout text become bold and a tel: link, and
        // setSpan throws if the text is shorter than 15 characters. LinkMovementMethod is what
        // makes that link respond to taps, and the call icon dials the same number through
        // TelephonyUtils.
        TextView textView = (TextView) findViewById(R.id.tv_kefu_phone);
        SpannableString msp = new SpannableString(textView.getText().toString());
        msp.setSpan(new StyleSpan(Typeface.BOLD), 5, 15, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new URLSpan("tel:4000000000"), 5, 15,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(msp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView imageView = (ImageView) findViewById(R.id.image_view_call);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                TelephonyUtils.CallSysDial(RegistSubmitActivity.this, "4000000000");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.iv_title_bar_cancel:
            // Clearing the token before finishAll and opening Home leaves the user logged out;
            // btn_finish does the same.
            ClientAPI.setCurrentToken(this, "");
            iActManage.finishAll();
            startActivity(HomeActivity.class);
            break;
        case R.id.btn_next:
            startActivity(UpAccountActivity.class);
            break;
        case R.id.btn_finish:
            ClientAPI.setCurrentToken(this, "");
            iActManage.finishAll();
            startActivity(HomeActivity.class);
            break;

        default:
            break;
        }
    }

    /**
     * showType can only become 2 when extras exist, so bundle is non-null where carNo is read in
     * that branch.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showType = bundle.getInt("showType", 0);
        }
        if (showType == 1) {// 只显示认证提交成功
            btn_next.setVisibility(View.GONE);
            tv_submit_suggest.setVisibility(View.GONE);
            tv_submit_suggest.setText(getString(R.string.register_submit_suggest_left));
        } else if (showType == 2) {// 关联帐户
            Map<String, Object> requestParams = new HashMap<String, Object>();
            requestParams.put("carNo", bundle.getString("carNo"));
            ClientAPI.accountUP(this, requestParams, new ConnectServer());
        } else {
            btn_next.setVisibility(View.GONE);
        }
    }

    /**
     * 设置不同颜色
     */
    private void setTextColor(TextView tv, String text, int color, int start) {
        // Example: for a 10-character text and start 7, indices 7 to 9 are colored;
        // EXCLUSIVE_INCLUSIVE lets the color also cover text later appended at the end.
        SpannableStringBuilder builderState = new SpannableStringBuilder(text);
        ForegroundColorSpan colorRed = new ForegroundColorSpan(color);
        builderState.setSpan(colorRed, start, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(builderState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every activity and opens Home, but unlike cancel and finish it leaves the
        // stored token as it is.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回处理
            iActManage.finishAll();
            startActivity(HomeActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback for the upgrade request: the loading dialog shows on start and is hidden on success
     * or failure, and onFinish does nothing.
     */
    private class ConnectServer implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
            popDialog.show(RegistSubmitActivity.this);
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String content) {
            popDialog.hide();
            // A refused upgrade comes back with the flag off and the server's reason.
            BaseResponse response = new BaseResponse(content);
            if (!response.getFlag()) {
                // The message is the server description followed by its code in parentheses, so a
                // code of 12 ends the text with "(12)".
                showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), response.getDescription() + "(" + response.getCode() + ")");
            }
        }

        @Override
        public void onFailure(int errorNo, String strMessage) {
            // 显示错误信息
            showTiShiDialog(getString(R.string.register_dlg_tishi_title_miss), strMessage + "(" + errorNo + ")");
            popDialog.hide();
        }

    }
}
