/*
 * Abstract base activity: onCreate loads the stored user preferences and the current user, caches
 * the screen size, registers with IActivityManager, and sets up the shared HTTP client and
 * dialogs. It then calls the subclass hooks createActivity, initUI and initData in that order, and
 * finally starts ResidentService. onResume forces portrait and reports to JPush, and onDestroy
 * hides dialogs, cancels this activity's HTTP requests and unregisters it. The remaining methods
 * are helpers: launches with a slide-in transition, toasts, the one reusable tip/confirm dialog,
 * and a login redirect.
 */
package cn.wl01.car.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.wl01.car.Wl01AppContext;
import cn.wl01.car.common.http.AsyncHttpUtils;
import cn.wl01.car.common.util.DisplayUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.Log4AK;
import cn.wl01.car.common.widget.dialog.CustomDialog;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.config.CommonConfig;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.module.person.LoginNoAccountActivity;
import cn.wl01.car.module.person.LoginWithAccountActivity;
import cn.wl01.car.resident.ResidentService;

import com.brimerio.ghy.vhc.R;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 描述： Activity基类
 * <p/>
 */
public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {
	
	/**
	 * Activity管理器
	 */
	protected IActivityManager iActManage;

	protected Wl01AppContext mApplication; 											  // 当前应用
	protected Log4AK log;														// LogCat打印管理对象
	protected PopDialog popDialog;
	protected KVUsers kvUser;  													//用户登录sharedpreferences对象
	protected CustomDialog tish_dialog; 										// 提示语句Dialog工具类
	/**
	 * This class assigns it only in onCreate, so a login or logout made later is not seen here
	 * until the activity is created again.
	 */
	public MyUser myuser;														// 登录用户对象
	/**
	 * Shared client from AsyncHttpUtils; cancelClientRequest cancels only requests registered
	 * under this activity as context.
	 */
	private AsyncHttpClient clientRequest; 										// http请求引擎对象管理者

	/**
	 * overridePendingTransition runs right after startActivity so the right_in/none_to pair
	 * applies to this launch.
	 */
	public <T> void startActivity(Class<T> class1) {
		Intent intent = new Intent();
		intent.setClass(this, class1);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	
	public <T> void startActivity(Class<T> class1, Bundle data) {
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(this, class1);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}

	/**
	 * The context must be an Activity, otherwise the cast on the transition line throws
	 * ClassCastException after the new activity has already been started.
	 */
	public static void startActivity(Context context, Class<?> class1, Bundle data) {
		Intent intent = new Intent();
		intent.putExtras(data);
		intent.setClass(context, class1);
		context.startActivity(intent);
		 ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}

	public <T> void startActivitys(Intent data) {
		startActivity(data);
		overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	
	protected <T> void startActivityForResult(Class<T> class1, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, class1);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	
	/**
	 * Unlike the other launch helpers, this one does not override the transition, so the system
	 * default animation is used.
	 */
	protected <T> void startActivityForResult(Class<T> class1, int requestCode, Bundle data) {
		Intent intent = new Intent();
		intent.setClass(this, class1);
		intent.putExtras(data);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// kvUser and myuser are set before the subclass hooks run, so createActivity, initUI and
		// initData can read them.
		kvUser = new KVUsers(BaseActivity.this);
		myuser = MyUserManager.getInstance(BaseActivity.this).getUser();
		//获取屏幕大小
		if (CommonConfig.WIN_WIDTH == 0) {
			CommonConfig.WIN_WIDTH = DisplayUtils.getWidthPx(this);
		}
		if (CommonConfig.WIN_HEIGHT == 0) {
			CommonConfig.WIN_HEIGHT = DisplayUtils.getHeightPx(this);
		}

		// addActivity returns the manager, which onDestroy uses to remove this activity again.
		iActManage = IActivityManager.getInstance().addActivity(this);
		if (log == null) {
			log = Log4AK.getLog(getClass(), true);
		}
		mApplication = (Wl01AppContext) getApplication();
		
		clientRequest = AsyncHttpUtils.getClient();
		tish_dialog = new CustomDialog(this);
		popDialog = new PopDialog(this, 1);
		
		// The hooks run only after the log, client and dialogs exist, so subclasses may use them
		// in any hook; initUI precedes initData so views are ready before data fills them.
		createActivity(savedInstanceState);
		initUI();

		initData();
		
		// This runs on every activity creation; startService on an already running service
		// delivers another start command to it rather than creating a second instance.
		startLocationService();
	}
	
	private void startLocationService(){
		Intent intent = new Intent();  
		intent.setClass(BaseActivity.this,  ResidentService.class);
		startService(intent);  
	}

	/**
	 * 初始化Activity内容，设置title，launchMode
	 * 
	 * @param savedInstanceState
	 */
	public abstract void createActivity(Bundle savedInstanceState);

	/**
	 * 初始化界面UI控件，设置监听等
	 * 
	 */
	public abstract void initUI();

	/** 加载数据，包括本地数据和网络数据 */
	public abstract void initData();

	/*
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Checked on each resume, so any subclass or caller that changes the orientation is reset
		// to portrait when the screen returns.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		JPushInterface.onPause(this);
	}

	/*
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Dialogs are closed and requests cancelled before super.onDestroy, while the activity is
		// still a valid window and request context.
		popDialog.hide();
		hideDialog();
		//取消请求
		cancleClientRequest();
		//移除Activity管理
		iActManage.removeCurrentAct(this);
		super.onDestroy();
	}
	
	/** 取消这个Activity中的AsycnHttpRequest任务 */
	protected void cancleClientRequest() {
		if (clientRequest != null) {
			clientRequest.cancelRequests(this, true);
		}
	}

	/**
	 * Only one toast is kept; each new toast cancels the previous one so fast repeated calls
	 * replace the message instead of queuing.
	 */
	private Toast mToast;
	/** *****************************Toast*********************************** */
	/**
	 * 短时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */
	public void showToastShort(String info) {
		// Null or empty text shows nothing and leaves any current toast in place.
		if(!TextUtils.isEmpty(info)){
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
			mToast.show();
		}
	}
	/**
	 * 长时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */
	public void showToastLong(String info) {
		if(!TextUtils.isEmpty(info)){
			if (mToast != null) {
				mToast.cancel();
			}
			mToast = Toast.makeText(this, info,Toast.LENGTH_LONG);
			mToast.show();
		}
	}


	
	/** *****************************提示语句dialog*********************************** */
	public void showTiShiDialog(int type, String title, String message) {
		showTiShiDialog(type, title, message, null);
	}

	/**
	 * The single tish_dialog is reused: it is dismissed, then given the new title, message,
	 * listener and touch type before being shown again; the three-argument overload passes a null
	 * listener.
	 */
	public void showTiShiDialog(int type, String title, String message, OnClickListener lister) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, message);
		tish_dialog.setBtnClickListener(lister);
		tish_dialog.setTouchType(type);
		tish_dialog.show();
	}
	/** *****************************提示语句dialog*********************************** */
	public void showTiShiDialog(String title, String message) {
		// Uses touch type 0.
		showTiShiDialog(0, title, message);
	}
	
	/** *****************************确认框dialog*********************************** */
	public void showConfirmDialog(int type, String title, String message,OnClickListener lLister, OnClickListener rLister) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, message);
		tish_dialog.setBtnClickListener(lLister, rLister);
		tish_dialog.setTouchType(type);
		tish_dialog.show();
	}
	/**
	 * Same as the five-argument form, but also sets the left and right button labels.
	 */
	public void showConfirmDialog(int type, String title, String message,OnClickListener lLister, OnClickListener rLister, String left, String right) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, message);
		tish_dialog.setBtnClickListener(lLister, rLister);
		tish_dialog.setTouchType(type);
		tish_dialog.setButtonLeft(left);
		tish_dialog.setButtonRight(right);
		tish_dialog.show();
	}
	/**
	 * Delegates with a null left-button listener.
	 */
	public void showConfirmDialog(int type, String title, String message, OnClickListener rLister) {
		showConfirmDialog(0, title, message, null, rLister);
	}
	/** *****************************确认框dialog*********************************** */
	public void showConfirmDialog(String title, String message, OnClickListener rLister) {
		showConfirmDialog(0, title, message, rLister);
	}
	/** *****************************隐藏提示语句*********************************** */
	public void hideDialog() {
		// Null check lets this run even if onCreate did not reach the dialog creation.
		if (tish_dialog != null) {
			tish_dialog.dismiss();
		}
	}

	/*** 需要登录***/
	public void needLogin(){
		// Opens a login screen with is_show_back true; for example, an empty stored car number
		// opens LoginNoAccountActivity, and any non-empty one opens LoginWithAccountActivity.
		Bundle data = new Bundle();
		data.putBoolean("is_show_back", true);
		if(TextUtils.isEmpty(kvUser.getCarNo())){
			startActivity(LoginNoAccountActivity.class,data);
		}else{
			startActivity(LoginWithAccountActivity.class,data);
		}
	}
}
