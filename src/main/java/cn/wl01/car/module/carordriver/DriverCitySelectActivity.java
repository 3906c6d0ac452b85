/*
 * Lets a driver pick the cities they often run to and saves them. On start it loads all regions
 * from BaseInfoManager, asks the server for the driver's saved cities, and finds the current city
 * from a stored GPS string or a Baidu location fix. Saved cities are marked selected and disabled
 * on a background thread, and the Handler rebuilds the lists on the UI thread. Step 1 lists
 * regions; step 2 lists one region's cities under a select-all header row. Checked ids collect in
 * selectIds and are posted together on save.
 */
package cn.wl01.car.module.carordriver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.DriverAddCityRequest;
import cn.wl01.car.common.http.request.DriverCityListRequest;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.common.util.IActivityManager;
import cn.wl01.car.common.util.StringUtil;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.engine.BaseInfoManager;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.DriverRegion;
import cn.wl01.car.entity.ProvinceAndCity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class DriverCitySelectActivity extends BaseActivity {

	// 标题
	private TextView tv_title_bar_title;
	// 取消
	private TextView tv_title_bar_cancel;
	// 保存
	private TextView tv_title_bar_save;

	/**
	 * Container of the current-city row; hidden when no current city name is known.
	 */
	private View view_current_city;

	/**
	 * Name label and checkbox of the current-city row, found inside in_current_city rather than in
	 * a list item.
	 */
	private TextView tv_city;
	private CheckBox cb_check;
	private View in_current_city;

	/**
	 * Second-level list showing the cities of one region during step 2.
	 */
	private ListView lv_citylist_2;

	private ListView lv_citylist;
	// 所有城市列表适配
	private CityListAdapter adapter;
	/**
	 * All regions from local data; handlerCity marks their cities that the driver has already
	 * saved.
	 */
	private List<DriverRegion> allList;
	
	/**
	 * City taken from the stored GPS string or the location fix; its id stays empty until the SAVE
	 * message matches its name to a known city.
	 */
	private DriverRegion.DriverCity currentCity = new DriverRegion.DriverCity();
	/**
	 * Cities of the region opened in step 2; while step is 2, index 0 is a header row built from
	 * the region itself.
	 */
	private List<DriverRegion.DriverCity> currentCityList;
	private CityListAdapter2 adapter2;
	/**
	 * Cities already saved for this driver, parsed from the LIST response; null until a response
	 * with data arrives.
	 */
	private List<ProvinceAndCity> list;
	/**
	 * Ids picked in this session, kept free of duplicates by addIds; the save button is enabled
	 * only while this is non-empty.
	 */
	private List<String> selectIds = new ArrayList<String>();
	/**
	 * 1 while the region list shows, 2 while one region's cities show.
	 */
	private int step = 1;
	/**
	 * Index in allList of the region opened in step 2, used to rebuild its header after a reload;
	 * -1 until a region is opened.
	 */
	private int currentCityListPosition = -1;
	private View view_pro;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			// Backs out of step 2 instead of closing; the header at index 0 is removed so the next
			// opening of this region does not add a second one.
			if (step == 2) {
				lv_citylist_2.setVisibility(View.GONE);
				lv_citylist.setVisibility(View.VISIBLE);
				view_pro.setVisibility(View.VISIBLE);
				step = 1;
				currentCityList.remove(0);
			} else {
				iActManage.finishActivity(this);
			}
			break;
		case R.id.tv_title_bar_save:
			// Posts the vehicle id and all picked ids joined into one string; a successful SAVE
			// response then reloads the list.
			if (selectIds.size() > 0) {
				String citys = StringUtil.joinBySeparator(selectIds);
				DriverAddCityRequest request = new DriverAddCityRequest(myuser.getUserInfo().getVhcId()+"", citys);
				ClientAPI.requestAPIServer(this, request.getMap(), new RequestCallback(SAVE));
			}else{
				showToastShort("没有选中任何城市！");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_citylist_select);
		
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);

		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_title.setText("选择常跑城市");

		tv_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_save.setOnClickListener(this);
		// Stays disabled until addIds records at least one id.
		tv_title_bar_save.setEnabled(false);

		view_current_city = findViewById(R.id.view_current_city);
		view_pro = findViewById(R.id.view_pro);
		in_current_city = findViewById(R.id.in_current_city);

		in_current_city.setBackgroundResource(R.color.white_ffffff);
		tv_city = (TextView) in_current_city.findViewById(R.id.tv_city);
		tv_city.setText("未知");
		cb_check = (CheckBox) in_current_city.findViewById(R.id.cb_check);
		cb_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses currentCity's id as resolved by the SAVE message; before that lookup it may
				// be empty.
				addIds(cb_check.isChecked(), currentCity.getId());
			}
		});

		lv_citylist = (ListView) findViewById(R.id.lv_citylist);
		lv_citylist_2 = (ListView) findViewById(R.id.lv_citylist_2);

		lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DriverRegion obj = (DriverRegion) parent
						.getItemAtPosition(position);
				// A region flagged as a city is toggled in place through its first city's id, and
				// the tv_select label's visibility serves as the selection state. If hasCheck is
				// false, the row counts as fully selected and a click does nothing.
				if (obj.isCity()) {
					if (obj.hasCheck()) {
						View tv_select = view.findViewById(R.id.tv_select);
						if (tv_select.getVisibility() == View.VISIBLE) {
							addIds(false, obj.getCitys().get(0).getId());
							tv_select.setVisibility(View.GONE);
						} else if(tv_select.getVisibility() == View.GONE){
							addIds(true, obj.getCitys().get(0).getId());
							tv_select.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// Any other region opens step 2. A header built from the region is prepended,
					// and it is shown selected and locked when the region has nothing left to
					// pick.
					currentCityList = obj.getCitys();
					currentCityListPosition = position;
					DriverRegion.DriverCity pCity = new DriverRegion.DriverCity(obj.getId(), obj.getName(), obj.getShort_name(), obj.getCode());
					if(!obj.hasCheck()){
						pCity.setSelectCity(true);
						pCity.setDisableCity(true);
					}
					// Index 0 is the header row: CityListAdapter2 labels it select-all, and its
					// own id is never passed to addIds.
					currentCityList.add(0,pCity);
					if (adapter2 == null) {
						adapter2 = new CityListAdapter2(DriverCitySelectActivity.this, currentCityList);
						lv_citylist_2.setAdapter(adapter2);
					} else {
						adapter2.setData(currentCityList);
						adapter2.notifyDataSetChanged();
					}
					lv_citylist_2.setVisibility(View.VISIBLE);
					lv_citylist.setVisibility(View.GONE);
					step = 2;
					view_pro.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void initData() {
		// The region list comes from local data; getList and getLocationList then run
		// independently, and either may finish first.
		allList = BaseInfoManager.getDriverRegion(this);
		getList();

		getLocationList();
	}

	/**
	 * Request kinds that also serve as Handler message codes; as a message, SAVE refreshes the
	 * current-city row rather than saving.
	 */
	private final int LIST = 0;
	private final int SAVE = 1;

	/**
	 * Holds a LIST or SAVE status so one class routes both responses to handlerMsg. Only a
	 * response with its flag set and code 200 counts as success; any other response shows its
	 * description.
	 */
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

		private int status;

		private RequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			// Both requests share this progress dialog, shown here and hidden in onFinish.
			popDialog.show(IActivityManager.getCurrentAct());
		}

		@Override
		public void onSuccess(String response) {
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), status);
			} else {
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			showToastLong(msg);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

	}

	/**
	 * Created on the activity's thread, so messages sent from handlerCity's worker thread and from
	 * the location callback are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LIST:
				// A new adapter is built on every LIST message, so cities marked by handlerCity
				// show as selected.
				adapter = new CityListAdapter(DriverCitySelectActivity.this,
						allList);
				lv_citylist.setAdapter(adapter);
				// If a region was open, handlerMsg removed its header before the reload; it is
				// rebuilt here from the same position so step 2 shows current data.
				if(step==2&&currentCityListPosition!=-1){
					DriverRegion obj  = allList.get(currentCityListPosition);
					currentCityList = obj.getCitys();
					DriverRegion.DriverCity pCity = new DriverRegion.DriverCity(obj.getId(), obj.getName(), obj.getShort_name(), obj.getCode());
					if(!obj.hasCheck()){
						pCity.setSelectCity(true);
						pCity.setDisableCity(true);
					}
					currentCityList.add(0,pCity);
					if (adapter2 == null) {
						adapter2 = new CityListAdapter2(DriverCitySelectActivity.this, currentCityList);
						lv_citylist_2.setAdapter(adapter2);
					} else {
						adapter2.setData(currentCityList);
						adapter2.notifyDataSetChanged();
					}
				}
				break;
			case SAVE:
				// Resets the row, then resolves the city name to an id: first among saved cities,
				// where a match locks the checkbox as already saved, then among all regions.
				// Matching uses contains, so a located name that is part of a saved city's name
				// matches that city.
				cb_check.setChecked(false);
				if (TextUtils.isEmpty(currentCity.getName())) {
					view_current_city.setVisibility(View.GONE);
				} else {
					if (list != null) {
						for (ProvinceAndCity p : list) {
							if (p.getName().contains(
									currentCity.getName())) {
								currentCity  = new DriverRegion.DriverCity(p.getId(), p.getName(), p.getShort_name(), p.getCode());
								cb_check.setChecked(true);
								cb_check.setClickable(false);
								cb_check.setEnabled(false);
								break;
							}
						}
					}
					// Reached when no saved city matched and the id is still empty; a match in
					// allList supplies an id that the checkbox can add.
					if (TextUtils.isEmpty(currentCity.getId())) {
						List<DriverRegion.DriverCity> cityList = null;
						for (DriverRegion p : allList) {
							cityList = p.getCitys();
							for (DriverRegion.DriverCity c : cityList) {
								if (c.getName().contains(
										currentCity.getName())) {
									currentCity = new DriverRegion.DriverCity(c.getId(), c.getName(), c.getShort_name(), c.getCode());
									break;
								}
							}
						}
					}
					tv_city.setText(currentCity.getName());
				}
				break;
			}
		}
	};

	/**
	 * 处理城市。
	 */
	public void handlerCity() {
		// Runs off the UI thread. Each city in allList whose id equals a saved city id becomes
		// selected and disabled, then LIST triggers the redraw. With three saved cities, every
		// region is scanned three times.
		new Thread() {
			public void run() {
				if (list != null) {
					List<DriverRegion.DriverCity> cityList = null;
					for (ProvinceAndCity p : list) {
						for (DriverRegion r : allList) {
							cityList = r.getCitys();
							for (DriverRegion.DriverCity c : cityList) {
								if (p.getId().equals(c.getId())) {
									c.setDisableCity(true);
									c.setSelectCity(true);
								}
							}
						}
					}
				}
				handler.sendEmptyMessage(LIST);
			}
		}.start();
	}

	class CityListAdapter extends GenericityMuAdapter<DriverRegion> {

		public CityListAdapter(Context context, List<DriverRegion> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_drivercity_select, null);
			}
			// Region rows hide the checkbox; INVISIBLE keeps its space in the layout.
			CheckBox cb_check = ViewHolder.get(convertView, R.id.cb_check);
			cb_check.setVisibility(View.INVISIBLE);
			TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
			TextView tv_select = ViewHolder.get(convertView, R.id.tv_select);
			DriverRegion obj = mData.get(position);
			tv_city.setText(obj.getName());
			if (obj.isCity()) {
				// hasCheck false marks a region with nothing left to pick, shown as selected. A
				// city-type region also shows as selected when its first city id is in selectIds.
				if (!obj.hasCheck()) {
					tv_select.setText("已选");
					tv_select.setVisibility(View.VISIBLE);
				}else if(selectIds.contains(obj.getCitys().get(0).getId())){
					tv_select.setText("已选");
					tv_select.setVisibility(View.VISIBLE);
				}else{
					tv_select.setVisibility(View.GONE);
				}
			} else {
				if (!obj.hasCheck()) {
					tv_select.setText("已全选");
					tv_select.setVisibility(View.VISIBLE);
				}else{
					tv_select.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}

	class CityListAdapter2 extends GenericityMuAdapter<DriverRegion.DriverCity> {

		public CityListAdapter2(Context context,
				List<DriverRegion.DriverCity> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.item_drivercity_select, null);
			}
			final CheckBox cb_check = ViewHolder.get(convertView, R.id.cb_check);
			TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
			TextView tv_select = ViewHolder.get(convertView, R.id.tv_select);
			cb_check.setVisibility(View.VISIBLE);
			// Row 0 is the region header and is labelled select-all.
			if (position == 0) {
				tv_select.setText("全选");
				tv_select.setVisibility(View.VISIBLE);
			} else {
				tv_select.setVisibility(View.GONE);
			}
			final DriverRegion.DriverCity obj = mData.get(position);
			tv_city.setText(obj.getName());
			// Disabled rows are already saved. Enabled rows get a new listener on every bind
			// because convertView can be reused for another position.
			if(obj.isDisableCity()){
				cb_check.setClickable(false);
				cb_check.setFocusable(false);
				cb_check.setEnabled(false);
			}else{
				cb_check.setEnabled(true);
				cb_check.setClickable(true);
				cb_check.setFocusable(true);
				cb_check.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (position == 0) {
							// Select-all sets every enabled row, header included, to the opposite
							// of the header's state. Example: header unselected, A and B enabled,
							// C disabled; the header, A and B become selected, the ids of A and B
							// are added, and C is untouched.
							boolean isChecked = obj.isSelectCity() ? false: true;
							for (int i = 0; i < currentCityList.size(); i++) {
								if(!currentCityList.get(i).isDisableCity()){
									currentCityList.get(i).setSelectCity(isChecked);
									if(i>0){
										addIds(isChecked,
												currentCityList.get(i).getId());
									}
								}
							}
							adapter2.notifyDataSetChanged();
						} else {
							// A single row follows the checkbox state that the click just
							// produced.
							obj.setSelectCity(cb_check.isChecked());
							addIds(cb_check.isChecked(), obj.getId());
						}
					}
				});
			}
			// The checked state is set from the model on every bind, since a reused view keeps the
			// previous row's state.
			if (obj.isSelectCity()) {
				cb_check.setChecked(true);
			} else {
				cb_check.setChecked(false);
			}
			return convertView;
		}
	}

	/**
	 * Asks the server for the cities this user has already saved; the response goes through
	 * RequestCallback(LIST) to handlerMsg.
	 */
	private void getList() {
		DriverCityListRequest request = new DriverCityListRequest(
				myuser.getUserInfo().getUserId());
		ClientAPI.requestAPIServer(this, request.getMap(),
				new RequestCallback(LIST));
	}

	public void handlerMsg(String data, int status) {
		switch (status) {
		case LIST:
			// An empty data string keeps the previous list.
			if (!TextUtils.isEmpty(data)) {
				list = GsonUtils.fromJsonList(data, ProvinceAndCity.class);
			}
			// Takes out the step-2 header before handlerCity's LIST message rebuilds it, so it is
			// not inserted twice.
			if (step == 2) {
				currentCityList.remove(0);
			}
			// The SAVE message re-resolves the current city against the new list, and handlerCity
			// then marks saved cities.
			handler.sendEmptyMessage(SAVE);
			handlerCity();
			break;
		case SAVE:
			// The data is read as a boolean; anything but "true", in any case, counts as failure.
			if (Boolean.parseBoolean(data)) {
				// On success the picks are cleared and the list is reloaded, so the cities just
				// saved show as disabled.
				selectIds.clear();
				tv_title_bar_save.setEnabled(false);
				getList();
				// One button finishes this screen; the other only closes the dialog so more cities
				// can be added.
				showConfirmDialog(0, "设置成功", "常跑城市设置成功，是否继续添加？", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						hideDialog();
						iActManage.finishActivity(DriverCitySelectActivity.this);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						hideDialog();
					}
				}, "否", "是");
			} else{
				showToastShort("设置失败！");
			}
			break;
		}
	}

	private LocationClient mLocationClient;

	private void getLocationList() {
		// The stored value is split on commas, and only a four-part value supplies a name, taken
		// from its last part. Example: "a,b,c,Name" gives Name; a three-part value leaves the name
		// unset but still sends SAVE.
		String gpsxy = kvUser.getGPSXY();
		if (!TextUtils.isEmpty(gpsxy)) {
			String[] arrs = gpsxy.split(",");
			if (arrs.length == 4) {
				if (!TextUtils.isEmpty(arrs[3])) {
					currentCity.setName(arrs[3]);
				}
			}
			handler.sendEmptyMessage(SAVE);
		} else {
			// Without a stored value, a Baidu client is created and a single fix is requested.
			mLocationClient = new LocationClient(this);
			getLocationInfo(0, new MyLocationListener());
		}
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Location types from 162 to 167 take no city name; the row is still refreshed and
				// the client stopped. Any other type sets the name from the fix.
				if (location.getLocType() < 162 || location.getLocType() > 167) {
					currentCity.setName(location.getCity());
					handler.sendEmptyMessage(SAVE);
				}else{
					handler.sendEmptyMessage(SAVE);
					stopLocation();
				}
			}
		}

	}

	private void getLocationInfo(int span, MyLocationListener callBack) {
		// Does nothing unless getLocationList has created the client.
		if (mLocationClient != null) {
			start(span);
			mLocationClient.registerLocationListener(callBack);
			mLocationClient.requestLocation();
		}
	}

	// 开启定位
	private void start(int span) {
		initLocation();
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	// 位置设置
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");// 返回的是百度经纬度
		option.setScanSpan(0); // 小于1秒则一次定位;大于等于1秒则定时定位
		option.setOpenGps(true); // 打开GPS
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the location client if it was started.
		stopLocation();
	}

	// 停止定位
	private void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	private void addIds(boolean isChecked,String id) {
		if (isChecked) {
			// Adds the id only if it is absent, so repeated checks keep one copy; unchecking
			// removes it. Example: check X twice, then uncheck X; the list is empty and save is
			// disabled.
			boolean b = true;
			for (int i = 0; i < selectIds.size(); i++) {
				if (TextUtils.equals(selectIds.get(i), id)) {
					b = false;
					break;
				}
			}
			if (b) {
				selectIds.add(id);
			}
		} else {
			selectIds.remove(id);
		}
		if (selectIds.size() > 0) {
			tv_title_bar_save.setEnabled(true);
		} else {
			tv_title_bar_save.setEnabled(false);
		}
	}
}
