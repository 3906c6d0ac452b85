/*
 * Describes a screen with three parallel sections: all, wait and receipt. Each section has its own
 * text colour, click listener, money text and record count. The screen also exposes a ViewPager's
 * adapter, page-change listener and offscreen page limit, a way to start an Animation and a short
 * toast. The caller pairs the current page with the matching section.
 */
package com.brimerio.ghy.vhc.view;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

/**
 * @note 我的运费
 */
public interface IFreightView {
    /** 设置当前页 */
    public void setCurrentPage(int typePage);

    /** 设置文字颜色 */
    public void setAllTextColor(int id);

    /** 设置文字颜色 */
    public void setWaitTextColor(int id);

    /** 设置文字颜色 */
    public void setReceiptTextColor(int id);

    public void startAnimation(Animation animation);

    public void setAllOnClickListener(View.OnClickListener listener);

    public void setWaitOnClickListener(View.OnClickListener listener);

    public void setReceiptOnClickListener(View.OnClickListener listener);

    /**
     * The money and record-count setters take ready-formatted strings, so any number formatting
     * happens in the caller.
     */
    public void setAllMoney(String money);

    public void setWaitMoney(String money);

    public void setReceiptMoney(String money);

    public void showToastShort(String txt);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void setAdapter(FragmentPagerAdapter pagerAdapter);

    /**
     * Passed through as the pager's offscreen limit, that is, how many pages beside the current
     * one stay loaded.
     */
    public void setOffscreenPageLimit(int limit);

    public void setAllRecordsCount(String recordsCount);

    public void setWaitRecordsCount(String recordsCount);

    public void setReceiptRecordsCount(String recordsCount);
    
    
}
