package com.brimerio.ghy.vhc.entity;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.fragment.FirstFragment;
import com.brimerio.ghy.vhc.fragment.GoodsFragment;
import com.brimerio.ghy.vhc.fragment.MeFragment;
import com.brimerio.ghy.vhc.fragment.ServiceFragment;

/**
 * 首页底部的标签，按声明顺序添加，idx 即标签的位置
 */
public enum MainTab {

	/**
	 * idx must follow declaration order 0 to 3, because it is used as the tab position.
	 */
	FIRST(0, "首页", R.drawable.tab_first_selector, FirstFragment.class),

	ROB_GOODS(1, "抢货", R.drawable.tab_goods_selector, GoodsFragment.class),

	SERVICE(2, "服务", R.drawable.tab_service_selector, ServiceFragment.class),

	ME(3, "我的", R.drawable.tab_my_selector, MeFragment.class);

	private int idx;
	private String resName;
	private int resIcon;
	/**
	 * clz holds the Fragment class shown for the tab.
	 */
	private Class<?> clz;

	private MainTab(int idx, String resName, int resIcon, Class<?> clz) {
		this.idx = idx;
		this.resName = resName;
		this.resIcon = resIcon;
		this.clz = clz;
	}

	public int getIdx() {
		return idx;
	}

	public String getResName() {
		return resName;
	}

	public int getResIcon() {
		return resIcon;
	}

	public Class<?> getClz() {
		return clz;
	}
}
