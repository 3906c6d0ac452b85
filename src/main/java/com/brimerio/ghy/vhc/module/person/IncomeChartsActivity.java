/*
 * Shows two income chart fragments, monthly and quarterly, in a swipeable ViewPager.
 * createActivity sets the layout and calls initUI and initData itself. initUI wires the back
 * button and title and attaches a PageAdapter that serves the fragments array by position.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.module.person.charts.MonthIncomChartFag;
import com.brimerio.ghy.vhc.module.person.charts.QuarterIncomeChart;

/**
 * 收入统计
 */
public class IncomeChartsActivity extends BaseActivity {
    /**
     * Both fragments are created once with the activity and returned by position; the page count
     * follows this array's length.
     */
    private Fragment[] fragments = {new MonthIncomChartFag(), new QuarterIncomeChart()};

    private TabWidget mTabWidget;
    private ViewPager mViewPager;
    private ImageView back;
    private TextView title;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.incom_charts_act);
        initUI();
        initData();
    }

    @Override
    public void initUI() {
        back = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title_bar_title);
        title.setText("数据统计");

        mTabWidget = (TabWidget) findViewById(R.id.tabWidget1);
        mViewPager = (ViewPager) findViewById(R.id.viewPager1);

        // Turns off the tab strip drawn under the tabs.
        mTabWidget.setStripEnabled(false);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
                // Closes this screen through iActManage rather than calling finish() directly.
                iActManage.finishActivity(this);
                break;

        }
    }

    @Override
    public void initData() {
    }

    public class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Case 0 falls through to case 1, so positions 0 and 1 both index the array. Any other
            // position returns null, but getCount returns 2, so the pager never asks for one.
            switch (position) {

                case 0:

                case 1:
                    return fragments[position];

                default:
                    return null;

            }

        }

        @Override
        public int getCount() {
            return fragments.length;
        }

    }

}
