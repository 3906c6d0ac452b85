/*
 * Shows freight earnings as a passive view: a presenter built in initData calls back into the
 * setters here to fill totals, counts and colours, install the pager adapter, listeners and
 * current page, and run an animation on the image. The activity only keeps view references, while
 * the choice of what to show and when sits in the presenter. initUI has to run before initData,
 * and initData before onStart, since onStart asks the presenter for the money info and
 * freightPresenter stays null until initData creates it.
 */
package cn.wl01.car.module.person;

import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.presenter.IFreightPresenter;
import cn.wl01.car.presenter.impl.FreightPresenter;
import cn.wl01.car.view.IFreightView;

import com.brimerio.ghy.vhc.R;

/**
 * 运费收益
 */

public class FreightActivity extends BaseActivity implements IFreightView {
	private TextView tv_receipt;
	private TextView tv_wait;
	private TextView tv_all_record;
	private TextView tv_all_money;
	private TextView tv_receipt_money;
	private TextView tv_wait_money;
	private ImageView img;
	private Button bt_cancel;
	private ViewPager mViewPager;
	private TextView tv_title_bar_title;
	/**
	 * Null until initData; onStart dereferences it, so any path that reaches onStart first would
	 * throw a NullPointerException.
	 */
	private IFreightPresenter freightPresenter = null;
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_pay);
	}

	@Override
	public void initUI() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tv_title_bar_title = (TextView)this.findViewById(R.id.tv_title_bar_title);
		bt_cancel = (Button)findViewById(R.id.tv_title_bar_cancel);
		// The title-bar cancel button is hidden on this screen, so no back button is offered here.
		bt_cancel.setVisibility(View.GONE);
		tv_receipt = (TextView) findViewById(R.id.tv_receipt);
		tv_wait = (TextView) findViewById(R.id.tv_wait);
		tv_all_record = (TextView) findViewById(R.id.tv_all);
		tv_all_money = (TextView) findViewById(R.id.tv_all_money);
		tv_receipt_money = (TextView) findViewById(R.id.tv_receipt_money);
		tv_wait_money = (TextView) findViewById(R.id.tv_wait_money);
		img = (ImageView) findViewById(R.id.img);
	}

	@Override
	public void initData() {
		tv_title_bar_title.setText(this.getResources().getString(R.string.my_money_package));
		freightPresenter = new FreightPresenter(this);
		// init is called right after construction, so the presenter gets this view with every
		// widget already bound by initUI.
		freightPresenter.init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the money figures are requested again each time the screen comes
		// back to the foreground.
		freightPresenter.getFreightMoneyInfo(myuser,this);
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
		tv_receipt.setText(receipt_count);
	}

	@Override
	public void setWaitRecordsCount(String wait_count) {
		tv_wait.setText(wait_count);
	}
	
	@Override
	public void showToastShort(String content) {
		// Delegates straight to the inherited toast so the presenter can raise messages through
		// the view interface.
		super.showToastShort(content);
	}

	@Override
	public void setAdapter(FragmentPagerAdapter fragmentPagerAdapter) {
		mViewPager.setAdapter(fragmentPagerAdapter);
	}

	@Override
	public void setAllTextColor(int color) {
		tv_all_record.setTextColor(color);
	}

	@Override
	public void setReceiptTextColor(int color) {
		tv_receipt.setTextColor(color);
	}

	@Override
	public void setWaitTextColor(int color) {
		tv_wait.setTextColor(color);
	}

	@Override
	public void startAnimation(Animation animation) {
		img.startAnimation(animation);
	}

	@Override
	public void setCurrentPage(int pageNum) {
		mViewPager.setCurrentItem(pageNum);
	}

	@Override
	public void setOffscreenPageLimit(int count) {
		mViewPager.setOffscreenPageLimit(count);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		// Uses the older single-listener ViewPager setter, so a later call replaces any listener
		// set before it.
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
}
