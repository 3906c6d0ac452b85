/*
 * Base fragment for the app's screens. It keeps the host activity and application once attached,
 * builds per-fragment helpers in onCreate, and caches the root view so initView and initData run
 * only for the first view creation. Lazy loading runs lazyInitData once, when the view exists and
 * the fragment is visible. It also offers toast, dialog and activity-launch helpers, and cancels
 * pending HTTP requests and hides dialogs when the view is destroyed.
 */
package com.brimerio.ghy.vhc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.common.http.AsyncHttpUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;
import com.loopj.android.http.AsyncHttpClient;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected int mIndex;
    protected static final String INDEX = "index";
    protected Wl01AppContext mApplication;
    private AsyncHttpClient clientRequest;
    protected View mRootView;
    protected Intent intent;
    protected PopDialog popDialog;
    protected Activity act;
    private Toast mToast;

    protected KVUsers kvUser;
    protected MyUser myuser;
    protected CustomDialog tish_dialog;
    public int getIndex() {
        return mIndex;
    }

    @Override
    public void onAttach(Activity activity) {
        // Below API 23 this overload is the entry point; from API 23 on, setup runs only through
        // the Context overload.
        super.onAttach(activity);
        //API23以下使用
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //API23及以上使用
        onAttachToContext(context);
    }

    /**
     * onAttach回调
     *
     * @param context
     */
    protected void onAttachToContext(Context context) {
        // onCreate reads act, so this must run before it; a host that is not an Activity fails
        // this cast.
        act = (Activity) context;
        mApplication = (Wl01AppContext) act.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept if already set, so an Intent from an earlier onCreate of the same instance is
        // reused.
        if (intent == null)
            intent = new Intent();
        kvUser = new KVUsers(act);
        myuser = MyUserManager.getInstance(act).getUser();
        // mIndex is the INDEX argument, or -1 without arguments.
        mIndex = getArguments() != null ? getArguments().getInt(INDEX) : -1;
        clientRequest = AsyncHttpUtils.getClient();
        tish_dialog = new CustomDialog(act);
        popDialog = new PopDialog(act);
    }

    /**
     * 取消请求
     */
    protected void cancleClientRequest() {
        if (clientRequest != null)
            clientRequest.cancelRequests(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached root view is detached from its old parent before being returned again, because
        // a view can have only one parent.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            // Runs only the first time, so initData is not repeated when the view is recreated.
            mRootView = initView(inflater, container);
            initData();
        }

        return mRootView;
    }

    /**
     * 是否已执行懒加载
     */
    private boolean isInitData = false;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checked here and in setUserVisibleHint, because the visibility hint may arrive before or
        // after the view exists.
        judgeLazyLoad();
    }

    /**
     * 懒加载初始化控件数据
     */
    public void lazyInitData(){}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        judgeLazyLoad();
    }

    public void judgeLazyLoad() {
        // All three must hold: the view is built, the fragment is visible, and lazy loading has
        // not run yet.
        if (mRootView != null && getUserVisibleHint() && !isInitData){
            isInitData=true;
            lazyInitData();
        }
    }
    /**
     * 初始化控件数据
     */
    public abstract void initData();

    /**
     * 初始化控件
     */
    public abstract View initView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops in-flight requests tied to act so their callbacks do not touch a destroyed view.
        if (clientRequest != null)
            clientRequest.cancelRequests(act, true);
        popDialog.hide();
        hideDialog();
        if (mRootView != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    /**
     * 显示Toast短信息
     *
     * @param message 信息字符串
     */
    public void showToastShort(String message) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(message))
            return;
        // Cancels the previous toast so only the latest message is on screen.
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(act, message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示Toast长信息
     *
     * @param message 信息字符串
     */
    public void showToastLong(String message) {
        if (TextUtils.isEmpty(message))
            return;
        if (mToast != null)
            mToast.cancel();
        mToast = Toast.makeText(act, message, Toast.LENGTH_LONG);
        mToast.show();
    }


    /*
     *  显示弹窗
     */
    public void showConfirmDialog(int touchType, String title, String msg,
                                  View.OnClickListener positive, View.OnClickListener negative) {
        // Dismissed first, so a dialog already showing is rebuilt with the new text and listeners.
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, msg);
        tish_dialog.setBtnClickListener(positive, negative);
        tish_dialog.setTouchType(touchType);
        tish_dialog.show();
    }

    /*
     *  显示提示弹窗
     */
    public void showTiShiDialog(int touchType, String title, String msg) {
        showTiShiDialog(touchType, title, msg, null);
    }

    /*
     * 显示提示弹窗，带单个按钮监听
     */
    public void showTiShiDialog(int touchType, String title, String msg, View.OnClickListener positive) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, msg);
        tish_dialog.setBtnClickListener(positive);
        tish_dialog.setTouchType(touchType);
        tish_dialog.show();
    }

    /*
     * 显示提示弹窗
     */
    public void showTiShiDialog(String title, String msg) {
        showTiShiDialog(0, title, msg);
    }

    /*
     * 显示确认弹窗，第一个按钮无监听
     */
    public void showConfirmDialog(int touchType, String title, String msg, View.OnClickListener positive) {
        showConfirmDialog(0, title, msg, null, positive);
    }

    /*
     * 显示默认弹窗
     */
    public void showConfirmDialog(String title, String msg, View.OnClickListener positive) {
        showConfirmDialog(0, title, msg, positive);
    }

    /**
     * 隐藏提示弹窗
     */
    public void hideDialog() {
        if (tish_dialog != null) {
            tish_dialog.dismiss();
        }
    }

    /**
     * 启动activity
     *
     * @param clazz 要启动的activity类
     */
    public <T> void startActivity(Class<T> clazz) {
        // Replaces the shared intent field on each call, so earlier extras do not carry over.
        intent = new Intent();
        intent.setClass(act, clazz);
        startActivity(intent);
        // Applies the right_in and none_to animations in place of the default transition.
        act.overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }

    /**
     * 启动activity
     *
     * @param clazz  要启动的activity类
     * @param bundle intent数据包
     */
    public <T> void startActivity(Class<T> clazz, Bundle bundle) {
        intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(act, clazz);
        startActivity(intent);
        act.overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }

    public <T> void startActivitys(Intent intent) {
        startActivity(intent);
        act.overridePendingTransition(R.anim.right_in, R.anim.none_to);

    }

    public void needLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_back", true);
        // No stored car number opens LoginNoAccountActivity, otherwise LoginWithAccountActivity;
        // both receive is_show_back set to true.
        if (TextUtils.isEmpty(kvUser.getCarNo()))
            startActivity(LoginNoAccountActivity.class, bundle);
        else
            startActivity(LoginWithAccountActivity.class, bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // act is null after detach, so the helpers that use it need an attached fragment.
        act = null;
    }

}
