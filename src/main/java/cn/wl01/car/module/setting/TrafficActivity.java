/*
 * Shows a two-bar chart of this month's mobile-network traffic. initData first reads totals since
 * the first of the current month from NetTrafficDao into the float fields, scaling and rounding
 * them, and only then builds the BarGraph from those fields, so that order must hold. is_M carries
 * the chosen unit from the reading step to the chart.
 */
package cn.wl01.car.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.widget.holograph.Bar;
import cn.wl01.car.common.widget.holograph.BarGraph;
import cn.wl01.car.db.dao.NetTrafficDao;

import com.brimerio.ghy.vhc.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class TrafficActivity extends BaseActivity {

    private float app_mtraffic = 0;
    private float other_mtraffic = 0;
    boolean is_M = false;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_traffic);
    }

    @Override
    public void initUI() {

        findViewById(R.id.tv_title_bar_cancel).setOnClickListener(this);

        TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText(getResources().getString(R.string.traffic_title));
    }

    @Override
    public void initData() {

        getTrafficData();
        iniBarGraph();
    }

    /**
     * 获取流量数据
     */
    private void getTrafficData() {

        // Builds the start as the current year-month plus "-01 00:00:00", which is midnight on the
        // first of this month; null is passed as the end.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
        String startTime = sDateFormat.format(new Date()) + "-01 00:00:00";
        Map<String, Long> traffics = new NetTrafficDao(this).getTraffics(startTime, null);
        // Each Long is unboxed, so both keys must be in the map. The division by 1024 is integer
        // division on the long before the float cast, so fractions of a K are dropped.
        app_mtraffic = (float) (traffics.get("traffic_mobile") / (1024));//app
        other_mtraffic = (float) (traffics.get("traffic_total") / (1024));//other
        // Only the total decides the unit, and both values are scaled together so the bars stay
        // comparable. For example, a total of 3,145,728 gives 3072 here, which exceeds 1024, so it
        // becomes 3.0 with unit M.
        if (other_mtraffic > 1024) {
            app_mtraffic = (float) (app_mtraffic / (1024));
            other_mtraffic = (float) (other_mtraffic / (1024));

            is_M = true;
        }
        if (app_mtraffic <= 0) {
            app_mtraffic = 0;
        }
        if (other_mtraffic <= 0) {
            other_mtraffic = 0;
        }

        // Rounds half-up to one decimal, so 1.25 becomes 1.3. In K mode the values are already
        // whole numbers.
        BigDecimal bg = new BigDecimal(app_mtraffic);
        app_mtraffic = bg.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        BigDecimal bg1 = new BigDecimal(other_mtraffic);
        other_mtraffic = bg1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

        // The check runs after rounding, so values under 0.05 M also count as no traffic.
        if (app_mtraffic == 0 && other_mtraffic == 0) {

            showToastLong("暂时还没有产生移动网络流量");
        }
    }

    /**
     * 设置柱状图信息
     */
    private void iniBarGraph() {
        ArrayList<Bar> points = new ArrayList<>();
        Bar appBar = new Bar();
        appBar.setColor(getResources().getColor(R.color.green_82b848));
        appBar.setName(getResources().getString(R.string.app_name));
        appBar.setValue(app_mtraffic);

        Bar otherBar = new Bar();
        otherBar.setColor(getResources().getColor(R.color.orange_ee8603));
        otherBar.setName(getResources().getString(R.string.traffic_other_app));
        otherBar.setValue(other_mtraffic);

        points.add(appBar);
        points.add(otherBar);

        BarGraph graph = (BarGraph) findViewById(R.id.bargraph);
        assert graph != null;

        if (is_M) {
            graph.setUnit("M");
        } else {
            graph.setUnit("K");
        }

        graph.appendUnit(true);
        graph.setBars(points);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            default:
                break;

        }
    }
}
