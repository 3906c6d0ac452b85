/*
 * Abstract base fragment: onAttach keeps the host activity and application, and onCreate uses that
 * activity to load user preferences, the current user, the index argument, the shared HTTP client
 * and the dialogs. onCreateView delegates to initView and onActivityCreated calls initData, so
 * subclasses build views before loading data. onDestroyView cancels the host activity's requests
 * and closes dialogs. The remaining methods mirror the activity helpers for toasts, dialogs,
 * launches and the login redirect.
 */
package cn.wl01.car.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.wl01.car.Wl01AppContext;
import cn.wl01.car.common.http.AsyncHttpUtils;
import cn.wl01.car.common.util.Log4AK;
import cn.wl01.car.common.widget.dialog.CustomDialog;
import cn.wl01.car.common.widget.dialog.PopDialog;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.module.person.LoginNoAccountActivity;
import cn.wl01.car.module.person.LoginWithAccountActivity;

import com.brimerio.ghy.vhc.R;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 描述：Fragment基类
 * <p/>
 */
public abstract class BaseFragment extends Fragment implements OnClickListener{

	protected Wl01AppContext mApplication; 									  // mApplication对象
	/**
	 * Created once in onCreate and reused by both startActivity helpers, so extras put by an
	 * earlier launch remain on later ones.
	 */
	protected Intent intent; // 用于活动之间的跳转
	protected CustomDialog tish_dialog; // 提示语句Dialog工具类
	private Toast mToast;		// Toast工具类
	protected PopDialog popDialog;
	private Log4AK log; // LogCat打印管理对象
	/**
	 * Set in onAttach; onCreate and every helper use it as the context, so they rely on onAttach
	 * having run first.
	 */
	protected Activity act;
	private AsyncHttpClient clientRequest; 									  // http请求引擎对象管理者
	protected KVUsers kvUser;  												//用户登录sharedpreferences对象
	protected MyUser myuser;
	
	protected static final String INDEX = "index";
	/**
	 * Bundle.getInt returns 0 for a missing key, so arguments without INDEX give 0, while no
	 * arguments at all give -1.
	 */
	protected int mIndex;
	
	public int getIndex(){
		return mIndex;
	}

	/*
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so later lifecycle steps have a context without calling getActivity.
		act = activity;
		mApplication = (Wl01AppContext) act.getApplication();
	}

	/*
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if ( intent == null ) {
			intent = new Intent();
		}
		kvUser = new KVUsers(act);
		myuser = MyUserManager.getInstance(act).getUser();
		// mIndex is the INDEX argument, or -1 without arguments.
		mIndex = getArguments() != null ? getArguments().getInt(INDEX) : -1;
		if(log == null){
			log = Log4AK.getLog(getClass(), true);
		}
		clientRequest = AsyncHttpUtils.getClient();
		tish_dialog = new CustomDialog(act);
		// Unlike BaseActivity, this dialog is built with the one-argument PopDialog constructor.
		popDialog = new PopDialog(act);
	}
	
	/** 取消这个Activity中的AsycnHttpRequest任务 */
	protected void cancleClientRequest() {
		if (clientRequest != null) {
			clientRequest.cancelRequests(getActivity(), true);
		}
	}
	
	
	/*
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view comes entirely from the subclass; super.onCreateView is not called.
		View view = initView(inflater, container);
		
		return view;
	}
	
	/*
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so views built in initView exist when data loading starts.
		initData();
	}

	public abstract View initView(LayoutInflater inflater, ViewGroup container);

	public abstract void initData();
	
	/*
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//取消请求
		if (clientRequest != null) {
			// Requests are cancelled by the host activity as context, with interruption allowed.
			clientRequest.cancelRequests(act, true);
		}
		popDialog.hide();
		hideDialog();
	}
	

	
	/** ******************************Toast******************************** */
	/**
	 * 短时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */
	public void showToastShort(String info) {
		if(!TextUtils.isEmpty(info)){
			if (mToast != null) {
				mToast.cancel();
			}
			// Uses the host activity as context; null or empty text shows nothing, and any earlier
			// toast is cancelled first.
			mToast = Toast.makeText(act, info, Toast.LENGTH_SHORT);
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
			mToast = Toast.makeText(act, info, Toast.LENGTH_LONG);
			mToast.show();
		}
	}
	/** *****************************确认框dialog*********************************** */
	public void showConfirmDialog( int type, String title, String message,OnClickListener lLister, OnClickListener rLister) {
		// Reuses one dialog: dismiss, reconfigure, then show again.
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, message);
		tish_dialog.setBtnClickListener(lLister, rLister);
		tish_dialog.setTouchType(type);
		tish_dialog.show();
	}
	
	/** *****************************提示语句dialog*********************************** */
	public void showTiShiDialog(int type, String title, String message) {
		showTiShiDialog(type, title, message, null);
	}
	public void showTiShiDialog(int type, String title, String message, OnClickListener lister) {
		tish_dialog.dismiss();
		tish_dialog.setTMessage(title, message);
		tish_dialog.setBtnClickListener(lister);
		tish_dialog.setTouchType(type);
		tish_dialog.show();
	}
	
	/** *****************************提示语句dialog*********************************** */
	public void showTiShiDialog(String title, String message) {
		showTiShiDialog(0, title, message);
	}
	
	/** *****************************确认框dialog*********************************** */
	public void showConfirmDialog(int type, String title, String message, OnClickListener rLister) {
		// Delegates with a null left-button listener.
		showConfirmDialog(0, title, message, null, rLister);
	}
	/** *****************************确认框dialog*********************************** */
	public void showConfirmDialog(String title, String message, OnClickListener rLister) {
		showConfirmDialog(0, title, message, rLister);
	}

	/** *****************************隐藏提示语句*********************************** */
	public void hideDialog() {
		if (tish_dialog != null) {
			tish_dialog.dismiss();
		}
	}

	/**
	 * 描述：无参数的页面跳转
	 * @param class1
	 */
	public <T> void startActivity(Class<T> class1) {
		// The class is set on the shared intent and the transition is applied through the host
		// activity.
		this.intent.setClass(act, class1);
		startActivity(this.intent);
		act.overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	/**
	 * 描述：有参数的页面跳转   
	 * @param class1
	 * @param data
	 */
	public <T> void startActivity(Class<T> class1, Bundle data) {
		// putExtras merges into the shared intent, so keys from earlier calls stay unless
		// overwritten.
		this.intent.putExtras(data);
		this.intent.setClass(act, class1);
		startActivity(this.intent);
		act.overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	
	public <T> void startActivitys(Intent data) {
		startActivity(data);
		act.overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
	
	/*** 需要登录***/
	public void needLogin(){
		// An empty stored car number leads to LoginNoAccountActivity and any other value to
		// LoginWithAccountActivity, both with is_show_back true.
		Bundle data = new Bundle();
		data.putBoolean("is_show_back", true);
		if(TextUtils.isEmpty(kvUser.getCarNo())){
			startActivity(LoginNoAccountActivity.class,data);
		}else{
			startActivity(LoginWithAccountActivity.class,data);
		}
	}
}
