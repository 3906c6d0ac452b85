/*
 * Shows the logged-in user's income for the current month as a pie chart split between oil-card
 * and online-banking amounts. initView inflates the layout, configures the chart in initUI and
 * then starts the request in initData. PieRequestCallback passes a successful payload to
 * handlerMsg, which turns the two amounts into fractions in a TreeMap; setData then turns that map
 * into chart data. The isFirst flag is shared: the first visibility call only clears it, later
 * ones replay the chart animation, and the loading dialog appears only if it is still true when
 * the request starts.
 */
package cn.wl01.car.module.person.charts;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.PieChartRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.IncomePieInfo;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * @ClassName: MonthIncomChartFag
 * @Description: 当月收入PieChartFragment
 */
public class MonthIncomChartFag extends BaseFragment {

    /**
     * Captured in onAttach and used as the context for the network check and the request, so both
     * need the fragment to be attached.
     */
    private Activity act;
    private PieChart mPieChart;
    private TextView tv_current_time;
    /**
     * Keys carry the amount in the label text, and the TreeMap orders slices by key, not by
     * insertion order.
     */
    private TreeMap<String, Float> data;
    private IncomePieInfo pieInfo;

    // 是否是第一次发送请求
    private boolean isFirst = true;
    // 是否显示
    protected boolean isVisible;

    /**
     * initUI has to run before initData so that mPieChart and the header text exist before any
     * response reaches handlerMsg.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fag_moth_income_chart, null);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);

        initUI(view);
        initData();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * The first call only clears isFirst; each later call replays the entry animation through
     * lazyLoad.
     */
    protected void onVisible() {
        if (isFirst == true) {
            isFirst = false;
        } else {
            lazyLoad();
        }
    }

    protected void onInvisible() {
    }

    /**
     * Only re-animates the existing data; no new request is made.
     */
    protected void lazyLoad() {
        mPieChart.animateY(1400);
    }

    /**
     * 初始化ui图表
     */
    public void initUI(View view) {

        tv_current_time.setText(getYearMonth());

        mPieChart = (PieChart) view.findViewById(R.id.chart);
        // Slice values are shown as shares of their sum, which PercentFormatter in setData labels
        // with a percent sign.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");

        mPieChart.setCenterText("车辆本月收入");
        mPieChart.setCenterTextSize(13f);

        mPieChart.setDrawHoleEnabled(true);

        mPieChart.setHoleColorTransparent(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setHoleRadius(50f);
        mPieChart.setTransparentCircleRadius(50f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);

        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setRotationEnabled(false);

        // Plays a 1400 ms vertical entry animation.
        mPieChart.animateY(1400);
        mPieChart.setUsePercentValues(true);
        mPieChart.setNoDataText("没有更多数据...");
    }

    @Override
    public void initData() {
        data = new TreeMap<>();
        pieInfo = new IncomePieInfo();
        // The user id comes from the inherited myuser field, so a user must be logged in before
        // the view is built.
        long userId = myuser.getUserInfo().getUserId();
        getPieData(userId);
    }

    @Override
    public void onClick(View v) {
    }

    public void setData(TreeMap<String, Float> data) {

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();

        int i = 0;
        // The index i pairs each value with the label at the same position in xVals.
        for (Iterator<Map.Entry<String, Float>> itr = data.entrySet().iterator(); itr.hasNext(); ) {
            Map.Entry<String, Float> entry = itr.next();
            String key = entry.getKey();
            float value = entry.getValue();
            xVals.add(key);
            yVals1.add(new Entry(value, i++));
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "收入类型");
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(10f);

        //设置颜色列表
        ArrayList<Integer> colors = new ArrayList<>();
        // Slices take colours in list order, so the first two slices always get the first two
        // JOYFUL_COLORS.
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        //给数据源绑定字符串和数字
        PieData pieData = new PieData(xVals, dataSet);

        //设置显示小文字的样式
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(13f);
        pieData.setValueTextColor(Color.BLACK);
        mPieChart.setData(pieData);

        //清除选中高亮
        mPieChart.highlightValues(null);
        // Clears any selected slice, then redraws with the new data.
        mPieChart.invalidate();
    }

    /**
     * 获取后台数据并转化为实体类
     */
    private void getPieData(long id) {
        // A result of 0 means no connection, so only a toast is shown and no request is sent.
        if (DeviceUtils.checkNetworkConnection(act) == 0) {
            showToastShort("当前网络较差,请稍后重试");
        } else {
            PieChartRequest req = new PieChartRequest(id);
            ClientAPI.requestAPIServer(act, req.getMap(), new PieRequestCallback());
        }

    }

    /**
     * 处理获取到的msg
     *
     * @param msg msg
     */
    private void handlerMsg(String msg) {
        // On an empty payload the chart keeps showing its no-data text.
        if (TextUtils.isEmpty(msg)) {
            showToastShort("没有更多信息");
        } else {
            pieInfo = GsonUtils.fromJson(msg, IncomePieInfo.class);
            // 计算百分比
            if (pieInfo.getCashAmount() + pieInfo.getOilAmount() == 0) {
                // Leaving when both amounts are zero avoids dividing by zero, so the chart stays
                // empty.
                return;
            }
            // For example, oil 300 and cash 100 give 300/400 = 0.75 under the key "油卡:300.0" and
            // 0.25 for online banking.
            data.put("油卡:" + pieInfo.getOilAmount(), pieInfo.getOilAmount() / (pieInfo.getCashAmount() + pieInfo.getOilAmount()));
            data.put("网银:" + pieInfo.getCashAmount(), pieInfo.getCashAmount() / (pieInfo.getCashAmount() + pieInfo.getOilAmount()));

            setData(data);

            // The legend is styled after setData so that it applies to the chart that now holds
            // data.
            Legend mLegend = mPieChart.getLegend();
            mLegend.setFormSize(12f);
            mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            mLegend.setTextSize(12f);
        }
    }

    private String getYearMonth() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH counts from 0, so the +1 turns a zero-based 2 into month 3.
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        String str = mYear + "年" + mMonth + "月份车辆收入";
        return str;
    }


    class PieRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            // The dialog is shown only when isFirst is still true, and onFinish hides it once the
            // request ends.
            if (isFirst) {
                isFirst = false;
                popDialog.show(getActivity());
            }
        }

        @Override
        public void onSuccess(String response) {
            // The payload is handled only when the flag is set and the code is 200; any other
            // reply is dropped without a message.
            BaseResponse res = new BaseResponse(response);
            if (res.getFlag()) {
                if (res.getCode() == 200) {
                    handlerMsg(res.getData());
                }
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            showToastShort("当前网络信号较差");
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }
    }

}
