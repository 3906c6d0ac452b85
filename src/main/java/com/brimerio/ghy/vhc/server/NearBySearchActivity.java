/*
 * Map page that searches for places matching an intent keyword near stored GPS coordinates and
 * shows the results as markers. It also tracks the device with a location client. The first fix
 * centres the map and drops a current-location marker, and each fix is kept in myBDLocation.
 * Tapping a result marker shows an info window and fills the bottom panel with the place's name,
 * address and its distance from the latest fix. initUI must have set bdMap before onStart runs,
 * because onStart and the listeners use it directly. mPoiSearch is created by nearbySearch, used
 * by MyPoiOverlay and released in onDestroy.
 */
package com.brimerio.ghy.vhc.server;

import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brimerio.ghy.vhc.R;

import java.io.File;
import java.math.BigDecimal;

/**
 * 附近搜索页面
 *
 */
public class NearBySearchActivity extends BaseActivity {
    
    private static final String TAG = NearBySearchActivity.class.getSimpleName();
    
    /**
     * Folder created under external storage by initDirs.
     */
    private static final String APP_FOLDER_NAME = "GongHaoYun";
    /**
     * Only the first fix moves the camera and adds the marker; later fixes only update the
     * location dot.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private TextView near_by_poi_name;//附近搜索名称
    private TextView near_by_juli;//附近搜索距离
    private TextView near_by_poi_address;//附近搜索位置
    private LinearLayout near_by_poi_goto;//去这里
    private LinearLayout near_by_poi_bottom_ll;//附近搜索 底部位置
    private double tolongitude;//到达地点经度
    private double tolatitude;//到达点维度
    private String toname;
    private Button near_by_poi_back_bt;
    private TextView near_by_poi_back_tv;
    /**
     * Latest fix from the location client; refreshBottomView needs it to compute a distance.
     */
    private BDLocation myBDLocation;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    private MapView mapView;
    private BaiduMap bdMap;
    
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 定位
     * 
     */
    @Override
    public void onStart() {
        super.onStart();
        // 开启图层定位
        bdMap.setMyLocationEnabled(true);
        // The client is created and the listener registered only once, but the options are rebuilt
        // and start is called on every onStart.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(myListener);
        }
        LocationClientOption option =new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Scan span of 1000 ms, so fixes arrive about once a second while the client runs.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        mapView.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        mapView.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each member is null-checked: the location client is null if onStart never ran, and
        // mPoiSearch is null if no stored coordinates were found.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {

