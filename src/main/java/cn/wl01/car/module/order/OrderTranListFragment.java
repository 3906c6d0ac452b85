/*
 * Embeds a three-page order pager in a fragment, with a search button that opens
 * ResearchOrderActivity carrying the current status. initView builds the views and the adapter,
 * initData picks the starting page from the host activity's extras, and onPageSelected keeps
 * status in step with the page. The adapter stores each fragment it creates in fragment0 to
 * fragment2. onPageSelected and getFragment read these fields, so they see only the latest
 * instance for each page.
 */
package cn.wl01.car.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.widget.PagerTab;
import cn.wl01.car.module.order.fragment.FailOrderFragment;
import cn.wl01.car.module.order.fragment.FinishOrderFragment;
import cn.wl01.car.module.order.fragment.RunOrderFragment;

import com.brimerio.ghy.vhc.R;

public class OrderTranListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel;
	private TextView tv_order_search;

	private ViewPager pager;
	/**
	 * Set in initView and cleared at the end of initData, so only a selection made by initData's
	 * setCurrentItem does not trigger a reload.
	 */
	private boolean isFirstCreate = true;

	/**
	 * Null until getItem first builds that page, and replaced whenever getItem rebuilds it.
	 */
	private RunOrderFragment fragment0;
	private FinishOrderFragment fragment1;
	private FailOrderFragment fragment2;

	/**
	 * Selected page index plus one, so 1 to 3; starts at 1 to match page 0.
	 */
	private int status = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order_search:
			Intent intent = new Intent(act, ResearchOrderActivity.class);
			intent.putExtra("status", status);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		// Reset on every view rebuild so the first selection on the new pager is treated as
		// initial again.
		isFirstCreate = true;
		View view = inflater.inflate(R.layout.activity_order_tranlist, container, false);
		tv_title_bar_title = (TextView) view.findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) view.findViewById(R.id.tv_title_bar_cancel);
		tv_title_bar_title.setText(getString(R.string.order_run_list));
		tv_title_bar_cancel.setOnClickListener(this);
		tv_title_bar_cancel.setVisibility(View.GONE);
		tv_order_search = (TextView) view.findViewById(R.id.tv_order_search);
		tv_order_search.setVisibility(View.VISIBLE);
		tv_order_search.setOnClickListener(this);

		PagerTab tabs = (PagerTab) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// Uses the child fragment manager so the pages are owned by this fragment, not by the host
		// activity.
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Reads the host activity's intent, so the same "runorder" extra used by
		// OrderTranListActivity applies here.
		Bundle bdata = getActivity().getIntent().getExtras();
		if (bdata != null) {
			String truckCode = bdata.getString("runorder");
			if (!TextUtils.isEmpty(truckCode)) {
				pager.setCurrentItem(1);
			}
		} else {
			// Page 0 is forced only when there are no extras at all; extras without a non-empty
			// "runorder" leave the page unchanged.
			pager.setCurrentItem(0);
		}
		// Cleared whether or not a selection fired, so every later page change refreshes its
		// fragment.
		isFirstCreate = false;
	}

	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		private String[] tab_names = { "运作单", "完成单", "失败运单" };

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tab_names[position];
		}

		// 刷新当前fragment
		@Override
		public int getItemPosition(Object object) {
			// Because every page reports POSITION_NONE, notifyDataSetChanged discards all pages
			// and getItem builds them again, which also replaces the stored fragment fields.
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment0 = new RunOrderFragment();
				fragment = fragment0;
				break;
			case 1:
				fragment1 = new FinishOrderFragment();
				fragment = fragment1;
				break;
			case 2:
				fragment2 = new FailOrderFragment();
				fragment = fragment2;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tab_names.length;
		}
	}

	/**
	 * Returns null for a position outside 0 to 2, or for a page getItem has not created yet.
	 */
	public Fragment getFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = fragment0;
			break;
		case 1:
			fragment = fragment1;
			break;
		case 2:
			fragment = fragment2;
			break;
		}
		return fragment;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.i("OrderTranListFragment", "onPageScrollStateChanged");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		Log.i("OrderTranListFragment", "onPageScrolled");
	}

	@Override
	public void onPageSelected(int position) {
		Log.i("OrderTranListFragment", "onPageSelected");
		// The initial selection only records status. For example, initData choosing page 1 sets
		// status to 2 without calling shuaxin().
		if (isFirstCreate) {
			isFirstCreate = false;
			status = position + 1;
		} else {
			// A later selection refreshes that page's stored fragment if it exists. For example,
			// position 2 calls fragment2.shuaxin() and sets status to 3.
			switch (position) {
			case 0:
				if (fragment0 != null) {
					fragment0.shuaxin();
				}
				status = 1;
				break;
			case 1:
				if (fragment1 != null) {
					fragment1.shuaxin();
				}
				status = 2;
				break;
			case 2:
				if (fragment2 != null) {
					fragment2.shuaxin();
				}
				status = 3;
				break;
			}
		}
	}
}
