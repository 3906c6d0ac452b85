/*
 * Shows the user's income for the six months before the current one as a stacked bar chart, with
 * online-banking and oil-card amounts stacked in each bar. Data is requested each time the
 * fragment becomes visible: setUserVisibleHint calls onVisible, which sets isPrepared, and
 * lazyLoad then animates the chart and sends the request. QuarterRequestCallback passes a
 * successful payload to handlerMsg. handlerMsg parses a list, and setBarData uses
 * getSixMonthIncome to put it into a fixed list of six months with zeros for gaps. mChart is set
 * in initView, so the chart view must exist before the fragment is made visible.
 */
package cn.wl01.car.module.person.charts;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.http.ClientAPI;
import cn.wl01.car.common.http.ClientAPIAbstract;
import cn.wl01.car.common.http.request.QuarterChartRequest;
import cn.wl01.car.common.util.DeviceUtils;
import cn.wl01.car.common.util.GsonUtils;
import cn.wl01.car.entity.BaseResponse;
import cn.wl01.car.entity.IncomePieInfo;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.brimerio.ghy.vhc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: QuarterIncomeChart
 * @Description: 季度收入图
 */
public class QuarterIncomeChart extends BaseFragment {

    private Activity act;
    private BarChart mChart;
    private BarData mBarData;
    private List<IncomePieInfo> pieInfo;

    /**
     * Set in onVisible and never reset, so after the first time the fragment is shown, only
     * isVisible gates the request in lazyLoad.
     */
    private boolean isPrepared;
    private boolean isFirst;
    // 是否显示
    protected boolean isVisible;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fag_quarter_income_chart, null);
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

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        mChart.getAxisLeft().setDrawAxisLine(false);

        xAxis.setTextSize(12f);

        mChart.setDescription("");

        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawBarShadow(true);

        // 设置动画效果
        mChart.animateX(0);

        mChart.setNoDataText("没有更多数据...");
    }

    @Override
    public void initData() {
        pieInfo = new ArrayList<>();
    }

    /**
     * 获取网络数据
     *
     * @param id
     */
    private void getQuarterData(long id) {
        if (DeviceUtils.checkNetworkConnection(act) == 0) {
            showToastShort("网络信号不好,请稍后重试");
        } else {
            QuarterChartRequest req = new QuarterChartRequest(id);
            ClientAPI.requestAPIServer(act, req.getMap(), new QuarterRequestCallback());
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Builds one stacked bar per month; bar order is the oldest month to the newest.
     */
    private BarData setBarData(List<IncomePieInfo> list) {
        List<IncomePieInfo> sixMonthIncome = getSixMonthIncome(list);

        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<BarEntry> yValues = new ArrayList<>();

        int i = 0;
        for (IncomePieInfo info : sixMonthIncome) {
            // The month part is turned into an int, so "07" becomes the label 7 plus "月". Each
            // month contains a "-" because every entry matched or created in getSixMonthIncome
            // equals a yyyy-MM string.
            xValues.add(Integer.valueOf(info.getMonth().split("-")[1]) + "月");
            // Stack values are ordered cash first and oil second, matching the stack labels and
            // the two colours from getColors.
            yValues.add(new BarEntry(new float[] { info.getCashAmount(), info.getOilAmount() }, i++));
        }

        BarDataSet barDataSet = new BarDataSet(yValues, "收入类型");
        barDataSet.setColors(getColors());
        barDataSet.setStackLabels(new String[] {"网银收入", "油卡收入"});
        // An almost fully transparent black, so the bar shadow turned on in initUI barely shows.
        barDataSet.setBarShadowColor(Color.parseColor("#01000000"));

        ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();
        barDataSets.add(barDataSet);

        BarData barData = new BarData(xValues, barDataSets);
        return barData;
    }

    private int[] getColors() {
        // One colour for each stack segment, taken from the first two JOYFUL_COLORS.
        int stacksize = 2;
        int[] colors = new int[stacksize];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorTemplate.JOYFUL_COLORS[i];
        }
        return colors;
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

    protected void onVisible() {
        isPrepared = true;
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /**
     * Animates on every call, but requests data only when the fragment is both prepared and
     * visible. Because onVisible sets both flags first, each time the fragment is shown it
     * requests again.
     */
    protected void lazyLoad() {
        mChart.animateY(1800);
        if (isPrepared && isVisible) {
            long userId = myuser.getUserInfo().getUserId();
            getQuarterData(userId);
        }
    }

    /**
     * 处理网络返回的数据
     *
     * @param msg
     */
    private void handlerMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showToastShort("没有更多信息");
        } else {
            // The parsed list replaces any earlier one, so each response redraws the chart from
            // scratch.
            pieInfo = GsonUtils.fromJsonList(msg, IncomePieInfo.class);

            mBarData = setBarData(pieInfo);
            mChart.setData(mBarData);
            Legend mLegend = mChart.getLegend();
            mLegend.setFormSize(12f);
            mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            mLegend.setTextSize(12f);
        }
    }

    /**
     * 获取近6个月的收入数据,缺少的月份补0
     */
    private List<IncomePieInfo> getSixMonthIncome(List<IncomePieInfo> incomePieInfos) {
        List<IncomePieInfo> pieInfos = new ArrayList<>();
        Calendar can = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        List<String> months = new ArrayList<>();
        // j runs from 6 down to 1, so the list goes oldest first and leaves out the current month.
        // If the current month is 3, the keys cover months 9 to 12 of the previous year and 1 and
        // 2 of this one.
        for (int j = 6; j >= 1; j--) {
            can.setTime(new Date());
            // Calendar.add with a negative month rolls the year back when needed.
            can.add(Calendar.MONTH, -j);
            months.add(sdf.format(can.getTime()));
            can.clear();
        }

        for (String m : months) {
            IncomePieInfo pieInfo = null;
            // The first entry with exactly the same yyyy-MM string wins; later duplicates and
            // months outside the window are ignored.
            for (IncomePieInfo info : incomePieInfos) {
                if (m.equals(info.getMonth())) {
                    pieInfo = info;
                    break;
                }
            }

            // A month with no server entry gets a zero-valued entry, so the chart always has six
            // bars.
            if (pieInfo == null) {
                pieInfo = new IncomePieInfo();
                pieInfo.setMonth(m);
                pieInfo.setCashAmount((float) 0);
                pieInfo.setOilAmount((float) 0);
            }

            pieInfos.add(pieInfo);
        }

        return pieInfos;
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
        public void onSuccess(String response) {
            BaseResponse res = new BaseResponse(response);
            // The payload is handled only when the flag is set and the code is 200; any other
            // reply leaves the chart unchanged.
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
