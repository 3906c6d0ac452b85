/*
 * Drives a password login. It checks the inputs, sends a LoginRequest carrying device details
 * through ClientAPI, and handles the reply in an inner callback that shows a progress dialog while
 * the request runs. On success it shows an optional toast, opens the target activity with the
 * given bundle and finishes the current one. On a failed reply, code 1006 carries an error count:
 * a count from 3 to 5 opens a dialog that leads to ModPwdActivity, and other counts show a toast.
 * The context must be an Activity, because it is cast to one when activities are started or
 * finished.
 */
package cn.wl01.car.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.LoginRequest;
import cn.wl01.car.common.util.SystemUtils;
import cn.wl01.car.common.widget.dialog.CustomDialog;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.module.person.ModPwdActivity;

import com.brimerio.ghy.vhc.R;

@SuppressLint("NewApi")
public class BaseLoginManager {

    private Context mcontext;
    private CustomDialog tish_dialog;
    private PopDialog popDialog;
    /**
     * The last error count taken from a 1006 reply; createDialog reads it to work out how many
     * attempts remain.
     */
    private int passwordErrorNum;
    /**
     * Kept so that each new message cancels the one still showing.
     */
    private Toast mToast;

    public BaseLoginManager(Context context) {
        this.mcontext = context;
        tish_dialog = new CustomDialog(context);
        popDialog = new PopDialog(context);
    }
    /**
     * The account is checked before the password, so only one toast appears and no request is sent
     * while either is empty. The request's fourth argument is OS version and device model joined
     * by ";".
     */
    public <T> void toLogin(Class<T> class1, String suceed_tishi,
                               String account, String password, Bundle bundle) {

        if (TextUtils.isEmpty(account)) {
            showToastLong(mcontext.getString(R.string.modpwd_set_account_null));
        } else if (TextUtils.isEmpty(password)) {
            showToastLong(mcontext.getString(R.string.please_input_password));
        } else {

            LoginRequest reuqest = new LoginRequest(account, password,
                    SystemUtils.getLocalAddress(),
                    SystemUtils.getOSVersion() + ";" + SystemUtils.getDeviceModel(),
                    SystemUtils.getVersionName(mcontext));

            ClientAPI.requestAPIServer(mcontext, reuqest.getMap(),
                    new LoginHttpRequestCallback<T>(class1, suceed_tishi, bundle));
        }
    }
    private class LoginHttpRequestCallback<T> implements
            ClientAPIAbstract.MyHttpRequestCallback {
        private Class<T> directActivity;
        private String ebank_id;
        private String suceed_tishi;
        private Bundle data;

        public LoginHttpRequestCallback(Class<T> class1, String suceed_tishi,
                                        Bundle data) {
            this.directActivity = class1;
            this.suceed_tishi = suceed_tishi;
            this.data = data;
            this.ebank_id = ebank_id;
        }

        @Override
        public void onStart() {
            popDialog.show(mcontext);
        }

        @Override
        public void onFinish() {
            popDialog.hide();

        }

        @Override
        public void onSuccess(String result) {
            // Success needs both a true flag and code 200; a true flag with any other code only
            // shows the server description.
            try {
                BaseResponse userResponse = new BaseResponse(result);
                if (userResponse.getFlag()) {
                    if (userResponse.getCode() == 200) {
                        if (!TextUtils.isEmpty(suceed_tishi)) {
                            showToastLong(suceed_tishi);
                        }
                        startActivity(directActivity, data);
                        ((Activity) mcontext).finish();
                    } else {
                        showToastLong(userResponse.getDescription());
                    }
                } else {
                    if (userResponse.getCode() == 1006) {
                        // Data "4" falls in 3 to 5 and opens the dialog with 5 - 4 = 1 as the
                        // count. Data "1" shows password_error, and "6" shows the description.
                        // Non-numeric data throws and ends up in the catch below.
                        passwordErrorNum = Integer.parseInt(userResponse.getData());
                        if (passwordErrorNum < 3) {
                            showToastLong(mcontext.getString(R.string.password_error));
                        } else if (passwordErrorNum >= 3 && passwordErrorNum <= 5) {
                            createDialog();
                        } else {
                            showToastLong(userResponse.getDescription());
                        }
                    } else if (userResponse.getCode() == 1007) {
                        showToastLong(userResponse.getDescription());
                    } else {
                        showToastLong(userResponse.getDescription());
                    }
                }
            } catch (Exception e) {
                // Catches all exceptions, including parse failures, and shows them as a toast.
                showToastLong("Exception" + e.getMessage());
            }
        }

        @Override
        public void onFailure(int code, String errMsg) {
            showToastLong(errMsg);
        }
    }

    /**
     * Null or empty messages are ignored and leave any current toast in place.
     */
    private void showToastLong(String msg) {
        if(!TextUtils.isEmpty(msg)){
            if(mToast!=null){
                mToast.cancel();
            }
            mToast = Toast.makeText(mcontext,msg, Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    private void createDialog() {
        // Dismisses first so that a dialog already showing is reset before its text and listener
        // are replaced.
        tish_dialog.dismiss();

        // The "{count}" placeholder receives 5 - passwordErrorNum, so a count of 3 shows 2.
        tish_dialog.setTMessage(mcontext.getString(R.string.password_error),
                mcontext.getString(R.string.dlg_password_msg_error).replace("{count}",
                        (5 - passwordErrorNum) + ""));

        android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tish_dialog.dismiss();
                // Opens the password change screen without finishing the current activity.
                startActivity(ModPwdActivity.class);

            }
        };
        tish_dialog.setBtnClickListener(null, listener);

        tish_dialog.setTouchType(0);
        tish_dialog.show();

    }
    /**
     * Overload without extras, used only by the dialog button.
     */
    private <T> void startActivity(Class<T> class1) {
        Intent intent = new Intent();
        intent.setClass(mcontext, class1);
        mcontext.startActivity(intent);
        ((Activity) mcontext).overridePendingTransition(
                R.anim.right_in, R.anim.none_to);
    }

    /**
     * A null bundle is skipped, so callers may pass null.
     */
    private <T> void startActivity(Class<T> class1, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(mcontext, class1);
        if (data != null) {
            intent.putExtras(data);
        }
        ((Activity) mcontext).startActivity(intent);
        ((Activity) mcontext).overridePendingTransition(
                R.anim.right_in, R.anim.none_to);
    }
}
