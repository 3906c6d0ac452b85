package cn.wl01.car.engine;

import cn.wl01.car.entity.Dict;

import java.util.Comparator;

/**
 * Compares names as numbers; unparsable names are treated as equal to each other and sort after
 * all numeric names.
 */
class StrLengthComparator implements Comparator<Dict> {
	@Override
	public int compare(Dict o1, Dict o2) {
		double length1 = toLength(o1);
		double length2 = toLength(o2);
		return Double.compare(length1, length2);
	}

	private static double toLength(Dict d) {
		try {
			return Double.parseDouble(d.getName());
		} catch (Exception e) {
			return Double.NaN;
		}
	}
}
