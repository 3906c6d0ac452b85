/*
 * An empty activity: it sets no layout, builds no views, loads no data and ignores clicks.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;

import com.brimerio.ghy.vhc.base.BaseActivity;

public class DriverCurrentActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {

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
