/*
 * Supplies a ViewPager with a given list of fragments. It records, in order, the tag that
 * FragmentPagerAdapter assigns to each page it instantiates, so callers can look the fragments up
 * in the FragmentManager using the tags returned by getTagLis.
 */
package com.brimerio.ghy.vhc.pay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PayRecordFragmentPagerAdapter extends FragmentPagerAdapter {
	
	private ArrayList<Fragment> fragmentsList;
	
	private ArrayList<String> tagList = new ArrayList<String>();
	
	/**
	 * With this constructor fragmentsList stays null, so getCount and getItem must not be reached
	 * before a list exists.
	 */
	public PayRecordFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public PayRecordFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> list) {
		super(fm);
		this.fragmentsList = list;
	}

	/**
	 * 在 instantiateItem 里记录每个 fragment 的标签,以便按顺序查找
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		long itemId = getItemId(position);
		int viewId = container.getId();
		// Builds the same "android:switcher:viewId:itemId" tag that FragmentPagerAdapter uses. A
		// tag is appended on every call in call order, including repeat calls for the same
		// position.
		tagList.add(makeFragmentName(viewId, (int) itemId));
		return super.instantiateItem(container, position);
	}
	
	public static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

	@Override
	public int getCount() {
		return fragmentsList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public ArrayList<String> getTagLis(){
		return tagList;
	}
}
