/*
 * Shows the finish screen after a driver's phone number is changed, then returns to the driver's
 * card tabs. The driver comes from the intent extra driverobject; without extras, an empty
 * CarDriver is kept. Both buttons act the same way: they close DriverReseachActivity,
 * DriverCarCardTabActivity and this screen, then open a new DriverCarCardTabActivity carrying the
 * driver and its id.
 */
package cn.wl01.car.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.entity.CarDriver;

import com.brimerio.ghy.vhc.R;

public class DriverMPhoneSuceedActivity extends BaseActivity {
	private Button bn_back;
	private Button btn_finish;
	private CarDriver driver = new CarDriver();

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_owner_phone_suceed);
	}

	@Override
	public void initUI() {
		bn_back = (Button) findViewById(R.id.tv_title_bar_cancel);
		btn_finish=(Button)findViewById(R.id.btn_finish);
		TextView title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		title_bar_title.setText("修改司机手机");
		btn_finish.setOnClickListener(this);
		bn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Bundle bdata = getIntent().getExtras();
		if (bdata != null) {
			driver = (CarDriver) bdata.getSerializable("driverobject");
		}
	}

	@Override
	public void onClick(View view) {
		// The bundle is built before the switch, so it is filled on every click, including clicks
		// the switch ignores.
		Bundle bundle = new Bundle();
		bundle.putSerializable("driverobject", driver);
		bundle.putString("driverId", driver.getDriverId());
		switch (view.getId()) {
		case R.id.btn_finish://完成
			iActManage.finishActivity(DriverReseachActivity.class);
			iActManage.finishActivity(DriverCarCardTabActivity.class);
			iActManage.finishActivity(this);
			startActivity(DriverCarCardTabActivity.class,bundle);
			break;
		case R.id.tv_title_bar_cancel://返回
			iActManage.finishActivity(DriverReseachActivity.class);
			iActManage.finishActivity(DriverCarCardTabActivity.class);
			iActManage.finishActivity(this);
			startActivity(DriverCarCardTabActivity.class,bundle);
			break;
		default:
			break;
		}
	}
	
}
