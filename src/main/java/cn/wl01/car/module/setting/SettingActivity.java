/*
 * Builds a settings screen for the driver app: each row opens a sub-screen, starts a version
 * check, dials customer service, toggles voice announcements or logs out. The voice switch keeps
 * its state in a multi-process SharedPreferences file and mirrors it onto the current user object.
 * A version check runs through VersionCall; if a newer build is found, showUpdateDialog starts a
 * download whose DownFileCallBack drives a progress dialog. Once downloaded, the APK is installed
 * only if its signature matches the running app. Logout clears the token, this user's posted
 * notifications and the user session, then restarts at the login screen.
 */
package cn.wl01.car.module.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.wl01.car.StartAppActivity;
import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.ApkUtils;
import cn.wl01.car.common.util.PackageUtils;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.TelephonyUtils;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.common.widget.dialog.CustomDialogLogin;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.VersionCInfo;
import cn.wl01.car.module.im.Notifications;
import cn.wl01.car.module.order.FeedBackActivity;
import cn.wl01.car.module.person.LoginNoAccountActivity;

import com.brimerio.ghy.vhc.R;

import java.io.File;

/**
 * Lifecycle hooks from BaseActivity run in the order createActivity, initUI, initData, so
 * voiceShareP and the views exist before initData reads them.
 */
public class SettingActivity extends BaseActivity {

    private TextView tv_title_bar_cancel_lab;//标题
    private Button bt_title_bar_cancel;//标题
    private RelativeLayout rl_gs_service;

