/*
 * Shows the freight money overview as a passive view driven by FreightPresenter. initData builds
 * the presenter with this activity and calls init, and each onStart asks it to load the money info
 * for myuser. Every setter of IFreightView forwards a value straight to one view. The pager
 * adapter, the page and click listeners, the text colors, the animation and the displayed amounts
 * and counts all come from the presenter. The activity itself holds no data. initUI must run
 * before these setters and before initData, since they all use the views it finds.
 */
package com.brimerio.ghy.vhc.module.person;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.presenter.IFreightPresenter;
import com.brimerio.ghy.vhc.presenter.impl.FreightPresenter;
import com.brimerio.ghy.vhc.view.IFreightView;

/**
 * 运费管理
 */
public class FreightActivity extends BaseActivity implements IFreightView {

    /**
     * Null until initData creates it; onStart calls it, so initData must run before the first
     * onStart.
     */
    private IFreightPresenter freightPresenter = null;
    private ViewPager mViewPager;
    private TextView tv_title_bar_title;
    private Button bt_cancel;

    private TextView tv_receipt;
    private TextView tv_wait;
    private TextView tv_all_record;
    private TextView tv_all_money;
    private TextView tv_receipt_money;
    private TextView tv_wait_money;
    private ImageView img;


    /**
     * Left empty because the clickable record labels get their listeners from the presenter
     * through the set...OnClickListener methods.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * 设置Activity的Layout显示文件
     *
     * @param savedInstanceState
     */
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_pay);
    }

    @Override
    public void initUI() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);

        // The title bar's cancel control is found and hidden, so this screen offers no back button
        // of its own.
        bt_cancel = (Button) findViewById(R.id.iv_title_bar_cancel);
        bt_cancel.setVisibility(View.GONE);

        tv_receipt = (TextView) findViewById(R.id.tv_receipt);
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        // The "all records" label is bound to the tv_all view.
        tv_all_record = (TextView) findViewById(R.id.tv_all);

        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_receipt_money = (TextView) findViewById(R.id.tv_receipt_money);
        tv_wait_money = (TextView) findViewById(R.id.tv_wait_money);
        img = (ImageView) findViewById(R.id.img);

    }

    @Override
    public void initData() {
        tv_title_bar_title.setText(getResources().getString(R.string.my_money_package));
        // The presenter gets this activity as its view and is initialised straight away, before
        // onStart requests any data.
        freightPresenter = new FreightPresenter(this);
        freightPresenter.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取金额信息
        freightPresenter.getFreightMoneyInfo(myuser, this);
    }

    /**
     * 显示总的金额
     *
     * @param allMoney
     */
    @Override
    public void setAllMoney(String allMoney) {
        tv_all_money.setText(allMoney);
    }

    /**
     * 显示收款金额
     *
     * @param receiptMoney
     */
    @Override
    public void setReceiptMoney(String receiptMoney) {
        tv_receipt_money.setText(receiptMoney);
    }

    /**
     * 显示待收款金额
     *
     * @param waitMoney
     */
    @Override
    public void setWaitMoney(String waitMoney) {
        tv_wait_money.setText(waitMoney);
    }

    /**
     * 显示总的记录数
     *
     * @param allRecordsCount
     */
    @Override
    public void setAllRecordsCount(String allRecordsCount) {
        tv_all_record.setText(allRecordsCount);
    }


    /**
     * 显示收款记录数
     *
     * @param receiptCount
     */
    @Override
    public void setReceiptRecordsCount(String receiptCount) {
        tv_receipt.setText(receiptCount);
    }

    /**
     * 显示待收款记录
     *
     * @param waitCount
     */
    @Override
    public void setWaitRecordsCount(String waitCount) {
        tv_wait.setText(waitCount);
    }

    /**
     * toast提示信息
     *
     * @param message
     */
    @Override
    public void showToastShort(String message) {
        // Only forwards to the base activity's toast so that the method also serves the view
        // interface.
        super.showToastShort(message);
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    @Override
    public void setAdapter(FragmentPagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    /**
     * 设置总记录数的文本颜色
     *
     * @param allTextColor
     */
    @Override
    public void setAllTextColor(int allTextColor) {
        // The argument goes to setTextColor(int), so it must be a resolved color value rather than
        // a color resource id.
        tv_all_record.setTextColor(allTextColor);
    }

    /**
     * 设置收款的文本的颜色
     *
     * @param receiptTextColor
     */
    @Override
    public void setReceiptTextColor(int receiptTextColor) {
        tv_receipt.setTextColor(receiptTextColor);
    }

    /**
     * 设置待收款的文本颜色
     *
     * @param waitTextColor
     */
    @Override
    public void setWaitTextColor(int waitTextColor) {
        tv_wait.setTextColor(waitTextColor);
    }

    /**
     * 开启动画
     *
     * @param animation
     */
    @Override
    public void startAnimation(Animation animation) {
        // The animation plays on the single image view found in initUI.
        img.startAnimation(animation);
    }

    /**
     * 设置当前的Page
     *
     * @param index
     */
    @Override
    public void setCurrentPage(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * 设置预加载
     *
     * @param number
     */
    @Override
    public void setOffscreenPageLimit(int number) {
        // ViewPager keeps this many pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(number);
    }

    /**
     * 设置页面改变时的监听
     *
     * @param listener
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // This single-listener setter replaces any page change listener set earlier.
        mViewPager.setOnPageChangeListener(listener);
    }

    /**
     * 设置总记录数的点击监听
     *
     * @param allListener
     */
    @Override
    public void setAllOnClickListener(View.OnClickListener allListener) {
        tv_all_record.setOnClickListener(allListener);
    }

    /**
     * 设置收款记录的点击监听
     *
     * @param receiptListener
     */
    @Override
    public void setReceiptOnClickListener(View.OnClickListener receiptListener) {
        tv_receipt.setOnClickListener(receiptListener);
    }

    /**
     * 设置待收款记录的点击监听
     *
     * @param waitListener
     */
    @Override
    public void setWaitOnClickListener(View.OnClickListener waitListener) {
        tv_wait.setOnClickListener(waitListener);
    }


}
