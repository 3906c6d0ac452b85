/*
 * Shows the driver passed in the intent as "driverobject": the name followed by its mapped status,
 * with the mobile number below. When the "status" extra is true, the mobile row becomes clickable
 * and opens DriverMPhoneValActivity with the same driver and type 2.
 */
package com.brimerio.ghy.vhc.module.carordriver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.engine.MappingManager;
import com.brimerio.ghy.vhc.entity.CarDriver;
import com.brimerio.ghy.vhc.module.carordriver.DriverMPhoneValActivity;

public class DriverCarMsgFragment extends BaseFragment {

	private TextView tv_drivername;		// 姓名
	private TextView tv_mod_moblie;		// 手机号

	private CarDriver driver;	// 传过来的司机信息
	private boolean is_local;			// 是否可以点击
	
	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.layout_drive_moblie) {
			Bundle b = new Bundle();
			b.putSerializable("driverobject", driver);
			b.putInt("type", 2);
			startActivity(DriverMPhoneValActivity.class, b);
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(R.layout.fragment_driver_carmsg, container, false);
		tv_drivername = (TextView) v.findViewById(R.id.tv_drivername);
		tv_mod_moblie = (TextView) v.findViewById(R.id.tv_mod_moblie);
		// Must run after both TextViews are found and before the is_local check, because it fills
		// those views and sets the flag.
		doIntenrt();
		if (is_local) {
			v.findViewById(R.id.tv_mod).setVisibility(View.VISIBLE);
			v.findViewById(R.id.layout_drive_moblie).setOnClickListener(this);
		}
		return v;
	}
	
	private void doIntenrt() {
		Bundle b = act.getIntent().getExtras();
		if(b != null){
			driver = (CarDriver) b.getSerializable("driverobject");
			is_local = b.getBoolean("status", false);
		}
		// A tab separates the name from the bracketed status text.
		tv_drivername.setText(driver.getDriverName() + "\t(" + MappingManager.getDriverStatus(driver.getDriverStatus()) + ")");
		tv_mod_moblie.setText(driver.getMobile());
	}

	@Override
	public void initData() {
	}


}
