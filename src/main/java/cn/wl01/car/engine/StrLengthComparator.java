package cn.wl01.car.engine;

import cn.wl01.car.entity.Dict;

import java.util.Comparator;

/**
 * Compares names as numbers; equal or unparsable names always give -1, so the order is not
 * symmetric.
 */
class StrLengthComparator implements Comparator<Dict> {
	@Override
	public int compare(Dict o1, Dict o2) {
		try {
			double length1 = Double.parseDouble(o1.getName());
			double length2 = Double.parseDouble(o2.getName());
			if (length1 > length2) {
				return 1;
			}
		} catch (Exception e) {
		}
		return -1;
	}
}
