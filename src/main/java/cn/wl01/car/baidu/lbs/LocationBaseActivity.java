/*
 * Base screen for location requests. onCreate copies the application's shared LocationClient.
 * getLocationInfo configures the client, starts it if needed, swaps in the caller's listener and
 * asks for a fix. The screen holds at most one listener, in mCallBack, and onDestroy unregisters
 * it so a closed screen stops getting updates.
 */
package cn.wl01.car.baidu.lbs;

import android.os.Bundle;
import android.util.Log;

import cn.wl01.car.base.BaseActivity;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public abstract class LocationBaseActivity extends BaseActivity {

    public LocationClient mLocationClient;

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private MyLocationCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application's client is null, getLocationInfo does nothing for this screen.
        mLocationClient = mApplication.mLocationClient;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null && mCallBack != null) {
            mLocationClient.unRegisterLocationListener(mCallBack);
            mCallBack = null;
        }
    }

    /**
     * Marker type; callers pass a BDLocationListener through this interface so the base class can
     * track and remove it.
     */
    public interface MyLocationCallBack extends BDLocationListener {

    }

    /**
     * @param span 定位间隔，<=0时使用5000
     */
    public void getLocationInfo(int span, MyLocationCallBack callBack) {
        if (mLocationClient != null) {
            // Options are set before the client starts and are applied again even if it is already
            // running, so the latest span always takes effect.
            start(span);
            // The previous listener of this screen is removed before the new one is registered.
            if (mCallBack != null) {
                mLocationClient.unRegisterLocationListener(mCallBack);
            }
            mCallBack = callBack;
            mLocationClient.registerLocationListener(callBack);
            // Asks for a fix right away instead of waiting for the first scan interval.
            mLocationClient.requestLocation();
        }
    }

    private void start(int span) {
        initLocation(span);
        if (!mLocationClient.isStarted()) {// 开启定位
            mLocationClient.start();
            Log.d(TAG, "启定位服务成功");
        } else {
            Log.d(TAG, "已开启定位服务");
        }
    }

    private void initLocation(int span) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType("gcj02");
        // For example, span 0 or -1 becomes 5000, and 3000 stays 3000.
        option.setScanSpan(span <= 0 ? 5000 : span);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

}
