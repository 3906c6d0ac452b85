/*
 * Runs the launch screen. It checks five runtime permissions and requests any that are missing
 * under code 1011. Once they are granted, denied or already held, it either moves on at once when
 * there is no network or asks the server for the current version. A server version that differs
 * from the installed one opens an update dialog; accepting downloads the APK into the cache, shows
 * progress and installs it only when its signatures match the installed app's. Every other outcome
 * ends in jumpTo, and the dialog fields that the callbacks share are released in onDestroy.
 */
package com.brimerio.ghy.vhc;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.util.ApkUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.PackageUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialogLogin;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.VersionCInfo;
import com.brimerio.ghy.vhc.utils.Permission;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class StartAppActivity extends BaseActivity {

    private static final String TAG = "StartAppActivity";
    private ImageView welcome;
    private Handler handler;
    /**
     * Update prompt built by showUpdateDialog; its button listeners read this field to dismiss it,
     * and onDestroy tears it down if it still exists.
     */
    private CustomDialogLogin dialog;
    /**
     * Created only by showDownDialog when a download starts; onProgress and onFinish use it, so
     * they rely on onStart having run first.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        DeviceUtils.setFullScreen(this);
        setContentView(R.layout.activity_start_app);
    }

    @Override
    public void initUI() {
        welcome = (ImageView) findViewById(R.id.welcomImage);
        TextView version = (TextView) findViewById(R.id.version);
        String name = ApkUtils.getVersionName(this);
        if (!TextUtils.isEmpty(name)) {
            // An empty version name leaves the layout's own text in place; otherwise "1.2.0" is
            // shown as "正式版V1.2.0".
            version.setText("正式版V" + name);
        }
    }

    @Override
    public void initData() {
        String[] has_permission = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        ArrayList<String> needs_permission = new ArrayList();
        for (String s : has_permission) {
            // Each permission is checked on its own, and only the ones not yet granted are
            // collected for the request.
            int state = ContextCompat.checkSelfPermission(Wl01AppContext.getContext(), s);
            if (state != PackageManager.PERMISSION_GRANTED) {
                needs_permission.add(s);
            }
        }

        // When anything is missing, the result comes back later through
        // onRequestPermissionsResult, and MPermissions hands it to permissionGranted or
        // permissionDenied; the version check waits for that.
        if (needs_permission.size() > 0) {
            Toast.makeText(Wl01AppContext.getContext(), "没有申请必要的权限，请到设置中心开放权限", Toast.LENGTH_SHORT).show();
            MPermissions.requestPermissions(this, 1011,
                    getNeedRequires(needs_permission));
        } else {
            // A network state of 0 skips the version check, so the app goes on to the next screen
            // and shows a timeout toast.
            if (DeviceUtils.checkNetworkConnection(this) == 0) {
                jumpTo();
                showToastShort(getString(R.string.net_timeout_error));
            } else {
                ClientAPI.checkVersion(this, new VersionCall());
            }
        }
    }

    /**
     * Denial takes the same path as a grant: the app starts either way and only the version check
     * depends on the network.
     */
    @PermissionDenied(1011)
    public void permissionDenied() {
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            jumpTo();
            showToastShort(getString(R.string.net_timeout_error));
        } else {
            ClientAPI.checkVersion(iActManage.getCurrentAct(), new VersionCall());
        }
    }

    @PermissionGrant(1011)
    public void permissionGranted() {
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            jumpTo();
            showToastShort(getString(R.string.net_timeout_error));
        } else {
            ClientAPI.checkVersion(iActManage.getCurrentAct(), new VersionCall());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to MPermissions, which calls the annotated method for request code
        // 1011.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Copies the list into an array in the same order; a null or empty list gives an empty array.
     */
    private String[] getNeedRequires(ArrayList<String> need_permissions) {
        if (need_permissions == null || need_permissions.size() == 0) {
            return new String[0];
        }
        String[] needs = new String[need_permissions.size()];
        for (int i = 0; i < need_permissions.size(); i++) {
            needs[i] = need_permissions.get(i);
        }
        return needs;
    }

    private class VersionCall implements ClientAPIAbstract.MyHttpRequestCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String response) {
            // A false flag or any code other than 200 goes on without updating and shows the
            // server's description. Code 200 opens the update dialog only when version info is
            // present and differs from the installed one.
            BaseResponse resp = new BaseResponse(response);
            if (resp.getFlag()) {
                if (resp.getCode() == 200) {
                    VersionCInfo info = resp.getObj(VersionCInfo.class);
                    if (info != null && checkVersion(StartAppActivity.this, info.getVersion())) {
                        L.d(info.getVersion());
                        showUpdateDialog(resp);
                    } else {
                        jumpTo();
                    }
                } else {
                    jumpTo();
                    showToastShort(resp.getDescription());
                }
            } else {
                jumpTo();
                showToastShort(resp.getDescription());
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            jumpTo();
            // For example, errMsg "timeout" with errCode 504 shows "timeout(504)".
            showToastShort(errMsg + "(" + errCode + ")");
        }
    }

    /**
     * Puts "V" in front of the installed version name and returns true when the server string
     * differs. Installed "1.2.0" against "V1.2.0" gives false, while "V1.3.0" or "1.2.0" gives
     * true. A null installed name gives false.
     */
    public static boolean checkVersion(Context context, String version) {
        String name = ApkUtils.getVersionName(context);
        if (name == null) {
            return false;
        }
        name = "V" + name;
        return !name.equals(version);
    }

    /**
     * Saves the home state first, then opens YinDaoActivity on a first launch or HomeActivity
     * otherwise, and finishes this screen in both cases.
     */
    private void jumpTo() {
        KVActivitys ac = new KVActivitys(this);
        ac.saveTOHOME(1, 1);
        if (ac.isFirstOpenAPP(true)) {
            startActivity(YinDaoActivity.class);
            iActManage.finishActivity(this);
        } else {
            startActivity(HomeActivity.class);
            iActManage.finishActivity(this);
        }
    }

    public void showUpdateDialog(BaseResponse response) {
        final VersionCInfo info = response.getObj(VersionCInfo.class);
        dialog = new CustomDialogLogin(this);
        dialog.setTitleLeft();
        // The first listener belongs to "否" and goes on without updating; the second belongs to
        // "是" and starts the update.
        dialog.showDialog(2, "发现新版本", info.getDescriptions(), "否", "是",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        jumpTo();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        String[] permission = new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        // If Permission.checkPermisssion returns false for the storage
                        // permissions, the update is skipped and the app goes on.
                        if (!Permission.checkPermisssion(StartAppActivity.this,
                                StartAppActivity.this, 0x457, permission)) {
                            jumpTo();
                        } else {
                            // The APK is written to a fixed name in the app's own cache, so each
                            // download overwrites the previous one and no other app can replace it.
                            File file = new File(getCacheDir(), Version.ANDROID_APK);
                            // An empty download address cannot be fetched, so the app reports
                            // "更新失败" and goes on.
                            if (TextUtils.isEmpty(info.getDownLoadUrl())) {
                                showToastLong("更新失败");
                                jumpTo();
                            } else {
                                ClientAPI.downloadFile(StartAppActivity.this,
                                        info.getDownLoadUrl(), file, new DownFileCallBack());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Handles the download: onStart creates the progress dialog, which onProgress fills and
     * onFinish or onFailure closes.
     */
    private class DownFileCallBack implements ClientAPIAbstract.MyFileCallBack {
        @Override
        public void onStart() {
            showDownDialog();
        }

        @Override
        public void onFinish() {
            mProgressDialog.dismiss();
        }

        @Override
        public void onSuccess(File file) {
            // The downloaded APK is handed to the installer only when its signatures match the
            // installed app's; otherwise the app reports "更新失败" and goes on.
            if (hasSameSignature(file)) {
                PackageUtils.installAPK(StartAppActivity.this, file);
            } else {
                showToastLong("更新失败");
                jumpTo();
            }
        }

        @Override
        public void onProgress(long rate, long total) {
            // The percentage is worked out in long before the cast, so 2,500,000 of 10,000,000
            // bytes gives 250,000,000 / 10,000,000 = 25.
            mProgressDialog.setProgress((int) (rate * 100 / total));
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            showToastShort(errMsg + getString(R.string.net_timeout_error));
            mProgressDialog.dismiss();
            jumpTo();
        }
    }

    /**
     * Reads the signatures from the downloaded archive and from the installed package, then
     * compares them. Arrays.equals needs the same count and the same order. A missing archive, no
     * archive signatures, no installed signatures or a lookup failure all give false.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The dialog cannot be cancelled and runs from 0 to 100, so the user cannot close it while the
     * download is running.
     */
    public void showDownDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在下载...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog before the activity goes away, so no window outlives it.
        if (dialog != null) {
            dialog.dismiss();
            dialog.destroy();
            dialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

}
