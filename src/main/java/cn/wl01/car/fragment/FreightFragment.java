/*
 * Shows a freight money page with all, received and waiting totals, record counts and a paged
 * list. initView inflates the layout and binds the widgets, and initData sets the title and
 * creates a FreightPresenter. Once created, the presenter fills the screen only through the
 * IFreightView setters below: texts, colours, pager adapter, listeners and an animation. The code
 * relies on initView, then initData, then onStart, because each step uses what the one before set.
 */
package cn.wl01.car.fragment;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.presenter.IFreightPresenter;
import cn.wl01.car.presenter.impl.FreightPresenter;
import cn.wl01.car.view.IFreightView;

import com.brimerio.ghy.vhc.R;

/**
 * 付款页面
 */
public class FreightFragment extends BaseFragment implements IFreightView {
    /**
     * Pager whose adapter, page limit, current page and page-change listener all come from the
     * presenter.
     */
    private ViewPager   mViewPager;
    private TextView    tv_title_bar_title;//标题
    private Button      bt_cancel;//返回按钮
    private TextView    tv_receipt;
    private TextView    tv_wait;
    private TextView    tv_all_record;//全部订单
    private TextView    tv_all_money;//全部款项
    private TextView    tv_receipt_money;
    private TextView    tv_wait_money;
    private ImageView   img;//动画图片
    /**
     * Stays null until initData runs; onStart dereferences it, so initData must come first.
     */
    private IFreightPresenter   freightPresenter = null;
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is attached to the container later rather
        // than here.
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tv_title_bar_title = (TextView) view.findViewById(R.id.tv_title_bar_title);
        bt_cancel = (Button) view.findViewById(R.id.tv_title_bar_cancel);
        bt_cancel.setVisibility(View.GONE);
        tv_receipt = (TextView) view.findViewById(R.id.tv_receipt);
        tv_wait = (TextView) view.findViewById(R.id.tv_wait);
        // Bound to R.id.tv_all; this label shows the all-records count and also acts as a
        // clickable, recolourable tab.
        tv_all_record = (TextView) view.findViewById(R.id.tv_all);
        tv_all_money = (TextView) view.findViewById(R.id.tv_all_money);
        tv_receipt_money = (TextView) view.findViewById(R.id.tv_receipt_money);
        tv_wait_money = (TextView) view.findViewById(R.id.tv_wait_money);
        img = (ImageView) view.findViewById(R.id.img);
        return view;
    }

    @Override
    public void initData() {
        // Reads tv_title_bar_title, which initView must already have bound.
        tv_title_bar_title.setText(getActivity().getResources().getString(R.string.my_money_package));
        freightPresenter = new FreightPresenter(this);
        // The presenter gets this fragment as its IFreightView, so init can call back into the
        // setters below.
        freightPresenter.init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the money figures are requested again each time the fragment
        // starts, using the inherited myuser and act fields.
        freightPresenter.getFreightMoneyInfo(myuser,act);
    }

    @Override
    public void setAllMoney(String all_money) {
        tv_all_money.setText(all_money);
    }
    @Override
    public void setReceiptMoney(String receipt_money) {
        tv_receipt_money.setText(receipt_money);
    }
    @Override
    public void setWaitMoney(String wait_money) {
        tv_wait_money.setText(wait_money);
    }

    @Override
    public void setAllRecordsCount(String all_count) {
        tv_all_record.setText(all_count);
    }

    @Override
    public void setReceiptRecordsCount(String receipt_count) {
        // tv_receipt holds the received-records count and also serves as a tab, getting a colour
        // and a click listener further down.
        tv_receipt.setText(receipt_count);
    }

    @Override
    public void setWaitRecordsCount(String wait_count) {
        tv_wait.setText(wait_count);
    }

    @Override
    public void showToastShort(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setAdapter(FragmentPagerAdapter fragmentPagerAdapter) {
        mViewPager.setAdapter(fragmentPagerAdapter);
    }

    @Override
    public void setAllTextColor(int blue) {
        // Despite the parameter name, whatever colour int the presenter passes is applied.
        tv_all_record.setTextColor(blue);
    }

    @Override
    public void setReceiptTextColor(int red) {
        tv_receipt.setTextColor(red);
    }

    @Override
    public void setWaitTextColor(int black) {
        tv_wait.setTextColor(black);
    }

    @Override
    public void startAnimation(Animation animation) {
        // Plays the presenter's animation on the img view.
        img.startAnimation(animation);
    }

    @Override
    public void setCurrentPage(int pageNum) {
        mViewPager.setCurrentItem(pageNum);
    }

    @Override
    public void setOffscreenPageLimit(int count) {
        // The pager keeps this many pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(count);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mViewPager.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setAllOnClickListener(View.OnClickListener onClickListener) {
        tv_all_record.setOnClickListener(onClickListener);
    }

    @Override
    public void setReceiptOnClickListener(View.OnClickListener onClickListener) {
        tv_receipt.setOnClickListener(onClickListener);
    }

    @Override
    public void setWaitOnClickListener(View.OnClickListener onClickListener) {
        tv_wait.setOnClickListener(onClickListener);
    }

    /**
     * Tab clicks go to the listeners the presenter installs, not to this method.
     */
    @Override
    public void onClick(View v) {

    }
}
