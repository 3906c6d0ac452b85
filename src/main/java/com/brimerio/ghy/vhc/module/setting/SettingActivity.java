/*
 * Runs the settings screen, where each tapped row opens another screen or starts an action:
 * checking for an update, logging out, or offering to dial customer service. An update check sends
 * its result through VersionCall, and a newer version leads to showUpdateDialog. That dialog
 * checks storage permissions, then downloads the APK into the cache directory through
 * DownFileCallBack. DownFileCallBack drives the progress dialog and hands the finished file to the
 * installer. Logout clears the token, the saved login notifications and the user data, then closes
 * all activities and opens the login screen.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.StartAppActivity;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ApkUtils;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.PackageUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.TelephonyUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialogLogin;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.VersionCInfo;
import com.brimerio.ghy.vhc.module.im.Notifications;
import com.brimerio.ghy.vhc.module.order.FeedBackActivity;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.utils.Permission;

import java.io.File;

public class SettingActivity extends BaseActivity {
    /**
     * Created by showDownDialog when a download starts, then updated and cancelled by
     * DownFileCallBack, so it is unset until the first download begins.
     */
    private ProgressDialog mProgressDialog;
    private ImageView iv_title_bar_cancel;
    private SharedPreferences voiceShareP;
    private boolean isSpeak = true;
    private RelativeLayout rl_gs_service;

    /**
     * Dial prompt built once in initUI and reused for every tap on the service row.
     */
    private CustomDialog1 dialog1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        //获取语音设置。
        voiceShareP = getApplicationContext().getSharedPreferences("tb_voice_control", Context.MODE_PRIVATE);
    }

    @Override
    public void initUI() {
        // Each row registers this activity as its listener, so every tap lands in onClick and is
        // dispatched by view id.
        findViewById(R.id.rl_mod_password).setOnClickListener(this);
        findViewById(R.id.rl_check_version).setOnClickListener(this);
        findViewById(R.id.rl_server_agreement).setOnClickListener(this);
        findViewById(R.id.rl_about_us).setOnClickListener(this);
        findViewById(R.id.rl_login_out).setOnClickListener(this);
        findViewById(R.id.rl_mod_owner_phone).setOnClickListener(this);
        findViewById(R.id.rl_feedback).setOnClickListener(this);
        findViewById(R.id.rl_operation_guide).setOnClickListener(this);


        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);
        rl_gs_service = (RelativeLayout) findViewById(R.id.rl_gs_service);
        rl_gs_service.setOnClickListener(this);
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("设置");

        // Dial dialog
        dialog1 = new CustomDialog1(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Receives download events from ClientAPI.downloadFile: start opens the progress dialog,
     * progress updates it, and success passes the APK to PackageUtils.installAPK.
     */
    private class DownFileCallBack implements ClientAPIAbstract.MyFileCallBack {
        @Override
        public void onStart() {
            // A new progress dialog is built for each download, replacing mProgressDialog.
            showDownDialog();

        }

        @Override
        public void onSuccess(File file) {
            PackageUtils.installAPK(SettingActivity.this, file);
        }

        @Override
        public void onProgress(long progress, long total) {
            // Converts bytes to a percent for the 0–100 bar. For example, 512 of 2048 gives
            // 512*100/2048 = 25. Multiplying before dividing keeps integer division from
            // truncating the result to 0.
            long p = progress * 100 / total;
            mProgressDialog.setProgress((int) p);

        }

        @Override
        public void onFailure(int errCode, String failMsg) {
            // On failure the server message is shown as a short toast and the progress dialog is
            // closed.
            SettingActivity.this.showToastShort(failMsg);
            mProgressDialog.cancel();
        }

        @Override
        public void onFinish() {
            // The progress dialog is cancelled here as well as in onFailure.
            mProgressDialog.cancel();

        }

    }

    /**
     * Handles the version-check request, showing the inherited popDialog loading indicator while
     * the request is in flight.
     */
    private class VersionCall implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            popDialog.show(SettingActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String content) {
            BaseResponse response = new BaseResponse(content);
            // A false flag shows the response description. A true flag with a code other than 200
            // shows nothing.
            if (response.getFlag()) {
                if (response.getCode() == 200) {
                    VersionCInfo vobject = response.getObj(VersionCInfo.class);
                    // A true result from checkVersion leads to the update prompt. Otherwise a
                    // toast reports the installed version name, or says it could not be read when
                    // the name is empty.
                    boolean old = StartAppActivity.checkVersion(SettingActivity.this, vobject.getVersion());
                    if (old) {
                        showUpdateDialog(response);
                    } else {
                        String versionName = ApkUtils.getVersionName(SettingActivity.this);
                        String version;
                        if (!TextUtils.isEmpty(versionName)) {
                            version = "当前正式版V" + versionName + ",已是最新";
                        } else {
                            version = "版本未获取到";
                        }
                        SettingActivity.this.showToastLong(version);
                    }
                }
            } else {
                showToastLong(response.getDescription());
            }
        }

        @Override
        public void onFailure(int errCode, String failMsg) {
            SettingActivity.this.showToastShort(failMsg);
        }

    }

    public void showUpdateDialog(BaseResponse response) {
        // Parses the version info again from the same response, taking the description text for
        // the dialog and the download URL for the button handler.
        final VersionCInfo vobject = response.getObj(VersionCInfo.class);
        // Replaces the dialog field on each call. The button listeners dismiss whatever instance
        // the field holds when they run.
        dialog = new CustomDialogLogin(SettingActivity.this);
        dialog.setTitleLeft();
        dialog.showDialog(2, "发现新版本", vobject.getDescriptions(), "否", "是",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        dialog.dismiss();
                        final String[] PERMISSION = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        // The download starts only when checkPermisssion returns true for both
                        // storage permissions, using request code 1110. If it returns false,
                        // tapping "是" does nothing further here.
                        if (Permission.checkPermisssion(SettingActivity.this, SettingActivity.this, 1110, PERMISSION)) {
                            // Uses a fixed file name in the cache directory, so every download
                            // targets the same path.
                            File file = new File(getCacheDir(), "vhc_dev.apk");
                            ClientAPI.downloadFile(SettingActivity.this, vobject.getDownLoadUrl(), file,
                                    new DownFileCallBack());
                        }
                        return;
                    }
                });
    }

    /**
     * The progress dialog cannot be dismissed by the user and has a maximum of 100, matching the
     * percent computed in onProgress.
     */
    public void showDownDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在下载...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }


    private CustomDialogLogin dialog;

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps before any action is dispatched.
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.rl_mod_password:// 修改密码
                startActivity(UpPwdActivity.class);
                break;
            case R.id.rl_server_agreement:// 服务协议

                startActivity(AgreementActivity.class);
                break;
            case R.id.rl_about_us:// 关于我们
                startActivity(AboutUsActivity.class);
                break;
            case R.id.rl_check_version:
                // Passes the activity returned by IActivityManager.getCurrentAct() as the context
                // instead of this.
                ClientAPI.checkVersion(IActivityManager.getCurrentAct(), new VersionCall());
                break;
            case R.id.rl_login_out:
                String msg = "您确定要退出登录吗?";
                showConfirmDialog("退出登录", msg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm button has its own fast-click guard, so a double tap
                                // does not run the logout steps twice.
                                if (ClickUtils.isFastClick())
                                    return;
                                // 清除token
                                ClientAPI.setCurrentToken(SettingActivity.this, "");
                                // 清除登录通知
                                clearNoticse();
                                // 清楚用户信息
                                MyUserManager.getInstance(SettingActivity.this).exits();
                                // 登录登出
                                iActManage.finishAll();
                                // Only after every activity is finished is the login screen
                                // started, so it becomes the only screen left.
                                startActivity(LoginNoAccountActivity.class);
                            }
                        });
                break;

            case R.id.rl_mod_owner_phone:// 修改注册手机号
                startActivity(OwnerPhoneValActivity.class);
                break;
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.rl_gs_service:

                // The shared dialog is dismissed before showDialog so a previous prompt is closed
                // first.
                dialog1.dismiss();
                dialog1.showDialog("拨打客服电话", "客服电话:4000000000",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // The first button only closes the prompt.
                                dialog1.dismiss();

                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog1.dismiss();
                                // The second button closes the prompt and opens the system dialer
                                // with the service number.
                                TelephonyUtils.CallSysDial(SettingActivity.this, "4000000000");
                            }
                        });
                break;

            //操作指南
            case R.id.rl_operation_guide:
                startActivity(OperationGuideActivity.class);
                break;

            //意见反馈
            case R.id.rl_feedback:
                startActivity(FeedBackActivity.class);
                break;

            default:
                break;
        }
    }


    /**
     * 清楚登录通知
     */
    private void clearNoticse() {
        // When myuser is null, the method returns before touching storage, so saved notification
        // IDs stay in place.
        if (myuser == null)
            return;
        KVUsers user = new KVUsers(this);
        // IDs are saved as a comma-separated string. For example, "12,abc,7" cancels notifications
        // 12 and 7 and skips "abc" because it is not a number.
        String id = user.getLNoticeS();
        if (!id.equals("")) {
            String[] idArrays = id.split(",");
            if (idArrays != null) {
                for (String noticeId : idArrays) {
                    if (StringUtils.isNumber(noticeId)) {
                        Notifications.cancelNotifyId(this, Integer.parseInt(noticeId));
                    }
                }
            }
        }
        // Removes the saved ID list once the notifications are cancelled, including when the list
        // was empty.
        user.delLNoticeS();
    }
}
