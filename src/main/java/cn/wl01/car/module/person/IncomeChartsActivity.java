/*
 * Hosts a two-page pager with a monthly and a quarterly income chart fragment, under a title bar
 * whose cancel button closes the screen through iActManage. createActivity sets the layout and
 * then calls initUI and initData itself; initUI installs the PageAdapter, which hands out the
 * fragments from the fragments array.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.module.person.charts.MonthIncomChartFag;
import cn.wl01.car.module.person.charts.QuarterIncomeChart;

import com.brimerio.ghy.vhc.R;

public class IncomeChartsActivity extends BaseActivity {
    private TabWidget mTabWidget;
    private ViewPager mViewPager;
    private Button back;
    private TextView title;
    /**
     * Both fragments are created once with the activity and reused by the adapter; their order
     * fixes the page order, monthly first.
     */
    private Fragment[] fragments = {new MonthIncomChartFag(), new QuarterIncomeChart()};

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.incom_charts_act);
        initUI();
        initData();
    }

    @Override
    public void initUI() {
        back = (Button) findViewById(R.id.tv_title_bar_cancel);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title_bar_title);
        title.setText("数据统计");

        mTabWidget = (TabWidget) findViewById(R.id.tabWidget1);
        mViewPager = (ViewPager) findViewById(R.id.viewPager1);
        // Hides the tab strip's underline.
        mTabWidget.setStripEnabled(false);
        PagerAdapter adapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
    }

    /**
     * Empty: the screen needs no data beyond the fragments.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
        }
    }

    public class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Any index other than 0 or 1 returns null; getCount reports fragments.length, which
            // is 2, so the pager asks only for those.
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = fragments[i];
                    break;
                case 1:
                    fragment = fragments[i];
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