        if (near_by_poi_back_bt == view || near_by_poi_back_tv == view) {
            finish();
        }
    }

    public class MyLocationListenner implements BDLocationListener {
        
        public void onReceivePoi(BDLocation poiLocation) {
        }
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
        	
            if (location == null || mapView == null) return;
            myBDLocation = location;
            // Accuracy comes from the fix radius; latitude and longitude are passed through
            // unchanged.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            bdMap.setMyLocationData(locData);
           
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                bdMap.animateMapStatus(u);
                // Marks the first fix with the marker icon and the address string from the fix.
                mark(ll.latitude, ll.longitude,location.getAddrStr());
            }
        }

    }
    /*
     * 添加覆盖物
     */
    private void mark(double latitude,double longitude,String title){
    	LatLng point = new LatLng(latitude, longitude);
    	BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.myself_location_point_medium);
    	OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
    	Marker marker=(Marker) bdMap.addOverlay(option);
    	marker.setTitle(title);
    	marker.setTitle("当前位置");
    	// The marker carries a bundle with key "recore" and value "current_address" as extra info.
    	Bundle bundle =new Bundle();
    	bundle.putSerializable("recore", "current_address"); 
    	marker.setExtraInfo(bundle);
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {

        setContentView(R.layout.activity_near_by_search);

        near_by_poi_name = (TextView)this.findViewById(R.id.near_by_poi_name);
        near_by_juli = (TextView) this.findViewById(R.id.near_by_juli);
        near_by_poi_address = (TextView)this.findViewById(R.id.near_by_poi_address);
        near_by_poi_goto = (LinearLayout)this.findViewById(R.id.near_by_poi_goto);
        near_by_poi_bottom_ll = (LinearLayout)this.findViewById(R.id.near_by_poi_bottom_ll);
        

        near_by_poi_goto.setOnClickListener(mOnClickListener);
        // The panel stays hidden until a result is tapped, and refreshBottomView makes it visible.
        near_by_poi_bottom_ll.setVisibility(View.GONE);
        
        near_by_poi_back_bt = (Button)this.findViewById(R.id.near_by_poi_back_bt);
        near_by_poi_back_bt.setOnClickListener(this);
        
        near_by_poi_back_tv = (TextView)this.findViewById(R.id.near_by_poi_back_tv);
        near_by_poi_back_tv.setOnClickListener(this);
        
        TextView near_by_title_text = (TextView)this.findViewById(R.id.near_by_title_text);
        // A null keyword leaves the title text as in the layout and is still passed on to
        // nearbySearch.
        String mykeyword = this.getIntent().getExtras().getString("keyword");
        if(mykeyword!=null)
        	near_by_title_text.setText(mykeyword);
        nearbySearch(mykeyword);
        // The result is only logged; nothing else depends on whether the folder exists.
        if (initDirs()) {
            Log.d(TAG,"initDirs then initNavi");
        }
    }

    private String mSDCardPath = null;
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    String authinfo = null;
    /**
     * Returns false only when storage is not mounted or mkdir throws; the boolean returned by
     * mkdir is not checked.
     */
    private boolean initDirs() {
        boolean flag = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return flag;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    @Override
    public void initUI() {
        mapView = (MapView) this.findViewById(R.id.bmapview);
        // 不显示地图上缩放控件
        mapView.showZoomControls(false);
        //地图初始化
        bdMap = mapView.getMap();

    }

    @Override
    public void initData() {
    }
    

    private PoiSearch mPoiSearch;
    
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // A null result or RESULT_NOT_FOUND shows a toast. Any other error code besides
            // NO_ERROR leaves the map as it was.
            if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(NearBySearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                
                return;
            }
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                // clear removes every overlay, including the current-location marker, before the
                // new results are drawn. The overlay is then made the marker click listener so
                // taps reach onPoiClick, and zoomToSpan fits the camera to all results.
                bdMap.clear();
                MyPoiOverlay poiOverlay = new MyPoiOverlay(bdMap);
                poiOverlay.setData(poiResult);
                bdMap.setOnMarkerClickListener(poiOverlay);
                poiOverlay.addToMap();
                poiOverlay.zoomToSpan();
            }
            
        }
        
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            // Detail results are used only to report a failure; a successful detail result changes
            // nothing on screen.
            if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(NearBySearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
    
    class MyPoiOverlay extends PoiOverlay {
        
        public MyPoiOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }
        
        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            // The index refers to the list from the PoiResult given to setData, so it matches the
            // tapped marker.
            PoiInfo info = getPoiResult().getAllPoi().get(index);
            // Starts an asynchronous detail search; its answer goes to onGetPoiDetailResult.
            mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(info.uid));
            Log.d(TAG, "onPoiClick======>latitude="+info.location.latitude+
            		" ,"+info.location.longitude+" ,"+info.address+" ," +info.name+" ,"+info.phoneNum);
            showPop(info);
            // Returning true marks the tap as handled.
            return true;
        }
    }
    private void showPop(PoiInfo info) {
    	double marklongitude =info.location.longitude;
    	double marklatitude =info.location.latitude;
    	String markname =info.name;
    	 LayoutInflater layoutInflator = LayoutInflater.from(NearBySearchActivity.this);      
		 View location_view = layoutInflator.inflate(R.layout.map_item, null);
		 TextView my_postion = (TextView) location_view.findViewById(R.id.my_postion);
	        
	        Button bt_navi_go = (Button)location_view.findViewById(R.id.bt_navi_go);
	        bt_navi_go.setVisibility(View.GONE);      
	        bt_navi_go.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d(TAG, "===onClick===");
				}
			});      
		 // The window is anchored slightly north-east of the place: for a place at 31.0, 118.0 it
		 // sits at 31.0004, 118.00005.
		 LatLng ll_my_postion = new LatLng(marklatitude+0.0004, marklongitude+0.00005);//微调位置
		 my_postion.setText(info.name);
		 // The inflated layout is turned into a bitmap, so the window is shown as an image. Taps
		 // on it arrive through infoWindowClickListener, which hides the window.
		 BitmapDescriptor discriptor = BitmapDescriptorFactory.fromView(location_view);
	        InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {
	           @Override
               public void onInfoWindowClick() {
	        	  bdMap.hideInfoWindow();
	        	  Log.d(TAG, "===onInfoWindowClick===");
	           }
	          
	     };
	        
        // The -47 is passed as the InfoWindow's vertical offset from the anchor point.
        InfoWindow mInfoWindow = new InfoWindow(discriptor,ll_my_postion, -47, infoWindowClickListener);
		bdMap.showInfoWindow(mInfoWindow);
		refreshBottomView(info);
    }
    
    /**
     * 刷新底部导航布局
     */
    private void refreshBottomView(PoiInfo info){
        
        if(near_by_poi_bottom_ll.getVisibility() == View.GONE){
            near_by_poi_bottom_ll.setVisibility(View.VISIBLE);
        }
        near_by_poi_name.setText(info.name);
        near_by_poi_address.setText(info.address);
        // The target coordinates and name of the tapped place are stored in fields.
        tolongitude = info.location.longitude;
        tolatitude = info.location.latitude;
        toname = info.name;
        float results[] = new float[1];
        // No distance is shown until a location fix has been received, because myBDLocation is still null.
        if (myBDLocation == null) {
            return;
        }
        // distanceBetween writes the straight-line distance in metres into results[0].
        Location.distanceBetween(myBDLocation.getLatitude(), myBDLocation.getLongitude(), info.location.latitude, info.location.longitude, results);
        if(results!=null&&results.length>0){
        	// Metres are converted to kilometres with one decimal, rounded half-up. For example,
        	// 2345.6 m gives div(2345.6, 1000, 1) = 2.3 and shows "2.3km", while 2350 m gives
        	// "2.4km".
        	near_by_juli.setText(div(results[0], 1000f, 1)+"km");
        }
        
        
    }
    
    /**
     * Both floats go through Float.toString into BigDecimal so the division works on their decimal
     * text. A negative scale throws IllegalArgumentException, and a zero divisor makes divide
     * throw ArithmeticException.
     */
    private float div(float v1,float v2,int scale){
		 if (scale < 0) {
	            throw new IllegalArgumentException(
	                    "The scale must be a positive integer or zero");
	        }
		 BigDecimal b1 = new BigDecimal(Float.toString(v1));
		 BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.divide(b2,scale,BigDecimal.ROUND_HALF_UP).floatValue();
	 }
    private void nearbySearch(String search){
        //附近搜索
        KVUsers kvUser = new KVUsers(this);
        // The stored value is "latitude,longitude", for example "31.2,118.3" becomes LatLng(31.2,
        // 118.3). When it is null or empty, no search runs and mPoiSearch stays null.
        String xy = kvUser.getGPSXY();
        if(!TextUtils.isEmpty(xy)){
        	String[] arrs= xy.split(",");
        	 PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
             nearbySearchOption.location(new LatLng(Double.valueOf(arrs[0]), Double.valueOf(arrs[1]))); 
             nearbySearchOption.keyword(search);
             // The search covers a 5000 radius around the stored point and asks for the first
             // result page (index 0).
             nearbySearchOption.radius(5000);
             nearbySearchOption.pageNum(0);
             mPoiSearch = PoiSearch.newInstance();
             // The listener is set before searchNearby so the asynchronous result is delivered to
             // poiSearchListener.
             mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
             mPoiSearch.searchNearby(nearbySearchOption);// 发起附近检索请求
        }
       
       
    }
}
