package com.brimerio.ghy.vhc.engine;

import com.brimerio.ghy.vhc.entity.Dict;

import java.util.Comparator;

/**
 * 由小到大排列
 *
 */
class StrLengthComparator implements Comparator<Dict> {
	
	/**
	 * Orders by the numeric value of the name; 2 before 10.
	 */
	@Override
	public int compare(Dict d1, Dict d2) {
        try{
            // Non-numeric names throw, and the catch falls through to -1.
            if( Double.parseDouble(d1.getName()) > Double.parseDouble(d2.getName())){
              return 1;
            }
        }catch (Exception e){
        }
        // Equal values also return -1, so compare(a, b) and compare(b, a) both give -1.
        return -1;

	}

}
