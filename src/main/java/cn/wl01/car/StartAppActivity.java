/*
 * Runs the splash screen: it shows the launch image and version label, waits out a 300 ms
 * animation, then either opens the home screen when offline or asks the server for version info.
 * If the server version string differs from the installed one, a dialog offers an update;
 * accepting downloads an APK into the cache directory and installs it only when its signatures
 * match the installed app's. The branches finish by calling jumpTo, which saves a flag, starts
 * HomeActivity and finishes this activity; the download dialog field is shared between
 * showDownDialog and the download callback.
 */
package cn.wl01.car;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.util.ApkUtils;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.PackageUtils;
import cn.wl01.car.common.widget.dialog.CustomDialogLogin;
import cn.wl01.car.db.sharedpreferences.KVActivitys;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.VersionCInfo;

import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.util.Arrays;

public class StartAppActivity extends BaseActivity {
	private static final String TAG = StartAppActivity.class.getSimpleName();

	private ImageView welcome;// 启动图

	@Override
	public void createActivity(Bundle savedInstanceState) {
		DeviceUtils.setFullScreen(this);
		setContentView(R.layout.activity_start_app);
	}

	@Override
	public void initUI() {// 初始化控件
		welcome = (ImageView) findViewById(R.id.welcomImage);

		TextView version = (TextView) findViewById(R.id.version);
		String temp = ApkUtils.getVersionName(this);
		if (!TextUtils.isEmpty(temp)) {
			version.setText("正式版V" + temp);
		}

		// Alpha goes from 1.0 to 1.0, so the image stays fully visible and the animation only acts
		// as a 300 ms delay whose end triggers the network check.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
		aa.setDuration(300);
		welcome.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A result of 0 skips the server call and goes straight home, with a timeout
				// toast.
				if (DeviceUtils.checkNetworkConnection(StartAppActivity.this) == 0) {
					jumpTo();
					showToastShort(getString(R.string.net_timeout_error));
				} else {
					ClientAPI.checkVersion(IActivityManager.getCurrentAct(),
							new VersionCall());
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * 判断是否要更新
	 */
	public static boolean checkVersion(Context context, String version) {
		// Returns true when "V" plus the installed version name differs from the server string,
		// e.g. installed "1.2.0" against server "V1.3.0" gives "V1.2.0" ≠ "V1.3.0", so true. Any
		// difference counts, an older server version included, and a null installed name gives
		// false.
		String temp = ApkUtils.getVersionName(context);
		if (temp != null) {
			if (!("V" + temp).equals(version)) {// 版本不一致
				return true;
			}
		}
		return false;
	}

	private void jumpTo() {
		KVActivitys kvAct = new KVActivitys(this);
		// Stores the pair (1, 1) through KVActivitys before HomeActivity opens.
		kvAct.saveTOHOME(1, 1);

		startActivity(HomeActivity.class);
		iActManage.finishActivity(this);
	}

	@Override
	public void onClick(View v) {

	}

	private class VersionCall implements
			ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
			// popDialog comes from BaseActivity and is hidden whether the request succeeded or
			// failed.
			popDialog.hide();
		}

		@Override
		public void onSuccess(String text) {
			BaseResponse reobj = new BaseResponse(text);
			// Both the flag and code 200 are required; otherwise the server description is toasted
			// and home opens.
			if (reobj.getFlag() && reobj.getCode() == 200) {
				VersionCInfo vinfo = reobj.getObj(VersionCInfo.class);
				if (vinfo != null && checkVersion(StartAppActivity.this, vinfo.getVersion())) {// 开始版本升级
					Log.d("vinfo>>>>>>>>>>>>>>", vinfo.getVersion());
					showUpdateDialog(reobj);
				} else {
					jumpTo();
				}
			} else {
				showToastShort(reobj.getDescription());
				jumpTo();
			}
		}

		@Override
		public void onFailure(int errorno, String strMsg) {
			jumpTo();
			showToastShort(strMsg + "(" + errorno + ")");
		}
	}

	private CustomDialogLogin dialog;

	public void showUpdateDialog(BaseResponse reobj) {
		// The response is parsed into VersionCInfo again here; its descriptions become the dialog
		// body, the "否" button skips the update and the "是" button starts the download.
		final VersionCInfo vobject = reobj.getObj(VersionCInfo.class);
		dialog = new CustomDialogLogin(this);
		dialog.setTitleLeft();
		dialog.showDialog(2, "发现新版本", vobject.getDescriptions(), "否", "是",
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
						File file = new File(getCacheDir(), Version.ANDROID_APK);
						if (TextUtils.isEmpty(vobject.getDownLoadUrl())) {
							showToastLong("更新失败");
							jumpTo();
						} else {
							ClientAPI.downloadFile(StartAppActivity.this,
									vobject.getDownLoadUrl(), file,
									new DownFileCallBack());
						}
					}
				});
	}

	private ProgressDialog mProgressDialog;

	private class DownFileCallBack implements
			ClientAPIAbstract.MyFileCallBack {
		@Override
		public void onStart() {
			showDownDialog();
		}

		@Override
		public void onSuccess(File file) {
			// jumpTo runs after either outcome, so home opens even when the install is started or
			// refused.
			if (hasSameSignature(StartAppActivity.this, file)) {
				PackageUtils.installAPK(StartAppActivity.this, file);
			} else {
				showToastLong("更新失败");
			}
			jumpTo();
		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			// The multiplication is done in long, so large byte counts do not overflow before
			// dividing, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
			int progress = (int) ((100 * bytesWritten) / totalSize);
			mProgressDialog.setProgress(progress);
		}

		@Override
		public void onFailure(int errorno, String strMsg) {
			showToastShort(strMsg + getString(R.string.net_timeout_error));
			mProgressDialog.dismiss();
			jumpTo();
		}

		@Override
		public void onFinish() {
			// Runs after success or failure and dismisses the dialog that onStart created through
			// showDownDialog.
			mProgressDialog.dismiss();
		}
	}

	public void showDownDialog() {
		// A maximum of 100 matches the percentage from onProgress, and making it non-cancelable
		// keeps the user from closing it during the download.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("正在下载...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMax(100);
		mProgressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns false when the archive cannot be parsed or has no signatures, so an unreadable file
	 * is never installed. Arrays.equals compares the signatures in order and element by element.
	 */
	public static boolean hasSameSignature(Context context, File file) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
					PackageManager.GET_SIGNATURES);
			// Reads this app's own installed signatures; a missing package name lands in the catch
			// below and yields false.
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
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
}
