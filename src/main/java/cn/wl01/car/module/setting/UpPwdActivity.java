/*
 * Lets the signed-in user change their password. The confirm button checks both fields locally
 * and, if they pass, sends an UpdatePwdRequest through ClientAPI, with UpdRequestCallback handling
 * the reply. The callback shows popDialog while the request runs and hides it on every outcome. It
 * closes the current activity only when the server confirms the change. initData relies on the
 * views that initUI looks up.
 */
package cn.wl01.car.module.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.UpdatePwdRequest;
import cn.wl01.car.common.util.KeyBoardUtils;
import cn.wl01.car.common.util.RegexUtil;
import cn.wl01.car.common.widget.PassWordEditText;
import cn.wl01.car.entity.BaseResponse;

import com.brimerio.ghy.vhc.R;

public class UpPwdActivity extends BaseActivity {
    private TextView tv_title_bar_title;//标题
    private TextView tv_title_bar_cancel;//返回
    private PassWordEditText txt_oldpassword;//原密码
    private PassWordEditText txt_newpassword;//新密码
    private Button btn_confirm;//确认修改

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(iActManage.getCurrentAct());
                break;
            case R.id.btn_confirm:
                String password = txt_oldpassword.getText().toString();
                String newPassword = txt_newpassword.getText().toString();
                // Checks run in a fixed order, and each failure stops with a toast without sending
                // anything. The new password must be 8 to 20 letters, digits or underscores
                // ("abc123" fails on length). Then the old one must be non-empty, and then the two
                // must differ.
                if (!RegexUtil.Validate("^[a-zA-Z0-9_]{8,20}$", newPassword)) {
                    showToastShort(getString(R.string.register_dlg_tishi_msg_psw_required));
                    break;
                }

                if (TextUtils.isEmpty(password)) {
                    showToastLong(getString(R.string.register_dlg_tishi_msg_psw_empty));
                    break;
                } else if (password.equals(newPassword)) {
                    showToastShort(getString(R.string.uppwd_error_same_password));
                    break;
                }

                String userId = myuser.getUserInfo().getUserId() + "";
                UpdatePwdRequest request = new UpdatePwdRequest(userId, password, newPassword);
                ClientAPI.requestAPIServer(this, request.getMap(), new UpdRequestCallback());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume schedules a fresh one-second delay, after which the keyboard opens on the
        // old-password field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(txt_oldpassword, UpPwdActivity.this);
            }
        }, 1000);
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_up_pwd);
    }

    @Override
    public void initUI() {
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);

        txt_oldpassword = (PassWordEditText) findViewById(R.id.txt_oldpassword);
        txt_newpassword = (PassWordEditText) findViewById(R.id.txt_newpassword);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void initData() {
        tv_title_bar_title.setText(R.string.uppwd_title);
        tv_title_bar_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    /**
     * 修改密码回调
     *
     */
    class UpdRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(iActManage.getCurrentAct());
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            popDialog.hide();
            BaseResponse res = new BaseResponse(response);
            if (res.getFlag()) {
                if (res.getCode() == 200) {
                    // Boolean.valueOf yields true only for the text "true" in any letter case, so
                    // any other data, including null, is treated as a failed change. A true flag
                    // with a code other than 200 shows nothing.
                    boolean isOk = Boolean.valueOf(res.getData());
                    if (isOk) {
                        iActManage.finishActivity(iActManage.getCurrentAct());
                        showToastShort(getString(R.string.uppwd_success_password));
                    } else {
                        showToastShort(getString(R.string.uppwd_fail_password));
                    }
                }
            } else {
                // With a false flag, code 1001 gets the wrong-old-password message, and every
                // other code gets the generic failure message.
                if (res.getCode() == 1001) {//原密码不正确
                    showToastShort(getString(R.string.uppwd_fail_oldpassword));
                } else {//修改失败
                    showToastShort(getString(R.string.uppwd_fail_password));
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            popDialog.hide();
            // Shows the transport message followed by its code in brackets, so message "error"
            // with code 500 gives "error(500)".
            showToastShort(msg + "(" + code + ")");
        }

    }
}
