/*
 * An activity with every hook left empty: it sets no layout, loads nothing and ignores clicks.
 */
package cn.wl01.car.module.carordriver;

import android.os.Bundle;
import android.view.View;

import cn.wl01.car.base.BaseActivity;

public class DriverCurrentActivity extends BaseActivity{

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
