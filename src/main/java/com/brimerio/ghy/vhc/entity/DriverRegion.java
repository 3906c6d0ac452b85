package com.brimerio.ghy.vhc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可接单的区域：省及其下的城市
 */
public class DriverRegion {
	private String id;
	private String name;
	private String short_name;
	private String code;
	/**
	 * citys starts as an empty list, but setCitys can replace it with null, so the methods below
	 * check for null.
	 */
	private List<DriverCity> citys = new ArrayList<DriverCity>();
	private boolean selected;

	public DriverRegion(String id, String name, String short_name, String code) {
		this.id = id;
		this.name = name;
		this.short_name = short_name;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getCode() {
		return code;
	}

	public List<DriverCity> getCitys() {
		return citys;
	}

	public void setCitys(List<DriverCity> citys) {
		this.citys = citys;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 只有一个城市的区域(如直辖市)当作城市，没有第二级
	 */
	public boolean isCity() {
		// Exactly one city means the region is treated as a city; an empty or null list gives
		// false.
		return citys != null && citys.size() == 1;
	}

	/**
	 * 还有未被占用(可勾选)的城市时为 true
	 */
	public boolean hasCheck() {
		// Returns true at the first city that is not disabled; an empty or null list gives false.
		if (citys != null) {
			for (DriverCity city : citys) {
				if (!city.isDisableCity()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * All four flags start as false, so a new city is unticked, enabled and not part of any route.
	 */
	public static class DriverCity {
		private String id;
		private String name;
		private String short_name;
		private String code;
		/** 已勾选 */
		private boolean selectCity;
		/** 已保存过，不可再勾选 */
		private boolean disableCity;
		/** 选为授权路线的终点 */
		private boolean selectEnd;
		/** 终点同时授权回程 */
		private boolean selectBack;

		public DriverCity() {
		}

		public DriverCity(String id, String name, String short_name, String code) {
			this.id = id;
			this.name = name;
			this.short_name = short_name;
			this.code = code;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShort_name() {
			return short_name;
		}

		public String getCode() {
			return code;
		}

		public boolean isSelectCity() {
			return selectCity;
		}

		public void setSelectCity(boolean selectCity) {
			this.selectCity = selectCity;
		}

		public boolean isDisableCity() {
			return disableCity;
		}

		public void setDisableCity(boolean disableCity) {
			this.disableCity = disableCity;
		}

		public boolean isSelectEnd() {
			return selectEnd;
		}

		public void setSelectEnd(boolean selectEnd) {
			this.selectEnd = selectEnd;
		}

		public boolean isSelectBack() {
			return selectBack;
		}

		public void setSelectBack(boolean selectBack) {
			this.selectBack = selectBack;
		}
	}
}
