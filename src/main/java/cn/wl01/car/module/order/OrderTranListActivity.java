/*
 * Shows order lists in a two-page swipeable pager under a title bar whose cancel button closes the
 * activity. createActivity sets the layout, initUI binds the title views and attaches the adapter
 * to the pager and its PagerTab strip, and initData may then move to the second page. initData
 * reads the pager field that initUI assigns, so it must run after initUI.
 */
package cn.wl01.car.module.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.common.widget.PagerTab;
import cn.wl01.car.module.order.fragment.FailOrderFragment;
import cn.wl01.car.module.order.fragment.RunOrderFragment;

import com.brimerio.ghy.vhc.R;

public class OrderTranListActivity extends BaseActivity {

	private TextView tv_title_bar_title;
	private TextView tv_title_bar_cancel;

	private ViewPager pager;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_cancel:
			// Closing is handed to iActManage rather than calling finish() directly.
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void createActivity(Bundle paramBundle) {
		setContentView(R.layout.activity_order_tranlist);
	}

	@Override
	public void initUI() {
		tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (TextView) findViewById(R.id.tv_title_bar_cancel);
		tv_title_bar_title.setText(getString(R.string.order_run_list));
		tv_title_bar_cancel.setOnClickListener(this);

		PagerTab tabs = (PagerTab) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
	}

	@Override
	public void initData() {
		// Only a non-empty "runorder" extra opens page 1, and the string's value is never used
		// beyond that check; with no extras or an empty string, the pager stays on page 0.
		Bundle bdata = getIntent().getExtras();
		if (bdata != null) {
			String truckCode = bdata.getString("runorder");
			if (!TextUtils.isEmpty(truckCode)) {
				pager.setCurrentItem(1);
			}
		}
	}

	/**
	 * Builds a fresh fragment for each position in getItem; the page count and titles both come
	 * from tab_names, so a new page needs both a name and a case.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		private String[] tab_names = { "运作单", "失败订单" };

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tab_names[position];
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			if (fragment == null) {
				switch (position) {
				case 0:
					fragment = new RunOrderFragment();
					break;
				case 1:
					fragment = new FailOrderFragment();
					break;
				}
			}
			// A position outside 0 and 1 would give null, but getCount keeps positions within the
			// two names.
			return fragment;
		}

		@Override
		public int getCount() {
			return tab_names.length;
		}
	}
}
