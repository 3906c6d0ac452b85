/*
 * Shows the drivers linked to the logged-in user's vehicle in a single-choice list, and lets the
 * user make the chosen certified driver the vehicle's default. initUI wires the views, or closes
 * the screen when no user is logged in. initData creates the adapter, and initData and onResume
 * both call doIntert, which requests the vehicle's drivers only when the intent carries extras;
 * onResume then runs setListData, which puts the single driver stored in kvUser into the list.
 * arrays_driver is shared by the adapter and every loader, and select_num is the chosen row.
 * select_num is set from the default-driver flag in getSelect or by a radio tap, and is read by
 * the confirm click and by ChoiceServer.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverReseachLocalRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverSetDefaultDriverRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVActivitys;
import com.brimerio.ghy.vhc.engine.CarDriverManager;
import com.brimerio.ghy.vhc.engine.MappingManager;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.CarDriver;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址:DriverResearchActivity.java</br>
 * 描述: 搜索司机</br>
 **/
public class DriverResearchActivity extends BaseActivity {
	private ImageView iv_title_bar_cancel; // 返回按钮
	private ListView lv_list;
	private TextView tv_title_bar_title;
	private LinearLayout iv_tip_delete;
	private TextView tv_title_bar_cancel_lab; // 返回文字


	private TextView driver_tip;
	// 机车信息提示
	private LinearLayout view_tip;

