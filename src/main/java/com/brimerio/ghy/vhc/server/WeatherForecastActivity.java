/*
 * Shows a weather web page for a pair of coordinates. initData loads the page for built-in default
 * coordinates straight away, then registers a listener on the application's shared location
 * client. The listener reloads the page with the device's coordinates when a fix meets its
 * conditions. Link clicks inside the page keep loading in the same WebView.
 */
package com.brimerio.ghy.vhc.server;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimerio.ghy.vhc.Wl01AppContext;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.http.ClientAPI;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;

/**
 * 天气查询页面
 */
public class WeatherForecastActivity extends BaseActivity {
	private final static String TAG = WeatherForecastActivity.class
			.getSimpleName();
	private WebView showWeb;
	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel;
	private String defaultCity = "芜湖市";
	private LocationClient mLocationClient = null;
	private MyLocationListener mLocationListener = null;
	/**
	 * The default coordinates are used for the first load and whenever the listener receives a
	 * null location.
	 */
	private String defaultlat = "31.367616";
	private String defaultlon = "118.403986";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:// 取消
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		// Uses the same layout as the violation query page, so the title bar and WebView ids are
		// the same.
		setContentView(R.layout.activity_illegal_query);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
		showWeb = (WebView) findViewById(R.id.wv_show);
		showWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The URL is loaded here and true is returned, so followed links open in this
				// WebView.
				view.loadUrl(url);
				return true;
			}
			
			
		});
	}

	@Override
	public void initData() {
		tv_title_bar_title.setText(getResources().getString(
				R.string.weather_forecast));
		tv_title_bar_cancel.setOnClickListener(this);
		// Takes the client held by the application object rather than creating one here.
		mLocationClient = ((Wl01AppContext) getApplication()).mLocationClient;
		// The client is shared from the application and a new listener is added each time initData
		// runs; it is removed at destroy.
		mLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
		mLocationClient.requestLocation();
		// A page is shown before any fix arrives; a later qualifying fix replaces it.
		showWeb.loadUrl("http://m.weather.com.cn/d/town/index?lat="+defaultlat+"&lon="+defaultlon);

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("trace", "onStart=");
	}

	@Override
	public void onDestroy() {
		// Only the listener is removed; this method does not stop the shared client.
		if (mLocationClient != null && mLocationListener != null) {
			mLocationClient.unRegisterLocationListener(mLocationListener);
		}
		super.onDestroy();
	}

	/**
	 * Used only when a null location arrives, switching the shared client to a 30000 ms scan span
	 * with address lookup and GPS enabled.
	 */
	private void initLocationOption(int scanspan) {
		LocationClientOption option = new LocationClientOption();
		// 在网络定位模式下定位成功率和反应速度达到最佳平衡，我们建议您使用此模式进行定位。
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回的定位结果是百度经纬度，默认值gcj02
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间（毫秒）
		option.setScanSpan(scanspan);
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 设置是否使用gps 默认false
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
	}
	
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				initLocationOption(30000);
				loadweather(defaultlat, defaultlon);
			} else {
				int result = location.getLocType();
				// Only location type 161 with a non-null city reloads the page; any other fix
				// leaves the current page as it is.
				if (result == 161) {
					String city = location.getCity();
					if (city != null) {
						// Concatenating with "" turns each double into its decimal string form for
						// the query.
						loadweather(location.getLatitude()+"", location.getLongitude()+"");
					}

				}

			}
		}
		
		
		
	}
	
	private void requestWeatherForecast(String city) {
		final String cityquest = "http://" + ClientAPI.getBaseUrl() + "/wx/vhc/weather/weather?cityName=" + city;
		showWeb.loadUrl("http://www.baidu.com");
	}

	private void loadweather(String lat,String lon) {
		// The values are inserted into the query string exactly as given, with no encoding.
		String url = "http://m.weather.com.cn/d/town/index?lat="+lat+"&lon="+lon;
		showWeb.loadUrl(url);
	}
}
