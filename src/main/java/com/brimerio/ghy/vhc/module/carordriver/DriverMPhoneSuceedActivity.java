/*
 * Confirms that a driver's phone number was changed and leads back to the driver's card tabs. The
 * driver arrives serialized under "driverobject". Both the finish and the back buttons close the
 * research and tab screens and this one, then open a fresh DriverCarCardTabActivity with the
 * driver and its id.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.CarDriver;

/**
 * 更改司机手机成功界面
 */
public class DriverMPhoneSuceedActivity extends BaseActivity {

    private ImageView bn_back;
    private Button btn_finish;

    /**
     * Stays an empty driver when the intent carries no extras.
     */
    private CarDriver driver = new CarDriver();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_owner_phone_suceed);
    }

    @Override
    public void initUI() {
        bn_back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("修改司机手机");
        btn_finish.setOnClickListener(this);
        bn_back.setOnClickListener(this);

    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            driver = (CarDriver) bundle.getSerializable("driverobject");
        }
    }

    @Override
    public void onClick(View v) {

        if (ClickUtils.isFastClick()) {
            return;
        }

        // The bundle is built before the switch, so both buttons pass the same driver and
        // driverId.
        Bundle bundle = new Bundle();
        bundle.putSerializable("driverobject", driver);
        bundle.putString("driverId", driver.getDriverId());

        switch (v.getId()) {
        case R.id.btn_finish:
            iActManage.finishActivity(DriverResearchActivity.class);
            iActManage.finishActivity(DriverCarCardTabActivity.class);
            iActManage.finishActivity(this);
            // Only the finish button adds status true; the back button leaves it unset.
            bundle.putBoolean("status", true);
            startActivity(DriverCarCardTabActivity.class, bundle);
            break;
        case R.id.iv_title_bar_cancel:
            iActManage.finishActivity(DriverResearchActivity.class);
            iActManage.finishActivity(DriverCarCardTabActivity.class);
            iActManage.finishActivity(this);
            startActivity(DriverCarCardTabActivity.class, bundle);
            break;
        default:
            break;
        }
    }

}