	/**
	 * The adapter is given this list itself, so getData clears and refills it in place and callers
	 * must call notifyDataSetChanged afterwards.
	 */
	private ArrayList<CarDriver> arrays_driver = new ArrayList<CarDriver>();// 数据源集合
	// 选择的下标
	private int select_num = 0;
	private DriverAdapter driverdapter;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_reseach);
	}

	@Override
	public void initUI() {
		// Without a user the screen closes and returns before any view is looked up.
		if (myuser == null) {
			needLogin();
			finish();
			return;
		}

		iv_tip_delete = (LinearLayout) findViewById(R.id.iv_tip_delete);
		view_tip = (LinearLayout) findViewById(R.id.view_tip);
		// The tip stays hidden until UIHandler receives a default driver; the delete area only
		// hides it again.
		view_tip.setVisibility(View.GONE);
		iv_tip_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				view_tip.setVisibility(View.GONE);
			}
		});
		driver_tip= (TextView) findViewById(R.id.driver_tip);
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		TextView tv_save = (TextView) findViewById(R.id.tv_title_bar_save);
		lv_list = (ListView) findViewById(R.id.lv_list);
		iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		iv_title_bar_cancel.setOnClickListener(this);
		tv_save.setText(getString(R.string.st_add));
		tv_save.setOnClickListener(this);
		tv_save.setVisibility(View.VISIBLE);
		findViewById(R.id.confirm).setOnClickListener(this);
		// layout_error is the retry area that setNetView(false) shows; tapping it runs doIntert
		// again.
		findViewById(R.id.layout_error).setOnClickListener(this);

	}

	@Override
	public void initData() {
		initIndicator();
		doIntert();
	}

	/** 司机列表适配器初始化 **/
	private void initIndicator() {

		// The adapter is built over arrays_driver, which getData clears and refills later.
		driverdapter = new DriverAdapter(this, arrays_driver);
		lv_list.setAdapter(driverdapter);
	}

	private void doIntert() {

		// 判断来源
		if (getIntent().getExtras() != null) {
			tv_title_bar_title.setText("司机管理");

			researchLocal();
		} else {
			tv_title_bar_title.setText("搜索司机");
		}

	}

	private void setListData() {
		// kvUser holds one driver as a JSON string. When present it becomes the whole list,
		// because act 0 clears first; an empty value leaves the list untouched.
		String driverByPhone = kvUser.getDriverByPhone();
		if (!TextUtils.isEmpty(driverByPhone)) {
			CarDriver carDriver = GsonUtils.fromJson(driverByPhone, CarDriver.class);
			getData(0,carDriver);
			driverdapter.notifyDataSetChanged();
		}
	}

	/**
	 * act 0 replaces the rows and any other value appends. obj must be a List of CarDriver or a
	 * single CarDriver, or the cast fails. For example, getData(0, a 3-driver list) leaves 3 rows,
	 * and a later getData(1, driver) makes 4.
	 */
	private void getData(int act, Object obj){
		if(act == 0){
			arrays_driver.clear();
		}
		if(obj instanceof  List){
			arrays_driver.addAll((List<CarDriver>) obj);
		}else{
			arrays_driver.add((CarDriver)obj);
		}
		getSelect(arrays_driver);
	}

	/**
	 * Takes the first driver whose default flag is 1, makes it the selection and posts it to
	 * UIHandler for the tip. For example, flags [0,1,1] select index 1; with no match, select_num
	 * keeps its old value.
	 */
	private void getSelect(List<CarDriver> arrays_driver) {
		if(arrays_driver!= null){
			for (int i = 0; i < arrays_driver.size(); i++) {
				if (arrays_driver.get(i).getIsDefaultDriver() == 1) {
					select_num = i;
					UIHandler.sendMessage(UIHandler.obtainMessage(0, arrays_driver.get(i)));
					return;
				}
			}
		}
	}
	/**
	 * The Handler is created while the activity is constructed, so it binds to the main Looper and
	 * the tip text is set on the UI thread. A null driver is ignored.
	 */
	private Handler UIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CarDriver carDriver = (CarDriver) msg.obj;
			if(carDriver!=null){
				view_tip.setVisibility(View.VISIBLE);
				driver_tip.setText("当前司机 "+carDriver.getDriverName()+" "+carDriver.getMobile());
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after the user returns from the add screen
		// or the detail screen.
		doIntert();
		setListData();
	}

	@Override
	public void onClick(View v) {
		// isFastClick returning true marks a repeated tap, which is dropped.
		if (!ClickUtils.isFastClick()) {
			switch (v.getId()) {
				case R.id.iv_title_bar_cancel:	// 返回
					iActManage.finishActivity(this);
					break;
				case R.id.tv_title_bar_save:	// 跳转到添加司机页面
					startActivity(DriverPhoneValActivity.class);
					break;
				case R.id.layout_error://重新加载
					doIntert();
					break;
				case R.id.confirm:	// 设为默认司机
					// Catches an empty list, for example select_num 0 with no rows.
					if(select_num>=driverdapter.getData().size()){
						showToastLong("还没有选择司机");
						return;
					}
					// Only status 3 may become the default. It is the same value that shows the
					// state label and allows a radio selection in the adapter.
					if(driverdapter.getData().get(select_num).getDriverStatus()!=3){
						showToastLong("没有认证通过的不可选择");
						return;
					}

					String driverId;
					// Falls back to id when driverId is empty. The item click uses the same rule
					// for the detail screen's "driverId" extra.
					if(TextUtils.isEmpty(driverdapter.getData().get(select_num).getDriverId())){
						driverId = driverdapter.getData().get(select_num).getId() ;
					}else{
						driverId = driverdapter.getData().get(select_num).getDriverId() ;
					}
					ClientAPI.requestAPIServer(this, new DriverSetDefaultDriverRequest(myuser.getUserInfo().getVhcId()+"",driverId , false).getMap(),
							new ChoiceServer());

					break;
				default:
					break;
			}
		}
	}

	/**
	 * 查询本车关联的司机
	 */
	private void researchLocal(){
		// With no user, every activity is closed before the login prompt.
		if (myuser == null) {
			iActManage.finishAll();
			needLogin();
			return;
		}
		ClientAPI.requestAPIServer(this, new DriverReseachLocalRequest(myuser.getUserInfo().getVhcId()+"").getMap(),
				new FindLocalDriver());
	}
	/**
	 * Last server result, which is also saved to kvUser. Item clicks read it to decide the
	 * "status" extra; it is null before the first success and is reset at the start of each
	 * success.
	 */
	List<CarDriver> local_list;

	/**
	 * 本车司机查询回调
	 */
	private class FindLocalDriver implements ClientAPIAbstract.MyHttpRequestCallback {

		@Override
		public void onStart() {
			// 展示加载的轮播框
			popDialog.show(DriverResearchActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
			is_get = false;
		}

		@Override
		public void onSuccess(String res) {
			// Reset first so that a non-200 reply leaves it null.
			local_list = null;

			BaseResponse entity = new BaseResponse(res);
			int code = entity.getCode();
			if (code == 200) {
				setNetView(true);

				local_list = entity.getObjList(CarDriver.class);
				// Saved before the size check, so an empty result is stored as well.
				kvUser.saveLocalDrivers(GsonUtils.createGsonString(local_list));
				if(local_list!=null &&local_list.size()>0){
					getData(0,local_list);
					stopLoad(true);
				}else{
					// An empty result clears the rows here, because stopLoad(false) does not
					// refresh the adapter.
					arrays_driver.clear();
					driverdapter.notifyDataSetChanged();
					stopLoad(false);
				}
			} else {
				// 出错以后显示加载错误
				setNetView(false);
				stopLoad(false);
				showToastLong(getString(R.string.net_timeout_error));

			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg + getString(R.string.net_timeout_error));
			// 出错以后显示加载错误
			setNetView(false);
			stopLoad(false);

		}


	}

	private boolean is_get;

	/**
	 * Describe：刷新逻辑
	 */
	private void stopLoad(boolean isHasData) {

		// Only the has-data path notifies the adapter; callers that clear the rows must notify it
		// themselves.
		if (isHasData) {
			driverdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Describe：网络显示情况
	 */
	private void setNetView(boolean isNetOK) {
		// The add button, the list area and the retry area switch together: the error layout is
		// shown only when the other two are hidden.
		if (isNetOK) {
			// 显示数据
			findViewById(R.id.tv_title_bar_save).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_msg).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_error).setVisibility(View.GONE);
		} else {
			// 显示刷新加载错误
			findViewById(R.id.tv_title_bar_save).setVisibility(View.GONE);
			findViewById(R.id.layout_msg).setVisibility(View.GONE);
			findViewById(R.id.layout_error).setVisibility(View.VISIBLE);

		}

	}

	/**
	 * 选择司机请求
	 */
	private class ChoiceServer implements ClientAPIAbstract.MyHttpRequestCallback  {

		@Override
		public void onStart() {
			popDialog.show(DriverResearchActivity.this, 1);
		}

		@Override
		public void onFinish() {
			popDialog.hide();
		}

		@Override
		public void onSuccess(String res) {
			BaseResponse entity = new BaseResponse(res);
			// Success needs both a true flag and code 200; any other reply shows the server's
			// description.
			if(entity.getFlag()){
			int code = entity.getCode();
			if (code == 200) {
				// The bound is checked again before the selected driver is stored as the user's
				// driver.
				if(select_num<driverdapter.getData().size()){
					MyUserManager.getInstance(DriverResearchActivity.this).setCarDriver(driverdapter.getData().get(select_num));
				}
				new KVActivitys(DriverResearchActivity.this).saveRefreshTx();
				showToastShort("司机绑定成功");
				iActManage.finishActivity(DriverResearchActivity.class);
			}else{
				showToastLong(entity.getDescription());
			}
			}else{
				showToastLong(entity.getDescription());
			}
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			showToastLong(strMsg+"("+errorNo+")");
		}
	}

	/**
	 * 司机列表适配器
	 */
	private class DriverAdapter extends GenericityMuAdapter<CarDriver> {

		public DriverAdapter(Context mContext, List<CarDriver> mData) {
			super(mContext, mData);
		}

		/**
		 * Reuses convertView and finds its children through ViewHolder.get. A position past
		 * mData's size returns convertView without binding it.
		 */
		@Override
		public View getListItemView(final int position, View convertView,
									ViewGroup parent) {

			if (position < mData.size()) {
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.item_driver, null);
				}
				TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
				TextView tv_phone = ViewHolder.get(convertView, R.id.tv_phone);
				TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
				final RadioButton rdbtn_select = ViewHolder.get(convertView, R.id.rdbtn_select);

				// 将数据设置到item各个控件里
				final CarDriver driver = mData.get(position);
				// An empty name shows the generic label "司机".
				tv_name.setText(TextUtils.isEmpty(driver.getDriverName())?"司机":driver.getDriverName());
				tv_phone.setText(driver.getMobile());
				if (select_num== position) {
					rdbtn_select.setChecked(true);
				} else {
					rdbtn_select.setChecked(false);
				}
				tv_state.setText(MappingManager.getDriverStatus(driver.getDriverStatus()));
				// The state text comes from MappingManager for any status, but the label is
				// visible only for status 3.
				if (driver.getDriverStatus()  ==  3) {
					tv_state.setVisibility(View.VISIBLE);
				} else {
					tv_state.setVisibility(View.GONE);
				}
				// Listeners are set again on every bind so that a recycled row captures its
				// current position and driver.
				rdbtn_select.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selecting a certified driver redraws all rows so that only the row
						// matching select_num is checked; for any other driver the tap's check is
						// undone.
						if (driver.getDriverStatus() == 3) {
							select_num = position;
							driverdapter.notifyDataSetChanged();
						} else {
							rdbtn_select.setChecked(false);
							showToastLong("没有认证通过的不可选择");
						}
					}
				});

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtils.isFastClick()) {
							return;
						}
						// "status" tells the detail screen whether this driver's mobile number
						// matches a driver in local_list.
						boolean b = CarDriverManager.getDriverByPhone(local_list, driver.getMobile()) != null;
						Bundle bundle = new Bundle();
						bundle.putBoolean("status", b);
						bundle.putSerializable("driverobject", driver);
						bundle.putString("driverId", TextUtils.isEmpty(driver.getDriverId()) ? driver.getId() : driver.getDriverId());
						startActivity(DriverCarCardTabActivity.class, bundle);
					}
				});
			}
			return convertView;
		}
	}
}
