/*
 * Shows the driver's list of frequently run cities, fetched from the server each time the activity
 * starts, and lets the driver delete entries. onStart calls getList, which either shows the
 * offline view or sends a request whose RequestCallback is tagged LIST. A delete confirmed in an
 * adapter row stores that row in deleteObj and sends a request tagged DELETE. Both successful
 * replies go through handlerMsg, which rebuilds or trims the adapter and then switches between the
 * list views and the empty or error view. The adapter and deleteObj fields carry state between the
 * row click handlers and the reply callback.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverCityListRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverDelCityRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.CityManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机常跑城市列表
 */
public class DriverCityActivity extends BaseActivity {
	
	private TextView tv_title_bar_title; //标题标签
	private TextView tv_title_bar_save;  //添加按钮
	private LinearLayout view_tip; //提示栏
	private LinearLayout iv_tip_delete; //关闭提示
	private Button bt_title_bar_cancel; //取消按钮
	private TextView tv_title_bar_cancel_lab; //取消标签
	private View view_bar; //头部
	private View view_list; //列表视图
	private View view_notcity; //城市为空视图
	private ListView lv_citylist; //列表
	private ImageView iv_error; //错误提示图标
	private TextView tv_error; //错误提示

	private CityListAdapter adapter; //城市列表适配器
	/**
	 * Set only after the user confirms a delete; handlerMsg removes this same object from the
	 * adapter when the DELETE reply is true.
	 */
	private ProvinceAndCity deleteObj; //删除对象
	
