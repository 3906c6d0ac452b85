/*
 * Embeds the same three-page order list as a fragment, with the title bar's back button hidden and
 * a search icon shown. A PagerTab strip drives a ViewPager whose pages live in the child fragment
 * manager. As the adapter creates each page, it stores the instance in fragment0 to fragment2, and
 * getFragment returns those stored instances. Page events arriving through the PagerTab listener
 * update status, which the search icon sends to ResearchOrderActivity. initData reads pager, so
 * initView must have run first.
 */
package com.brimerio.ghy.vhc.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.widget.PagerTab;
import com.brimerio.ghy.vhc.module.order.fragment.FailOrderFragment;
import com.brimerio.ghy.vhc.module.order.fragment.FinishOrderFragment;
import com.brimerio.ghy.vhc.module.order.fragment.RunOrderFragment;

public class OrderTranListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * These hold the latest instance the adapter created for each position and stay null until
     * that page is built.
     */
    private RunOrderFragment fragment0;
    private FinishOrderFragment fragment1;
    private FailOrderFragment fragment2;

    private TextView tv_title_bar_title;
    private ImageView tv_title_bar_cancel;
    private ImageView iv_search;
    private ViewPager pager;
    /**
     * Reset on every initView. While true, the next onPageSelected call only clears it and leaves
     * status unchanged.
     */
    private boolean isFirstCreate=true;
    /**
     * Page 0 maps to 1, page 1 to 2 and page 2 to 3. It starts at 1 for the first page.
     */
    private int status=1;

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_search:

                // Sends the current status code to the search screen, the same way the activity
                // version does.
                Intent intent = new Intent(act, ResearchOrderActivity.class);
                intent.putExtra("status", status);
                startActivity(intent);

                break;
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup parent) {
        // Resetting here means a recreated view also ignores its first page event.
        isFirstCreate=true;
        // This inflates the activity's layout, and all widgets are looked up on the inflated view
        // rather than on the host activity.
        View view                               =   inflater.inflate(R.layout.activity_order_tranlist, parent, false);
        tv_title_bar_title = (TextView) view.findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) view.findViewById(R.id.iv_title_bar_cancel);

        tv_title_bar_title.setText(getString(R.string.order_run_list));
        tv_title_bar_cancel.setOnClickListener(this);
        // The cancel button is registered but hidden, and onClick has no branch for its id.
        tv_title_bar_cancel.setVisibility(View.GONE);

        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(this);

        PagerTab tab                            =   (PagerTab) view.findViewById(R.id.tabs);
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setOffscreenPageLimit(3);

        // The child manager is used because the pages are nested inside this fragment.
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        tab.setViewPager(pager);
        // Page events are registered on the PagerTab rather than on the pager itself.
        tab.setOnPageChangeListener(this);
        return view;
    }

    @Override
    public void initData() {
        Bundle bundle = this.getActivity().getIntent().getExtras();
        // Extras with a non-empty "runorder" open page 1, and extras without it leave the page as
        // it is. Only a missing extras bundle forces page 0.
        if(bundle!=null){
            if(!TextUtils.isEmpty(bundle.getString("runorder"))){
                pager.setCurrentItem(1);
            }
        }else{
            pager.setCurrentItem(0);
        }

    }

    /**
     * Returns the stored instance for the position, which is null if that page was never built or
     * the position is outside 0 to 2.
     */
    public Fragment getFragment(int position) {
        BaseFragment fragment   =   null;
        switch (position) {
            case 0:
                fragment    =   fragment0;
                break;
            case 1:
                fragment    =   fragment1;
                break;
            case 2:
                fragment    =   fragment2;
                break;
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int currentPosition) {
        // Example: if the first event delivered is the move to page 1 made by initData, it is
        // swallowed and status stays 1.
        if(isFirstCreate){
            isFirstCreate=false;
            return;
        }
        switch (currentPosition){
            case 0:
                status=1;
                break;
            case 1:
                status=2;
                break;
            case 2:
                status=3;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The length of 3 sets the page count, and each title labels the page at the same index.
         */
        private String      tab_names[]   =   new String[] { "运作单", "完成单", "失败运单"};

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
                    // Each call overwrites the stored field, so once a page is destroyed and
                    // rebuilt, getFragment returns the new instance.
                    fragment0 =   new RunOrderFragment();
                    fragment    =   fragment0;
                    break;
                case 1:
                    fragment1 =   new FinishOrderFragment();
                    fragment    =   fragment1;
                    break;
                case 2:
                    fragment2 =   new FailOrderFragment();
                    fragment    =   fragment2;
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return tab_names.length;
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes all pages be rebuilt on notifyDataSetChanged, which
            // also refreshes the stored fields through getItem.
            return POSITION_NONE;
        }
    }
}
