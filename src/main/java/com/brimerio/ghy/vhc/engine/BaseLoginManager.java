/*
 * Checks that a user name and password are present, then sends a login request with device details
 * and handles the server's reply. A successful reply opens the caller's target activity with the
 * given Bundle and finishes the current one. A failed reply shows a toast, or, after several wrong
 * passwords, a dialog that leads to the change-password screen. The Context passed in must be an
 * Activity, because navigation and finish() cast it to one. The response callback sets
 * passwordErrorNum and createDialog reads it, and every message goes through the single mToast.
 */
package com.brimerio.ghy.vhc.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.LoginRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.SystemUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.module.person.ModPwdActivity;

@SuppressLint("NewApi")
public class BaseLoginManager {
	private CustomDialog tish_dialog;
    private PopDialog popDialog;
    private Context mcontext;
    private Toast mToast;

    /**
     * Failure count that the server sends back with a code-1006 reply; createDialog shows 5 minus
     * this value as the attempts left.
     */
    private int passwordErrorNum;

    public BaseLoginManager(Context mcontext){
        this.mcontext = mcontext;
        tish_dialog = new CustomDialog(mcontext);
        popDialog = new PopDialog(mcontext);
    }
    


	/**
	 * T is the activity class to open on success, data holds its extras and suceed_tishi is an
	 * optional success toast; empty fields stop here with a toast and send no request.
	 */
	public <T>void toLogin(Class<T> T, String suceed_tishi, String userName, String password,
			Bundle data) {
		if(TextUtils.isEmpty(userName)){
            showToastLong(mcontext.getString(R.string.modpwd_set_account_null));
            return;
        }
        if(TextUtils.isEmpty(password)){
            showToastLong(mcontext.getString(R.string.please_input_password));
            return;
        }

        LoginRequest request = new LoginRequest(userName,password,SystemUtils.getLocalAddress(),
                SystemUtils.getOSVersion()+";"+SystemUtils.getDeviceModel(),SystemUtils.getVersionName(mcontext));

        // Sent asynchronously; the callback keeps the target class, message and Bundle until the
        // reply arrives.
        ClientAPI.requestAPIServer(mcontext,request.getMap(),new LoginHttpRequestCallback<T>(T,suceed_tishi,data));

	}
	
	private void showToastLong(String message) {
        if(TextUtils.isEmpty(message)){
            return ;
        }
        // Cancels the previous toast so a new message replaces it at once instead of queuing
        // behind it.
        if(mToast !=null){
            mToast.cancel();
        }
        mToast = Toast.makeText(mcontext, message, Toast.LENGTH_LONG);
        mToast.show();
    }
	private void createDialog(){
        // Dismissed first so that a repeat failure reconfigures the dialog rather than stacking
        // it; with passwordErrorNum 3, "{count}" becomes 2.
        tish_dialog.dismiss();
        tish_dialog.setTMessage(mcontext.getString(R.string.password_error),
                mcontext.getString(R.string.dlg_password_msg_error).replace("{count}",""+(5-passwordErrorNum)));
        tish_dialog.setBtnClickListener(null,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon after the first, so the change-password
                // screen is not opened twice.
                if (ClickUtils.isFastClick()) {

                    return;
                }
                tish_dialog.dismiss();
                startActivity(ModPwdActivity.class);
            }
        });
        tish_dialog.setTouchType(0);
        tish_dialog.show();

    }
	
    private <T> void startActivity(Class<T> T){
        Intent intent = new Intent();
        intent.setClass(mcontext, T);
        mcontext.startActivity(intent);
        ((Activity)mcontext).overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }
    private <T> void startActivity(Class<T> T,Bundle data){
        Intent intent = new Intent();
        intent.setClass(mcontext, T);
        intent.putExtras(data);
        ((Activity)mcontext).startActivity(intent);
        ((Activity)mcontext).overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }
    
    
    
    /**
     * Shows the progress dialog while the request runs and turns the reply into navigation, a
     * toast or the attempts dialog.
     */
    private class LoginHttpRequestCallback<T> implements ClientAPIAbstract.MyHttpRequestCallback{
        private Class<T> T;
        private String suceed_tishi;
        private Bundle data;
        private String ebank_id;

        public LoginHttpRequestCallback(Class<T> T, String suceed_tishi, Bundle data){
            this.T = T;
            this.suceed_tishi = suceed_tishi;
            this.data = data;
            this.ebank_id = ebank_id;
        }
        @Override
        public void onStart() {
            //开始弹框
        	popDialog.show(mcontext);
        }

        @Override
        public void onFinish() {
            //关闭窗口
        	popDialog.hide();
        }

        @Override
        public void onSuccess(String result) {
            try {

                BaseResponse response = new BaseResponse(result);
                // Success needs both a true flag and code 200; a true flag with any other code
                // only shows the server's description.
                if(response.getFlag()){
                    if(response.getCode() == 200){
                        if(!TextUtils.isEmpty(suceed_tishi)){
                            showToastLong(suceed_tishi);
                        }

                        startActivity(T,data);

                        ((Activity) mcontext).finish();
                    }else{
                        showToastLong(response.getDescription());
                    }
                }else{
                    //登陆失败
                    if(response.getCode() == 1006){ //用户名或密码错误
                        // The failure count comes as a string in data; non-numeric text throws
                        // NumberFormatException, which the catch below shows as a toast.
                        passwordErrorNum = Integer.parseInt(response.getData());
                        // Below 3 failures gives a plain toast, 3 to 5 opens the dialog, and
                        // counts above 5 fall through to the description toast.
                        if(passwordErrorNum < 3){
                            showToastLong(mcontext.getString(R.string.password_error));
                            return;
                        }else if(passwordErrorNum >= 3 && passwordErrorNum <= 5){
                            createDialog();
                            return;
                        }
                    }
                    if(response.getCode() ==1007){
                        showToastLong(response.getDescription());
                        return;
                    }
                    showToastLong(response.getDescription());

                }
            } catch (Exception e) {
            	// Any error while reading the reply ends as a toast that starts with "Exception".
            	showToastLong("Exception"+e.getMessage());
            }

        }

        @Override
        public void onFailure(int code, String error) {
            // Transport-level failures show the error text as is, and the current screen stays
            // open.
            showToastLong(error);
        }
    }
}
