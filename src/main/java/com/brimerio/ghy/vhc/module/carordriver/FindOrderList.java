/*
 * Shows the fragment_listview layout and nothing else; its UI setup, data loading and click
 * handling all do nothing.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.os.Bundle;
import android.view.View;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;

public class FindOrderList extends BaseActivity {


    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_listview);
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