	/**
	 * These tags are passed to each RequestCallback so that onSuccess and handlerMsg can tell
	 * which request a reply belongs to.
	 */
	private final int LIST = 0; //城市常跑路线列表请求
	private final int DELETE = 1; //城市常跑路线删除请求	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tip_delete: //关闭提示
			view_tip.setVisibility(View.GONE);
			break;
		case R.id.bt_title_bar_cancel: //返回
		case R.id.tv_title_bar_cancel_lab: //返回标签
			iActManage.finishActivity(this);
			break;
		// The same view serves as both the offline and the no-cities screen, so tapping it retries
		// the list request in either case.
		case R.id.view_notcity : //错误，重新刷新
			getList();
			break;
		case R.id.tv_title_bar_save: //添加
			startActivity(DriverCitySelectActivity.class);	
			break;	
		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_citylist);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("常跑城市");
		tv_title_bar_save = (TextView) findViewById(R.id.tv_title_bar_save);
		tv_title_bar_save.setVisibility(View.VISIBLE);
		tv_title_bar_save.setText("添加");
		tv_title_bar_save.setOnClickListener(this);
		
		view_tip = (LinearLayout) findViewById(R.id.view_tip);
		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		bt_title_bar_cancel = (Button) findViewById(R.id.bt_title_bar_cancel);
		bt_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel_lab = (TextView) findViewById(R.id.tv_title_bar_cancel_lab);
		tv_title_bar_cancel_lab.setOnClickListener(this);
		view_bar = findViewById(R.id.view_bar);
		view_list = findViewById(R.id.view_list);
		view_notcity = findViewById(R.id.view_notcity);
		view_notcity.setOnClickListener(this);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		iv_tip_delete.setOnClickListener(this);
		
		lv_citylist = (ListView) findViewById(R.id.lv_citylist);
		lv_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
	}

	@Override
	public void initData() {
		// All three areas start hidden, so neither the list nor the empty view shows until a reply
		// or nonet chooses one.
		view_bar.setVisibility(View.GONE);
		view_list.setVisibility(View.GONE);
		view_notcity.setVisibility(View.GONE);
	}

	
	private void getList(){	
		// A result of 0 is treated as no connection, and no request is sent.
		if (DeviceUtils.checkNetworkConnection(this) == 0) {
			nonet();
		}else{
			DriverCityListRequest request = new DriverCityListRequest(myuser.getUserInfo().getUserId());
			ClientAPI
					.requestAPIServer(this, request.getMap(), new RequestCallback(LIST));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The list is fetched again whenever the activity becomes visible, which includes
		// returning from the add screen.
		getList();
	}
	
	
	private void nonet(){
		view_bar.setVisibility(View.GONE);
		view_list.setVisibility(View.GONE);
		view_notcity.setVisibility(View.VISIBLE);
		iv_error.setImageResource(R.drawable.neterror);
		tv_error.setText("网络不稳定，点击刷新");
		showToastLong(getString(R.string.net_timeout_error));	
	}
	
	private void nodata(){
		view_bar.setVisibility(View.GONE);
		view_list.setVisibility(View.GONE);
		view_notcity.setVisibility(View.VISIBLE);
		iv_error.setImageResource(R.drawable.location);
		tv_error.setText("暂无常跑城市，点击右上角添加");
	}
	
	
	
	class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback{
		
		/**
		 * Holds LIST or DELETE. It is passed on to handlerMsg, and in onSuccess it decides whether
		 * a failed reply replaces the list with the empty view.
		 */
		private int status;

		private RequestCallback(int status) {
			this.status = status;
		}

		@Override
		public void onStart() {
			// The progress dialog is attached to whichever activity IActivityManager reports as
			// current.
			popDialog.show(IActivityManager.getCurrentAct());
		}
		
		@Override
		public void onFinish() {

		}

		@Override
		public void onSuccess(String response) {
			// On success the dialog is hidden after handlerMsg; on a non-200 reply the server
			// description is shown, and for the list request the empty view as well.
			BaseResponse res = new BaseResponse(response);
			if (res.getFlag() && res.getCode() == 200) {
				handlerMsg(res.getData(), status);
				popDialog.hide();
			} else {
				// A rejected DELETE leaves the list visible and only shows the server description.
				// A rejected LIST switches to the empty view.
				if (status == LIST) {
					nodata();
				}
				popDialog.hide();
				showToastShort(res.getDescription());
			}
		}

		@Override
		public void onFailure(int code, String msg) {
			// Any transport failure, including one on a delete, switches to the offline view. A
			// code of 0 gets a fixed disconnected message, and any other code is appended, for
			// example msg "timeout" with code 504 shows "timeout(504)".
			nonet();
			popDialog.hide();
			if(code == 0){
				showToastShort("网络已断开，请连接网络");
			}else{
				showToastLong(msg + "(" + code + ")");
			}
		}		
		
	}
	
	//删除对象
	private void deleteObj(){
		// The user id is turned into a string here, while the list request receives getUserId()
		// directly.
		DriverDelCityRequest req = new DriverDelCityRequest(""+myuser.getUserInfo().getUserId(), 
				deleteObj.getId());
		ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(DELETE));
	}


	public void handlerMsg(String data, int status) {
		switch (status) {
		case LIST: // 列表数据		
			// Empty data leaves any earlier adapter in place. If there is none, the check below
			// shows the no-data view.
			if(!TextUtils.isEmpty(data)){
				List<ProvinceAndCity> list = GsonUtils.fromJsonList(data, ProvinceAndCity.class);				
				adapter = new CityListAdapter(this, filterDuplicateData(list));
				lv_citylist.setAdapter(adapter);
			}			
			break;
		case DELETE : //删除常跑路线
			// The reply is parsed with Boolean.parseBoolean, so only "true" (in any letter case)
			// removes the row. Any other text leaves the list unchanged.
			if(Boolean.parseBoolean(data)){
				adapter.delete(deleteObj);
			}
			break;
		default:
			break;
		}
		// This runs after both request types. For example, deleting one of 3 cities leaves 2 rows
		// and keeps the list visible, while deleting the last one switches to the no-data view.
		if(adapter == null || adapter.getData() == null || adapter.getData().size() <= 0){
			nodata();
		}else{
			view_bar.setVisibility(View.VISIBLE);
			view_list.setVisibility(View.VISIBLE);
			view_notcity.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 过滤重复数据
	 * @param list 原始数据
	 * @return 过滤好的数据
	 */
	public List<ProvinceAndCity> filterDuplicateData(List<ProvinceAndCity> list){
		// Keeps the first entry for each code and drops later ones with the same code. For
		// example, codes A, B, A give [A, B]. Each check scans codeList, so the cost grows with
		// the square of the list length.
		List<ProvinceAndCity> listTemp = new ArrayList<ProvinceAndCity>();
		List<String> codeList = new ArrayList<String>();
		for(ProvinceAndCity provinceAndCity : list){
			if(!codeList.contains(provinceAndCity.getCode())){
				codeList.add(provinceAndCity.getCode());
				listTemp.add(provinceAndCity);
			}
		}
		return listTemp;
	}
	
	/**
	 * 城市适配器
	 */
	class CityListAdapter extends GenericityMuAdapter<ProvinceAndCity> {

		public CityListAdapter(Context context, List<ProvinceAndCity> data) {
			super(context, data);
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = View.inflate(mContext, R.layout.item_drivercity, null);
			TextView tv_province = (TextView) ViewHolder.get(convertView, R.id.tv_province);
			TextView tv_city = (TextView) ViewHolder.get(convertView, R.id.tv_city);
			ImageView iv_delete = (ImageView) ViewHolder.get(convertView, R.id.iv_delete);
			// Declared final so that each row's delete handler keeps its own item, even though
			// convertView is recycled for other positions.
			final ProvinceAndCity obj = mData.get(position);
			// The province name is looked up from the city id through CityManager, not taken from
			// the row's own fields.
			tv_province.setText(CityManager.getProvinceByCityId(DriverCityActivity.this, obj.getId()));
			tv_city.setText(obj.getName());
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog(0, "确认删除", "确认删除常跑路线？",
							new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									hideDialog();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									hideDialog();	
									// deleteObj is assigned only on confirmation. Cancelling just
									// closes the dialog and sends no request.
									deleteObj = obj;
									deleteObj();								
								}
							}, "取消", "确定");
				}
			});
			return convertView;
		}
	}
	
	
}
