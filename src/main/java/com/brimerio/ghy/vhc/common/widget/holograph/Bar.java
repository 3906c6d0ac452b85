package com.brimerio.ghy.vhc.common.widget.holograph;

/**
 * 柱状图的一根柱子: 颜色, 名称, 数值
 */
public class Bar {
	/**
	 * Unset fields keep Java defaults: color 0, a null name and value 0. BarGraph draws no label
	 * for a null name.
	 */
	private int color;
	private String name;
	private float value;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
