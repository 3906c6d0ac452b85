/*
 * Shows the driver verification layout and nothing more: createActivity sets the content view,
 * while the click handler, initUI and initData give the views no behavior.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;

/**
 * 地址:DriverSubmitValActivity.java</br>
 * 描述: 司机验证界面</br>
 **/
public class DriverSubmitValActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_submit);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initUI() {

    }

    @Override
    public void initData() {

    }
}
