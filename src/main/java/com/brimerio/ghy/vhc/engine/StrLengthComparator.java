package com.brimerio.ghy.vhc.engine;

import com.brimerio.ghy.vhc.entity.Dict;

import java.util.Comparator;

/**
 * 由小到大排列
 *
 */
class StrLengthComparator implements Comparator<Dict> {
	
	/**
	 * Orders by the numeric value of the name; 2 before 10. Non-numeric names are equal to each
	 * other and come after every number.
	 */
	@Override
	public int compare(Dict d1, Dict d2) {
        return Double.compare(toNumber(d1), toNumber(d2));
	}

	private static double toNumber(Dict d) {
        try{
            return Double.parseDouble(d.getName());
        }catch (Exception e){
            // Non-numeric names throw and count as NaN, which Double.compare puts last.
            return Double.NaN;
        }
	}

}
