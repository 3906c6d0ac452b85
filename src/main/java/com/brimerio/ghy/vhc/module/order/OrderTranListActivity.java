/*
 * Shows a three-page order list, with a segmented tab strip and a ViewPager kept in step so that
 * each page shows its own list fragment for running, finished or failed orders. Selecting a page
 * sets a status code (1, 2 or 3), and the search row passes that code to ResearchOrderActivity.
 * The search row is hidden on the third page. initData reads the pager, so it relies on initUI
 * having run first.
 */
package com.brimerio.ghy.vhc.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.module.order.fragment.FailOrderFragment;
import com.brimerio.ghy.vhc.module.order.fragment.FinishOrderFragment;
import com.brimerio.ghy.vhc.module.order.fragment.RunOrderFragment;

/**
 * 订单列表
 */

public class OrderTranListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView                tv_title_bar_title;
    private ImageView               tv_title_bar_cancel;
    private LinearLayout            ll_search;
    private ViewPager               pager;
    private SegmentTabLayout        tabLayout;
    /**
     * Set only in onPageSelected, where page 0 gives 1, page 1 gives 2 and page 2 gives 3. It
     * starts at 1 to match the first page, which is shown before any selection event.
     */
    private int                     status  =   1;
    /**
     * The tab strip and the adapter both read this array, so tab positions and page positions line
     * up, and its length of 3 sets the page count.
     */
    private String[]                tab_names=new String[]{"运作单","完成单","失败单"};

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick reports as too quick are dropped before any branch
        // runs.
        if(ClickUtils.isFastClick()) return;

        switch (v.getId()){
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            case R.id.ll_search:
                Intent intent = new Intent(this, ResearchOrderActivity.class);
                // Example: after a swipe to the second page, status is 2 and the search screen
                // receives 2.
                intent.putExtra("status", status);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_order_tranlist);
    }

    @Override
    public void initUI() {
        tabLayout           =   (SegmentTabLayout) findViewById(R.id.tabLayout);
        tv_title_bar_title  =   (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel =   (ImageView) findViewById(R.id.iv_title_bar_cancel);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);

        tv_title_bar_title.setText(getString(R.string.order_run_list));
        tv_title_bar_cancel.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.pager);
        // With three pages, at most two are ever off-screen, so a limit of 3 keeps every page
        // alive.
        pager.setOffscreenPageLimit(3);

        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Swipes reach onPageSelected, which moves the tab strip. The listener below moves the
        // pager when a tab is tapped.
        pager.addOnPageChangeListener(this);
        tabLayout.setTabData(tab_names);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pager.setCurrentItem(position);
            }
            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle=getIntent().getExtras();
        // A non-empty "runorder" extra opens the second page, which also sets status to 2 through
        // onPageSelected. With no extras or an empty value, the first page stays shown.
        if(bundle!=null&&!TextUtils.isEmpty(bundle.getString("runorder"))){
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int currentPosition) {
        tabLayout.setCurrentTab(currentPosition);

        switch (currentPosition){
            case 0:
                status = 1;
                ll_search.setVisibility(View.VISIBLE);
                break;
            case 1:
                status = 2;
                ll_search.setVisibility(View.VISIBLE);
                break;
            case 2:
                status = 3;
                // While the row is hidden it cannot be tapped, so status 3 is recorded here but
                // not sent from the search row.
                ll_search.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds a new fragment each time getItem is called, and the state adapter saves the state of
     * pages it destroys.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tab_names[position];
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment      =   null;

            switch (position) {
                case 0:
                    fragment    =   new RunOrderFragment();
                    break;
                case 1:
                    fragment    =   new FinishOrderFragment();
                    break;
                case 2:
                    fragment    =   new FailOrderFragment();
                    break;
            }
            // This is null for positions outside 0 to 2, but getCount limits positions to that
            // range.
            return fragment;
        }
        @Override
        public int getCount() {
            return tab_names.length;
        }

        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE makes every page be removed and rebuilt whenever notifyDataSetChanged
            // is called.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
