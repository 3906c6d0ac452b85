/*
 * Hands out one cached fragment per tab position from a static map: position 0 gives
 * MBaseMsgFragment and position 1 gives MCarCardFragment.
 */
package com.brimerio.ghy.vhc.module.carordriver.fragment;

import com.brimerio.ghy.vhc.base.BaseFragment;

import java.util.HashMap;

public class MFragmentFactory {

    private static final int Title1 = 0;
    private static final int Title2 = 1;
    private static final int Title3 = 2;

    private static HashMap<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();

    public static BaseFragment createFragment(int position) {
        BaseFragment fragment = mFragments.get(position);
        if (fragment == null) {
            switch (position) {
                case Title1:
                    fragment = new MBaseMsgFragment();
                    break;
                case Title2:
                    fragment = new MCarCardFragment();
                    break;
            }
            // Any other position, including Title3, stores and returns null, so it is looked up
            // again on the next call.
            mFragments.put(position, fragment);
        }
        return fragment;
    }


}
