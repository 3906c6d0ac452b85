/*
 * Draws the last six months of income as a grouped bar chart, with a net-bank bar and an oil-card
 * bar for each month. initUI styles the chart and its axes once, when the view is created. Data is
 * loaded lazily: each visible hint goes through onVisible and lazyLoad, which animate the chart
 * and request data for the user. The response callback calls handlerMsg, which calls setBarData.
 * setBarData pads the server list to exactly six months with getSixMonthIncome, then builds the
 * two datasets and the month labels. df is shared by the Y-axis formatter and the bar value
 * formatter.
 */
package com.brimerio.ghy.vhc.module.person.charts;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.QuarterChartRequest;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.IncomePieInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 最近六个月收入(季度收入)
 */
public class QuarterIncomeChart extends BaseFragment{

    /**
     * Holds the most recent user-visible hint, and lazyLoad checks it before requesting data.
     */
    protected boolean isVisible;
    private Activity act;
    private BarChart mChart;
    private BarData mBarData;
    private List<IncomePieInfo> pieInfo;
    /** 是否显示loading */
    private boolean isFirst;
    private DecimalFormat df;
    /**View是否初始化完成*/
    private boolean isPrepared;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fag_quarter_income_chart,null);
        initUI(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }

    private void initUI(View view) {
        mChart = (BarChart) view.findViewById(R.id.mChart);
        mChart.getDescription().setEnabled(false);
        XAxis xAxis = mChart.getXAxis();
        //设置x轴底部位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴的网格是否显示
        xAxis.setDrawGridLines(false);
        //设置X轴上的刻度文本
        xAxis.setTextColor(Color.WHITE);
        mChart.getAxisLeft().setDrawAxisLine(false);
        //设置X轴上的刻度文本的大小
        xAxis.setTextSize(12f);
        xAxis.setGridColor(Color.WHITE);
        //绘制X轴坐标轴本身
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setCenterAxisLabels(true);
        //设置Y轴和Y轴的网格是否显示
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        //设置Y轴上的刻度文本
        axisLeft.setDrawLabels(true);
        //设置Y轴坐标轴本身
        axisLeft.setDrawAxisLine(true);
        //设置Y轴上刻度文本和网格线的颜色
        axisLeft.setTextColor(Color.WHITE);
        axisLeft.setGridColor(Color.WHITE);
        //绘制Y轴坐标轴本身的颜色
        axisLeft.setAxisLineColor(Color.WHITE);
        //设置柱高最小值
        axisLeft.setAxisMinimum(0);
        mChart.getAxisRight().setEnabled(false);

        // df must exist before the chart draws, because both formatters read it every time they
        // format a value.
        df = new DecimalFormat("#0.00");
        yFormatter(axisLeft);  //设置Y轴上的刻度文本格式

        mChart.setDrawGridBackground(false);
        //绘制背景阴影效果
        mChart.setDrawBarShadow(true);
        mChart.animateX(0);
        mChart.setNoDataText("没有更多数据...");
        mChart.setDoubleTapToZoomEnabled(false);    //关闭双击缩放
    }

    /**
     * 设置y轴上的刻度文本
     */
    private void yFormatter(YAxis axisLeft) {
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values below 1 keep two decimals and larger values are rounded: 0.5 gives
                // "0.50元" and 1234.6 gives "1235元".
                if (value < 1)
                    return df.format(value) + "元";
                return Math.round(value) + "元";
            }
        });
    }

    @Override
    public void initData() {
        // Only creates an empty list here. The request itself is sent from lazyLoad when the page
        // becomes visible.
        pieInfo = new ArrayList<>();
    }

    private void getQuarterData(long userId) {
        if (DeviceUtils.checkNetworkConnection(act) == 0) {
            showToastShort("网络信号不好,请稍后重试");
            return;
        }
        QuarterChartRequest request = new QuarterChartRequest(userId);
        ClientAPI.requestAPIServer(act, request.getMap(), new QuarterRequestCallback());
    }

    class QuarterRequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {

        @Override
        public void onStart() {
            if (isFirst) {
                isFirst = false;
                popDialog.show(getActivity());
            }
        }

        @Override
        public void onFinish() {
            popDialog.hide();
        }

        @Override
        public void onSuccess(String content) {
            final BaseResponse response = new BaseResponse(content);
            // The data is used only when both the flag and code 200 are set. Any other response is
            // dropped with no toast, and the chart keeps its previous data.
            if (response.getFlag() && response.getCode() == 200) {
                handlerMsg(response.getData());
            }
        }

        @Override
        public void onFailure(int errorCode, String erroStr) {
            showToastShort("当前网络信号较差");
        }
    }

    private void handlerMsg(String data) {
        if (TextUtils.isEmpty(data)) {
            showToastShort("没有更多信息");
            // An empty list still produces six zero-valued groups, because getSixMonthIncome fills
            // every missing month.
            pieInfo = new ArrayList<>();
            mChart.getAxisRight().setAxisMaximum(5000);
        } else {
            pieInfo = GsonUtils.fromJsonList(data, IncomePieInfo.class);
        }
        // The new data is built before the chart is cleared. The legend is styled between clearing
        // the chart and calling setData(mBarData), which refreshes the chart with the new sets.
        mBarData = setBarData(pieInfo);
        mChart.setData(null);
        Legend mLegend = mChart.getLegend();
        mLegend.setFormSize(12f);
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mLegend.setTextSize(12f);
        mLegend.setTextColor(Color.WHITE);
        mChart.setData(mBarData);
    }

    private BarData setBarData(List<IncomePieInfo> pieInfo) {
        BarData mBarData = new BarData();
        //获取最近六个月数据
        List<IncomePieInfo> quarterList = getSixMonthIncome(pieInfo);
        float groupSpace = 0.1f; //间隔
        float barWidth = 0.405f; //一个柱形的宽度
        float barSpace = 0.045f; //柱形之间的间隔
        //X轴标签
        List<String> xValues = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();
        //x轴对应的群组数量，设置为6
        int groupCount = 6;
        //设置x轴最近六个月月份
        for (int i = 1; i < groupCount + 1; i++) {
            String month = quarterList.get(i-1).getMonth();
            // Month keys look like "yyyy-MM", and Integer.valueOf drops the leading zero, so a key
            // ending in "-03" becomes "3月".
            xValues.add(Integer.valueOf(month.split("-")[1]) + "月");
        }
        // Bar x values are the positions 0 to 5. yVals holds cash amounts and yVals2 holds oil
        // amounts, in the same month order as xValues.
        for (int i = 0; i < quarterList.size(); i++) {
            yVals.add(new BarEntry(i, quarterList.get(i).getCashAmount()));
            yVals2.add(new BarEntry(i, quarterList.get(i).getOilAmount()));
        }
        //初始化y轴上的群组设置参数
        int mNetbankColor = ContextCompat.getColor(getActivity(),R.color.netbank_color);
        BarDataSet set1 = new BarDataSet(yVals, "网银收入");
        set1.setBarShadowColor(Color.parseColor("#01000000"));
        set1.setColor(mNetbankColor);
        set1.setValueTextColor(mNetbankColor);
        set1.setValueTextSize(10f);
        mBarData.addDataSet(set1);

        int mOilColor = ContextCompat.getColor(getActivity(), R.color.oil_color);
        BarDataSet set2 = new BarDataSet(yVals2, "油卡收入");
        set2.setBarShadowColor(Color.parseColor("#01000000"));
        set2.setColor(mOilColor);
        set2.setValueTextColor(mOilColor);
        set2.setValueTextSize(10f);
        mBarData.addDataSet(set2);

        //设置柱宽并分组排列
        mBarData.setBarWidth(barWidth);
        // Each group spans 2×(0.405+0.045)+0.1 = 1.0 x units. Grouping from 0 therefore puts month
        // i in the range [i, i+1], which matches the axis range 0 to 6 and the centred labels.
        mBarData.groupBars(0, groupSpace, barSpace);

        XAxis xAxis = mChart.getXAxis();
        // With six months this asks for 5 labels, and the false argument leaves the label count
        // unforced.
        xAxis.setLabelCount(xValues.size() - 1,false);
        xAxis.setValueFormatter(new StringAxisValueFormatter(xValues));
        xAxis.setAxisMaximum(xValues.size());
        xAxis.setAxisMinimum(0);

        mBarData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Whole numbers are shown without decimals, and zero bars get an empty label. For
                // example, 250.0 gives "250", 0 gives "", and 12.5 gives "12.50".
                int newVlue = (int)value;
                if(0 == value - newVlue){
                    if(value == 0.0f)
                        return "";
                    return newVlue + "";
                }
                return df.format(value);
            }
        });

        return mBarData;
    }

    /**
     * Returns the net-bank and oil colors from resources, in that order, which is the same order
     * as the two datasets.
     */
    private int[] getColors() {
        int[] colors = new int[2];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorTemplate.JOYFUL_COLORS[i];
        }
        return new int[]{ContextCompat.getColor(getContext(),R.color.netbank_color),ContextCompat.getColor(getContext(),R.color.oil_color)};
    }

    /**
     * 自定义x轴显示数据类型
     *
     */
    private class StringAxisValueFormatter implements IAxisValueFormatter {

        /**
         * Month labels in group order, with index i matching the group that starts at x = i.
         */
        private List<String> xValues;

        public StringAxisValueFormatter(List<String> xValues) {
            this.xValues = xValues;
        }

        @Override
        public String getFormattedValue(float v1, AxisBase axisBase) {
            try {
                // Centred labels can be requested at fractional positions. The cast truncates
                // them, so 2.5 selects index 2, and positions outside 0 to 5 give an empty label.
                if(v1 < 0 || v1 > xValues.size()-1){
                    return "";
                }
                return xValues.get((int) v1);
            } catch (Exception e) {
                return "";
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }
    protected void onVisible() {
        // isPrepared becomes true on every visible hint, so in practice the guard in lazyLoad
        // depends only on isVisible.
        isPrepared = true;
        lazyLoad();
    }

    protected void lazyLoad() {
        // The animation runs even when the guard returns early, including when the page is hidden,
        // but only once initView has set mChart.
        if (mChart != null) {
            mChart.animateY(1800);  //柱形显示动画
        }
        if(!isPrepared || !isVisible){
            return;
        }
        // A new request is sent each time the page becomes visible, not just the first time.
        getQuarterData(myuser.getUserInfo().getUserId());
    }

    protected void onInvisible() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取最近六个月的收入和油卡
     */
    private List<IncomePieInfo> getSixMonthIncome(List<IncomePieInfo> yearQuarterHistoryList) {
        // Builds six "yyyy-MM" keys, from six months back up to the previous month, so the current
        // month is not included. Each key then gets the first server item whose month matches
        // exactly, or a zero-valued placeholder if none matches.
        List<IncomePieInfo> quarterIncomeList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        List<String> currentList = new ArrayList<>();
        for (int i = 6; i >= 1; i--) {
            // The calendar is reset to now on every pass, because clear() at the end of the loop
            // wipes it, and each offset i is measured from today.
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, -i);
            String time = formatter.format(calendar.getTime());
            currentList.add(time);
            calendar.clear();
        }
        for (String currentItem : currentList) {
            IncomePieInfo item = null;
            for (IncomePieInfo quarterItem : yearQuarterHistoryList) {
                // If the server sends the same month more than once, the first matching item wins
                // and the rest are ignored.
                if(currentItem.equals(quarterItem.getMonth())){
                    item = quarterItem;
                    break;
                }
            }
            if(null == item){
                item = new IncomePieInfo();
                item.setMonth(currentItem);
                item.setCashAmount(0.0f);
                item.setOilAmount(0.0f);
            }
            quarterIncomeList.add(item);
        }
        return quarterIncomeList;
    }
}