    private CustomDialogLogin dialog;
    private CustomDialog1 dialog1;
    private ProgressDialog mProgressDialog;
    private ToggleButton tb_voice_control;//语音开关
    /**
     * Backing store for the voice switch, written only by setVoice under the key isSpeak.
     */
    private SharedPreferences voiceShareP;
    /**
     * In-memory copy of the saved voice setting; setVoice flips it, so it must match the stored
     * value before each flip.
     */
    private boolean isSpeak = true;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        // MODE_PRIVATE is zero, so the sum equals MODE_MULTI_PROCESS combined with private access,
        // letting other processes see fresh values of this file.
        voiceShareP = getApplicationContext().getSharedPreferences("tb_voice_control",
                Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void initUI() {
        findViewById(R.id.rl_mod_password).setOnClickListener(this);//修改密码
        findViewById(R.id.rl_check_version).setOnClickListener(this);//检查新版本
        findViewById(R.id.rl_server_agreement).setOnClickListener(this);//服务\隐私协议
        findViewById(R.id.rl_about_us).setOnClickListener(this);//关于我们
        findViewById(R.id.rl_login_out).setOnClickListener(this);//安全退出
        findViewById(R.id.rl_mod_owner_phone).setOnClickListener(this);//修改车主电话
        findViewById(R.id.rl_feedback).setOnClickListener(this);//意见反馈
        findViewById(R.id.rl_operation_guide).setOnClickListener(this);//操作指南
        bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
        bt_title_bar_cancel.setOnClickListener(this);//标题
        tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
        tv_title_bar_cancel_lab.setOnClickListener(this);//标题
        rl_gs_service = (RelativeLayout) findViewById(R.id.rl_gs_service);
        rl_gs_service.setOnClickListener(this);//客服电话
        tb_voice_control = (ToggleButton) findViewById(R.id.tb_voice_control);
        tb_voice_control.setOnClickListener(this);//语音设置
        TextView title = (TextView) this.findViewById(R.id.tv_title_bar_title);
        title.setText("设置");
        dialog1 = new CustomDialog1(this);
    }

    @Override
    public void initData() {
        // A missing key defaults to true, so voice is on for a fresh install.
        isSpeak = voiceShareP.getBoolean("isSpeak", true);
        if (!isSpeak) {
            tb_voice_control.setChecked(false);
        } else {
            tb_voice_control.setChecked(true);
        }
    }

    /**
     * Takes the current isSpeak and stores its opposite: flag true (voice on) becomes false and
     * unchecks the switch, flag false becomes true and checks it. The new value goes to both the
     * user object and preferences, and commit writes it synchronously.
     */
    private void setVoice(boolean flag) {
        SharedPreferences.Editor mEditor = voiceShareP.edit();
        if (flag) {
            isSpeak = false;
            tb_voice_control.setChecked(false);
        } else {
            isSpeak = true;
            tb_voice_control.setChecked(true);
        }
        MyUserManager.getInstance(this).getUser().setVoice(isSpeak);
        mEditor.putBoolean("isSpeak", isSpeak);
        mEditor.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_bar_cancel://取消
            case R.id.tv_title_bar_cancel_lab://取消
                iActManage.finishActivity(SettingActivity.this);
                break;
            case R.id.rl_mod_password://修改密码
                startActivity(UpPwdActivity.class);
                break;
            case R.id.rl_mod_owner_phone://修改车主
                startActivity(OwnerPhoneValActivity.class);
                break;
            case R.id.rl_check_version://检测版本信息
                ClientAPI.checkVersion(iActManage.getCurrentAct(), new VersionCall());
                break;
            case R.id.tb_voice_control:// 语音播报开关
                // By the time onClick runs, the ToggleButton has already flipped itself, so
                // isChecked is the state the user is asking for; checked means they want voice
                // turned on.
                final boolean isChecked = tb_voice_control.isChecked();
                String title = "关闭语音";
                String content = "请确认是否关闭语音？";

                if (isChecked) {
                    title = "开启语音";
                    content = "请确认是否开启语音？";
                }
                // The first listener cancels and puts the switch back to its state before the tap.
                // The second confirms by passing the saved state to setVoice, which inverts it.
                // For example, with isSpeak true, a tap, then confirm, stores false.
                showConfirmDialog(0, title, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tb_voice_control.setChecked(!isChecked);
                        hideDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVoice(isSpeak);
                        hideDialog();
                    }
                });
                break;
            case R.id.rl_operation_guide://操作指南
                startActivity(OperationGuideActivity.class);
                break;
            case R.id.rl_server_agreement://服务\隐私协议
                startActivity(AgreementActivity.class);
                break;
            case R.id.rl_feedback://意见反馈
                startActivity(FeedBackActivity.class);
                break;
            case R.id.rl_about_us://关于我们
                startActivity(AboutUsActivity.class);
                break;
            case R.id.rl_gs_service://客服电话
                // Dismissing first keeps a repeated tap from stacking a second copy of the same
                // dialog.
                dialog1.dismiss();
                dialog1.showDialog("拨打客服电话",
                        "客服电话:" + "4000000000",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                // Dials through the activity currently on top of the manager's
                                // stack rather than this instance.
                                TelephonyUtils.callPhone(iActManage.getCurrentAct(), "4000000000");
                            }
                        });
                break;
            case R.id.rl_login_out://安全退出
                // The steps run in order: the token is blanked, notifications are cleared, the
                // user manager exits, every managed activity finishes, and only then is the login
                // screen started, so no old screen stays under it.
                showConfirmDialog("退出登录", "您确定要退出登录吗?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClientAPI.setCurrentToken(SettingActivity.this, "");//清除token
                        clearNoticse();
                        MyUserManager.getInstance(SettingActivity.this).exits();
                        iActManage.finishAll();
                        startActivity(LoginNoAccountActivity.class);
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 清除通知
     */
    private void clearNoticse() {
        // The stored list is a comma-separated string of notification ids. Entries that are not
        // numeric are skipped rather than parsed. For example, "3,x,7" cancels ids 3 and 7. The
        // stored list is deleted after the loop even when it was empty.
        if (myuser != null) {
            KVUsers kvuse = new KVUsers(this);
            String temp = kvuse.getLNoticeS();
            if (!temp.equals("")) {
                String[] ids = temp.split(",");
                if (ids != null) {
                    for (String id : ids) {
                        if (StringUtils.isNumber(id)) {
                            Notifications.cancelNotifyId(this, Integer.parseInt(id));
                        }
                    }
                }
            }
            kvuse.delLNoticeS();
        }
    }

    /**
     * 版本检测返回信息
     */

    private class VersionCall implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            // Shows the shared loading popup for the length of the request; onFinish hides it.
            popDialog.show(SettingActivity.this, 1);
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            BaseResponse reobj = new BaseResponse(response);
            // A false flag shows the server's description. A true flag with a code other than 200
            // shows nothing at all.
            if (reobj.getFlag()) {
                if (reobj.getCode() == 200) {
                    VersionCInfo vinfo = reobj.getObj(VersionCInfo.class);
                    // If the server version is newer, the prompt is shown; otherwise a toast shows
                    // the installed version name, or a fallback text when it cannot be read.
                    if (StartAppActivity.checkVersion(SettingActivity.this, vinfo.getVersion())) {
                        showUpdateDialog(reobj);
                    } else {
                        String temp = ApkUtils.getVersionName(SettingActivity.this);

                        if (!TextUtils.isEmpty(temp)) {
                            temp = "当前正式版V" + temp + ",已是最新";
                        } else {
                            temp = "版本未获取到";
                        }
                        showToastLong(temp);
                    }
                }
            } else {
                showToastLong(reobj.getDescription());
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showToastShort(msg);
        }
    }

    /*
     * 发现新版本后提示升级
     */

    public void showUpdateDialog(BaseResponse reobj) {
        // Parses the version payload again from the response, so the download URL and release
        // notes come from the same object the check used.
        final VersionCInfo vobject = reobj.getObj(VersionCInfo.class);
        dialog = new CustomDialogLogin(this);
        dialog.setTitleLeft();
        dialog.showDialog(2, "发现新版本",
                vobject.getDescriptions(),
                "否", "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The download always overwrites the same file name in the app's private
                        // cache directory.
                        File file = new File(getCacheDir(), "vhc_dev.apk");
                        ClientAPI.downloadFile(SettingActivity.this, vobject
                                .getDownLoadUrl(), file, new DownFileCallBack());
                    }
                });
    }

    /**
     * Must run before any progress update, since onProgress, onFailure and onFinish all use
     * mProgressDialog. The dialog cannot be cancelled by the user and is scaled 0 to 100.
     */
    public void showDownDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在下载...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }

    private class DownFileCallBack implements ClientAPIAbstract.MyFileCallBack {

        @Override
        public void onStart() {
            showDownDialog();
        }

        @Override
        public void onSuccess(File file) {
            // A package whose signature differs from the installed app is not handed to the
            // installer; the user only sees a failure toast.
            if (StartAppActivity.hasSameSignature(SettingActivity.this, file)) {
                PackageUtils.installAPK(SettingActivity.this, file);
            } else {
                showToastShort("更新失败");
            }
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            // 设置进度值
            mProgressDialog.setProgress((int) (100 * bytesWritten / totalSize));
        }

        @Override
        public void onFailure(int error, String msg) {
            showToastShort(msg);
            // Closes the progress dialog so the screen can be used again after the error toast.
            mProgressDialog.cancel();
        }

        @Override
        public void onFinish() {
            mProgressDialog.cancel();
        }
    }
}
