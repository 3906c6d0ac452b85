/*
 * Common base for the app's activities. onCreate builds the shared helpers (stored user, cached
 * screen size, activity stack entry, HTTP client, dialogs, tip popup), then calls the subclass
 * hooks createActivity, initUI and initData in that order, and then starts the resident background
 * service. The class also offers navigation helpers with a transition animation, toast and dialog
 * helpers that reuse one instance each, and routing to one of two login screens. startLocation
 * requests a single position, uploads it with the stored vehicle and push ids, and on a successful
 * reply shows the tip popup after a short delay. onStop and onDestroy release the location client,
 * popup, dialogs and pending requests.
 */
package com.brimerio.ghy.vhc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.baidu.lbs.LocationInfo;
import com.brimerio.ghy.vhc.common.http.AsyncHttpUtils;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.AddVhcLocRequest;
import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.L;
import com.brimerio.ghy.vhc.common.util.LocationUtils;
import com.brimerio.ghy.vhc.common.widget.TipPopupWindow;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog;
import com.brimerio.ghy.vhc.common.widget.dialog.PopDialog;
import com.brimerio.ghy.vhc.config.CommonConfig;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;
import com.brimerio.ghy.vhc.resident.ResidentService;
import com.brimerio.ghy.vhc.utils.ServiceUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Loaded once in onCreate from MyUserManager. startLocation does nothing while it is null.
     */
    public MyUser myuser;
    protected IActivityManager iActManage;
    protected Wl01AppContext mApplication;// 全局Context
    protected CustomDialog tish_dialog;
    protected PopDialog popDialog;
    protected KVUsers kvUser;
    // 异步请求实例
    private AsyncHttpClient clientRequest;
    /**
     * The last toast shown, kept so that the next toast can cancel it and replace its text at
     * once.
     */
    private Toast mToast;
    private TipPopupWindow tipPopupWindow;
    /**
     * Created fresh by each getGps call and released in onStop. It is separate from any location
     * client a subclass keeps.
     */
    private LocationClient mLocationClient;
    View headToastView;
    LinearLayout toastLayout;
    WindowManager wm;

    static {
        // Runs once per process when the class loads, letting AppCompat inflate vector drawables
        // from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Starts clz with the right-in transition. A failure such as an undeclared activity is caught
     * and only logged, so callers get no exception.
     */
    public <T> void startActivity(Class<T> clz) {
        try {
            Intent intent = new Intent();
            intent.setClass(this, clz);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.none_to);
        } catch (Exception e) {
            e.printStackTrace();
            L.w("请检查配置文件，或者未定义activity");
        }
    }

    public <T> void startActivity(Class<T> clz, Bundle bundle) {
        try {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, clz);
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.none_to);
        } catch (Exception e) {
            e.printStackTrace();
            L.w("请检查配置文件，或者未定义activity");
        }
    }

    /**
     * Static form for callers that only hold a Context. The transition override casts context to
     * Activity, so with any other context the target still starts, but the cast fails and is
     * caught and logged.
     */
    public static void startActivity(Context context, Class<?> clz, Bundle bundle) {
        try {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, clz);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.none_to);
        } catch (Exception e) {
            e.printStackTrace();
            L.w("请检查配置文件，或者未定义activity");
        }
    }

    /**
     * Unlike the helpers above, this has no try block, so a failed start propagates to the caller.
     */
    public <T> void startActivitys(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }

    protected <T> void startActivityForResult(Class<T> clz, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }

    /**
     * Unlike the two-argument overload, this applies no transition override.
     */
    protected <T> void startActivityForResult(Class<T> clz, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kvUser=new KVUsers(this);
        myuser = MyUserManager.getInstance(this).getUser();
        // Screen size is cached in CommonConfig's static fields by the first activity created. A
        // value of 0 means not yet measured, and later activities reuse the cached values.
        if (CommonConfig.WIN_WIDTH == 0) {
            CommonConfig.WIN_WIDTH = DisplayUtils.getWidthPx(this);
        }
        if (CommonConfig.WIN_HEIGHT == 0) {
            CommonConfig.WIN_HEIGHT = DisplayUtils.getHeightPx(this);
        }
        // 添加Activity到堆栈
        iActManage = IActivityManager.getInstance().addActivity(this);
        // The cast requires the manifest's application class to be Wl01AppContext. With any other
        // class, onCreate throws ClassCastException.
        mApplication = (Wl01AppContext) getApplication();
        clientRequest = AsyncHttpUtils.getClient();
        // The dialogs and tip popup are built before the subclass hooks run, so createActivity,
        // initUI and initData can already use them.
        tish_dialog = new CustomDialog(this);
        popDialog = new PopDialog(this, 1);
        tipPopupWindow = new TipPopupWindow(this);
        // Subclass hooks run in this fixed order. createActivity has to set the content view
        // before initUI looks up views, and initData runs last.
        createActivity(savedInstanceState);
        initUI();
        initData();
        // Starts the resident service on every activity creation. onResume starts it again if it
        // is no longer running.
        startLocationService();
    }

    /**
     * 子类必须实现的方法
     *
     * @param savedInstanceState
     */
    public abstract void createActivity(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    public abstract void initUI();

    /**
     * 加载数据
     */
    public abstract void initData();

    /*** 启动定位服务*/
    private void startLocationService() {
        // A failure to start the service is caught and logged at debug level, so activity creation
        // continues.
        try {
            Intent intent =new Intent();
            intent.setClass(this,ResidentService.class);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            L.d("服务启动异常");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is looked up by its fully qualified class name as a string, which has to
        // match if ResidentService is moved or renamed.
        if (!ServiceUtils.isServiceRunning(this, "com.brimerio.ghy.vhc.resident.ResidentService")) {
            startLocationService();
        }
        // Portrait is forced on every resume, overriding any other orientation requested earlier.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        }
        // Paired with JPushInterface.onPause in onPause, so the push SDK sees each resume and
        // pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Removing the support library's saved fragment state means fragments are not
            // recreated from it on restore. Subclasses have to rebuild their own fragments.
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        // popDialog is used without a null check, which relies on onCreate having built it.
        popDialog.hide();
        hideDialog();
        // Cancels requests made with this activity as context, interrupting any still running,
        // before the activity is removed from the stack.
        cancleClientRequest();
        iActManage.removeCurrentAct(this);
        if (tipPopupWindow != null) {
            tipPopupWindow.destroy();
            tipPopupWindow = null;
        }
        super.onDestroy();
    }

    protected void cancleClientRequest() {
        if (clientRequest != null) {
            clientRequest.cancelRequests(this, true);
        }
    }

    /**
     * 显示短时间的Toast提示信息
     */
    public void showToastShort(String str) {
        // Null or empty text is ignored. Otherwise any toast from this activity still on screen is
        // cancelled so the new one appears at once.
        if (TextUtils.isEmpty(str)) return;
        if (mToast != null) {
            //此行代码就是实现即时更新toast的代码
            mToast.cancel();
        }
        mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 显示长时间的Toast提示信息
     */
    public void showToastLong(String str) {
        if (TextUtils.isEmpty(str))
            return;
        if (mToast != null) {
            //此行代码就是实现即时更新toast的代码
            mToast.cancel();
        }
        mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * 弹框显示信息
     */
    public void showTiShiDialog(int touchType, String title, String message) {
        // Delegates with a null center-button listener.
        showTiShiDialog(touchType, title, message, null);
    }

    public void showTiShiDialog(int touchType, String title, String message, View.OnClickListener btn_centerListener) {
        // Every dialog helper reuses one CustomDialog instance: it is dismissed, refilled and
        // shown again, so a new call replaces whatever dialog is open.
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, message);
        tish_dialog.setBtnClickListener(btn_centerListener);
        tish_dialog.setTouchType(touchType);
        tish_dialog.show();
    }

    public void showTiShiDialog(int touchType, String title, String message, View.OnClickListener btn_centerListener, String btn_center) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, message);
        tish_dialog.setBtnClickListener(btn_centerListener);
        tish_dialog.setButtonCenter(btn_center);
        tish_dialog.setTouchType(touchType);
        tish_dialog.show();
    }

    public void showTiShiDialog(String title, String message) {
        // Uses touch type 0 and no button listener.
        showTiShiDialog(0, title, message);
    }

    public void showConfirmDialog(int touchType, String title, String message, View.OnClickListener btn_leftListener, View.OnClickListener btn_rightListener) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, message);
        tish_dialog.setBtnClickListener(btn_leftListener, btn_rightListener);
        tish_dialog.setTouchType(touchType);
        tish_dialog.show();
    }

    public void showConfirmDialog(int touchType, String title, String message, View.OnClickListener btn_leftListener, View.OnClickListener btn_rightListener, String btn_left, String btn_right) {
        tish_dialog.dismiss();
        tish_dialog.setTMessage(title, message);
        tish_dialog.setBtnClickListener(btn_leftListener, btn_rightListener);
        tish_dialog.setTouchType(touchType);
        tish_dialog.setButtonLeft(btn_left);
        tish_dialog.setButtonRight(btn_right);
        tish_dialog.show();
    }

    public void showConfirmDialog(int touchType, String title, String message, View.OnClickListener btn_rightListener) {
        // Passes null for the left button, so only the right button has a listener.
        showConfirmDialog(touchType, title, message, null, btn_rightListener);
    }

    public void showConfirmDialog(String title, String message, View.OnClickListener btn_rightListener) {
        // Uses touch type 0.
        showConfirmDialog(0, title, message, btn_rightListener);
    }


    /**
     * 隐藏弹框
     */
    public void hideDialog() {
        if (tish_dialog != null) {
            tish_dialog.dismiss();
        }
    }

    /**
     * 跳登录
     */
    public void needLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_show_back", true);
        //需要账号登录
        if(TextUtils.isEmpty(kvUser.getCarNo())){
            startActivity(LoginNoAccountActivity.class,bundle);
        }else{
            startActivity(LoginWithAccountActivity.class,bundle);
        }

    }

    /**
     * 跳登录
     */
    public void needLogin(Bundle bundle) {
        // A passed bundle is changed in place, so the caller's bundle also ends up with
        // is_show_back set to true. A null bundle is replaced by a new one.
        if(bundle!=null){
            bundle.putBoolean("is_show_back", true);
        }else{
            bundle=new Bundle();
            bundle.putBoolean("is_show_back", true);
        }

        //需要账号登录
        if(TextUtils.isEmpty(kvUser.getCarNo())){
            startActivity(LoginNoAccountActivity.class,bundle);
        }else{
            startActivity(LoginWithAccountActivity.class,bundle);
        }
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        // A location is only requested when a user was loaded in onCreate.
        if (myuser != null) {
            getGps();
        }
    }

    protected void getGps() {
        // Each call builds a new client with bd09ll coordinates and GPS on. The listener below
        // stops the client after its first result, so one call yields one position.
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setOpenGps(true);
        option.setLocationNotify(false);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(locationListener); //注册位置监听器
        L.d("HomeActivity=startGps");
        mLocationClient.start();
    }

    /**
     * Handles that single result. The client is stopped first. The result is then dropped if it is
     * null, fails LocationUtils.locationIsValid, or there is no stored vehicle id (0) or push id.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mLocationClient.stop();
            L.d("HomeActivity=getGps");
            if (location == null) {
                return;
            }
            if (!LocationUtils.locationIsValid(location)) {
                return;
            }
            // The preferences wrapper is recreated so that the vehicle id and push id are read as
            // stored now, not as they were when onCreate ran.
            kvUser=new KVUsers(BaseActivity.this);
            int vid=kvUser.getVhcId();
            String did=kvUser.getPushId();
            if(vid==0){
                return;
            }
            if(TextUtils.isEmpty(did)){
                return;
            }
            // Local time is formatted as year/month/day then hours:minutes:seconds on a 24-hour
            // clock, e.g. 14:05:07 for 2:05:07 in the afternoon.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            LocationInfo info = new LocationInfo();
            info.setLocationTime(sdf.format(new Date()));
            info.setLatitude(location.getLatitude());
            info.setLongitude(location.getLongitude());
            info.setProvince(location.getProvince());
            info.setCity(location.getCity());
            info.setDistrict(location.getDistrict());
            info.setRadius(location.getRadius());
            info.setAddrStr(location.getAddrStr());
            // The request carries the vehicle id, the push id and the filled-in location.
            // sendAddress posts its map through ClientAPI.
            AddVhcLocRequest request1=new AddVhcLocRequest(vid,did);
            request1.setLocation(info);
            sendAddress(request1);
        }

    };

    private void sendAddress(AddVhcLocRequest request) {
        ClientAPI.requestAPIServer(this, request.getMap(), new ClientAPIAbstract.MyHttpRequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Only a reply whose flag is true leads to the tip popup. Failures and other
                // replies are ignored without any message.
                BaseResponse result = new BaseResponse(response);
                if(result.getFlag()){
                    // 延迟500ms显示提示弹窗
                    if(!isFinishing()){
                        if(tipPopupWindow!=null&&!tipPopupWindow.isShowing()){
                            // The popup appears after 500 ms. Null and showing state are checked
                            // again inside the runnable, because during the delay the popup may
                            // have been shown or released by onDestroy.
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    if(tipPopupWindow!=null&&!tipPopupWindow.isShowing()){
                                        tipPopupWindow.showCommon();
                                    }
                                }
                            }, 500);
                        }

                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onStop() {

        // 停止定位
        if (mLocationClient != null) {
            // Runs before super.onStop. The listener is removed and the client stopped so no
            // result arrives while the activity is stopped; getGps has to be called again to get a
            // new position.
            mLocationClient.unRegisterLocationListener(locationListener); // 注销掉监听
            mLocationClient.stop(); // 停止定位服务
        }
        if (tipPopupWindow != null) {
            // The popup is only hidden here; onDestroy destroys and releases it.
            tipPopupWindow.hide();
        }
        super.onStop();

    }
}
