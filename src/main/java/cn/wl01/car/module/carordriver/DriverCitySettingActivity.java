/*
 * Shows a prompt screen with two actions. Cancel finishes it, and the setting button opens
 * DriverCitySelectActivity and then finishes this screen, so going back from the picker does not
 * return here. The screen loads no data.
 */
package cn.wl01.car.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;

import com.brimerio.ghy.vhc.R;

public class DriverCitySettingActivity extends BaseActivity {

	private TextView tv_cancel;
	private Button btn_setting;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_city_setting);
	}

	@Override
	public void initUI() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		btn_setting = (Button) findViewById(R.id.btn_setting);
		tv_cancel.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			iActManage.finishActivity(this);
			break;
		case R.id.btn_setting:
			startActivity(DriverCitySelectActivity.class);
			iActManage.finishActivity(this);
			break;

		default:
			break;
		}
	}
}
