/*
 * Shows a prompt asking the driver to set frequently run cities. The setting button opens
 * DriverCitySelectActivity and closes this screen, and cancel only closes it; taps that come too
 * fast are ignored.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

/**
 *  引导常跑城市设置
 *
 */
public class DriverCitySettingActivity extends BaseActivity {

    private TextView tv_cancel;
    private Button btn_setting;

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.btn_setting:
            // The prompt is finished after the selection screen starts, so going back from there
            // does not return to it.
            startActivity(DriverCitySelectActivity.class);
            iActManage.finishActivity(this);
            break;
        case R.id.tv_cancel:
            iActManage.finishActivity(this);
            break;
        }
    }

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

}
