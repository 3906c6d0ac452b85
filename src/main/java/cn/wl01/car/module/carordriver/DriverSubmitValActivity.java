/*
 * Inflates activity_driver_submit in createActivity; initUI, initData and onClick have empty
 * bodies, so the screen binds no views and handles no clicks.
 */
package cn.wl01.car.module.carordriver;

import android.os.Bundle;
import android.view.View;

import cn.wl01.car.base.BaseActivity;

import com.brimerio.ghy.vhc.R;

public class DriverSubmitValActivity extends BaseActivity {

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_submit);
	}

	@Override
	public void initUI() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
	}

}
