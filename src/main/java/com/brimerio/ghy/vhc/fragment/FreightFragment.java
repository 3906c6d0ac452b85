/*
 * Shows a freight earnings screen with three labelled tabs (all, receipt and wait) above a
 * ViewPager, and hands all behaviour to a FreightPresenter. Each tab has a record count and a
 * money amount. The fragment only builds the views and exposes setters through IFreightView. The
 * presenter decides the texts, colours, click and page-change listeners, the pager adapter and the
 * animation played on img. initData creates the presenter, and every onStart asks it to load money
 * info for the inherited myuser and act, so initData must have run before onStart or
 * freightPresenter is still null.
 */
package com.brimerio.ghy.vhc.fragment;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.presenter.IFreightPresenter;
import com.brimerio.ghy.vhc.presenter.impl.FreightPresenter;
import com.brimerio.ghy.vhc.view.IFreightView;

public class FreightFragment extends BaseFragment implements IFreightView {


	private TextView tv_all_record, tv_receipt, tv_wait;
	private TextView tv_all_money, tv_receipt_money, tv_wait_money;
	private TextView tv_title_bar_title;

	private ViewPager mViewPager;
	private IFreightPresenter freightPresenter = null;
	private ImageView img;
	private Button bt_cancel;

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false, so the returned root is not yet attached to container, and every
		// findViewById below searches this root.
		View wlprice_view = inflater.inflate(R.layout.fragment_pay, container,
				false);

		mViewPager = (ViewPager) wlprice_view.findViewById(R.id.viewpager);

		tv_title_bar_title = (TextView) wlprice_view.findViewById(R.id.tv_title_bar_title);
		bt_cancel = (Button) wlprice_view.findViewById(R.id.iv_title_bar_cancel);
		// The title bar's cancel button is hidden on this screen and gets no listener here.
		bt_cancel.setVisibility(View.GONE);

		tv_receipt = (TextView) wlprice_view.findViewById(R.id.tv_receipt);
		tv_wait = (TextView) wlprice_view.findViewById(R.id.tv_wait);

		tv_all_record = (TextView) wlprice_view.findViewById(R.id.tv_all);

		tv_all_money = (TextView) wlprice_view.findViewById(R.id.tv_all_money);
		tv_receipt_money = (TextView) wlprice_view
				.findViewById(R.id.tv_receipt_money);
		tv_wait_money = (TextView) wlprice_view
				.findViewById(R.id.tv_wait_money);

		img = (ImageView) wlprice_view.findViewById(R.id.img);

		return wlprice_view;
	}
	@Override
	public void initData() {

		tv_title_bar_title.setText(getActivity().getResources().getString(R.string.my_money_package));

		// The presenter keeps this fragment as its IFreightView and drives the setters below; init
		// is called right after construction, before onStart issues the first data request.
		freightPresenter = new FreightPresenter(this);

		freightPresenter.init();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, not only the first, so the totals and counts are requested again
		// each time the screen becomes visible.
		freightPresenter.getFreightMoneyInfo(myuser, act);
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
	public void setAllRecordsCount(String all_record_count) {
		tv_all_record.setText(all_record_count);
	}

	@Override
	public void setReceiptRecordsCount(String receipt_record_count) {
		tv_receipt.setText(receipt_record_count);
	}

	@Override
	public void setWaitRecordsCount(String wait_record_count) {
		tv_wait.setText(wait_record_count);
	}

	@Override
	public void showToastShort(String text) {
		// Overridden only to expose the base fragment's toast helper through IFreightView.
		super.showToastShort(text);
	}

	@Override
	public void setAdapter(FragmentPagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
	}

	/**
	 * The count labels double as tabs: the presenter recolours them and attaches click listeners
	 * to tv_all_record, tv_receipt and tv_wait.
	 */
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
	public void setCurrentPage(int i) {
		// The index follows the page order of the adapter supplied through setAdapter.
		mViewPager.setCurrentItem(i);
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		mViewPager.setOffscreenPageLimit(limit);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPager.setOnPageChangeListener(listener);
	}

	@Override
	public void setAllOnClickListener(View.OnClickListener listener) {
		tv_all_record.setOnClickListener(listener);
	}

	@Override
	public void setReceiptOnClickListener(View.OnClickListener listener) {
		tv_receipt.setOnClickListener(listener);
	}

	@Override
	public void setWaitOnClickListener(View.OnClickListener listener) {
		tv_wait.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {

	}


}
