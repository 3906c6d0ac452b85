/*
 * Shows this month's mobile data use as a two-bar graph. initData first reads the totals since the
 * first day of the month from NetTrafficDao into the two float fields and is_M, then builds the
 * graph from them. The read must come first, or the bars would show 0 in unit K.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.holograph.Bar;
import com.brimerio.ghy.vhc.common.widget.holograph.BarGraph;
import com.brimerio.ghy.vhc.db.dao.NetTrafficDao;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 流量统计
 */

public class TrafficActivity extends BaseActivity {

	/**
	 * Holds the "traffic_mobile" value after scaling and rounding. The bar labelled with the app's
	 * own name shows it.
	 */
	private float app_mtraffic = 0;
	private float other_mtraffic = 0;

	/**
	 * Set when the "traffic_total" value exceeds 1024 after the first division, and it picks the
	 * graph unit.
	 */
	boolean is_M = false;

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_traffic);
	}

	@Override
	public void initUI() {
		findViewById(R.id.iv_title_bar_cancel).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title_bar_title)).setText(getResources().getString(R.string.traffic_title));
	}

	@Override
	public void initData() {
		getTrafficData();
		iniBarGraph();
	}

	/**
	 * 获取当月网络流量数据
	 */
	private void getTrafficData() {
		// Formatting with yyyy-MM and appending "-01 00:00:00" gives midnight on the first of the
		// current month as the lower bound. Null is passed as the upper bound.
		String current_time = new SimpleDateFormat("yyyy-MM").format(new Date()) + "-01 00:00:00";
		// 数据库操作功能类
		NetTrafficDao netUseDao = new NetTrafficDao(this);
		// 获取本月以来的流量统计
		Map<String, Long> traffic = netUseDao.getTraffics(current_time, null);
		// 手机APP使用的流量
		app_mtraffic = traffic.get("traffic_mobile") / 1024;
		// 手机上其他APP使用的流量
		other_mtraffic = traffic.get("traffic_total") / 1024;
		// Only the total decides the scale, and both values are divided again so they share one
		// unit. A total of 2,097,152 gives 2048 after the first division, then 2.0 with unit M.
		if (other_mtraffic > 1024) {
			app_mtraffic /= 1024;
			other_mtraffic /= 1024;
			is_M = true;
		}
		if (app_mtraffic <= 0){
			app_mtraffic = 0;
		}
		if (other_mtraffic <= 0){
			other_mtraffic = 0;
		}
		// Both values are rounded half-up to one decimal place, so for example 3.25 becomes 3.3.
		app_mtraffic = new BigDecimal(app_mtraffic).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		other_mtraffic = new BigDecimal(other_mtraffic).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		// This is checked after rounding, so values under 0.05 count as zero here.
		if (app_mtraffic == 0 && other_mtraffic == 0){
			showToastLong("暂时还没有产生移动网络流量");
		}
	}

	/**
	 * 初始化柱状图
	 */
	private void iniBarGraph() {
		ArrayList<Bar> points = new ArrayList<Bar>();
		Bar d1 = new Bar();
		d1.setColor(getResources().getColor(R.color.green_82b848));
		d1.setName(getResources().getString(R.string.app_name));
		d1.setValue(app_mtraffic);
		Bar d2 = new Bar();
		d2.setColor(getResources().getColor(R.color.orange_ee8603));
		d2.setName(getResources().getString(R.string.traffic_other_app));
		d2.setValue(other_mtraffic);
		points.add(d1);
		points.add(d2);
		BarGraph g = (BarGraph)findViewById(R.id.bargraph);
		// The unit comes from is_M, which getTrafficData must have set first.
		if (is_M){
			g.setUnit("M");
		}else {
			g.setUnit("K");
		}
		g.appendUnit(true);
		g.setBars(points);
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_title_bar_cancel:
				iActManage.finishActivity(this);
				break;
		}
	}
}
