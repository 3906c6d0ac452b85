/*
 * Shows fragments in a container in two ways. replaceFragment swaps out the container's content,
 * while switchFragment hides the previous fragment and shows or adds the target, keeping its view
 * alive. Both tag each fragment with its class's simple name, which is how switchFragment finds an
 * existing instance to reuse, so two fragment classes with the same simple name would share one
 * tag. Fragments built from a class use its public no-argument constructor, and caller args are
 * merged into any arguments already set. Each transaction commits with commitAllowingStateLoss, so
 * it still runs after the activity has saved its state, but it is not restored with that state.
 */
package com.brimerio.ghy.vhc.common.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * Fragment使用replace的方式替换显示
     *
     * @param fm
     * @param fragmentClass
     * @return
     */
    public static Fragment replaceFragment(FragmentManager fm, int fragmentResId, Class<? extends Fragment> fragmentClass, Bundle args) {
        // The short overloads delegate with addToBackStack false, so pressing Back does not undo
        // the swap.
        return replaceFragment(fm, fragmentResId, fragmentClass, args, false);
    }

    /**
     * Fragment使用replace的方式替换显示
     *
     * @param fm
     * @param fragment
     * @return
     */
    public static Fragment replaceFragment(FragmentManager fm, int fragmentResId, Fragment fragment) {
        return replaceFragment(fm, fragmentResId, fragment, false);
    }

    /**
     * Fragment使用replace的方式替换显示
     *
     * @param fm
     * @param fragmentClass
     * @param addToBackStack
     * @return
     */
    public static Fragment replaceFragment(FragmentManager fm, int fragmentResId, Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        Fragment fragment = null;
        try {
            // Reflection needs an accessible no-argument constructor. If it fails, the exception
            // is printed and the method returns null without touching the container.
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (fragment != null) {
            // A null or empty Bundle leaves the arguments untouched. Otherwise its keys are added
            // on top of the existing arguments, overwriting any equal keys, or the Bundle itself
            // becomes the arguments.
            if (args != null && !args.isEmpty()) {
                Bundle oArgs = fragment.getArguments();
                if (oArgs != null) {
                    oArgs.putAll(args);
                } else {
                    fragment.setArguments(args);
                }
            }
            fragment = replaceFragment(fm, fragmentResId, fragment, addToBackStack);
            return fragment;
        }
        return null;
    }

    /**
     * Fragment使用replace的方式替换显示
     *
     * @param fm
     * @param fragment
     * @param addToBackStack
     * @return
     */
    public static Fragment replaceFragment(FragmentManager fm, int fragmentResId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        // The tag is the simple class name; for example, a HomeFragment instance gets
        // "HomeFragment", which is what switchFragment searches for.
        String tag = fragment.getClass().getSimpleName();
        if (fragment != null) {
            ft.replace(fragmentResId, fragment, tag);
        }
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * 切换Fragment显示，当前的Fragment使用hide方式隐藏，即view仍然存在，切换的Fragment使用show方式显示
     *
     * @param fm
     * @param lastFragment
     * @param fragmentClass
     * @return
     */
    public static Fragment switchFragment(FragmentManager fm, int containerId, Fragment lastFragment, Class<? extends Fragment> fragmentClass, Bundle args) {
        return switchFragment(fm, containerId, lastFragment, fragmentClass, args, false);
    }

    /**
     * 切换Fragment显示，当前的Fragment使用hide方式隐藏，即view仍然存在，切换的Fragment使用show方式显示
     *
     * @param fm
     * @param lastFragment
     * @param fragmentClass
     * @param addToBackStack
     * @return
     */
    public static Fragment switchFragment(FragmentManager fm, int containerId, Fragment lastFragment, Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        String tag = fragmentClass.getSimpleName();
        // A match means the target was added earlier under this tag, so its instance and view are
        // reused instead of rebuilt. For example, switching from A to B and back to A shows the
        // original A again.
        Fragment currentFragment = fm.findFragmentByTag(tag);
        if (currentFragment != null) {
            if (currentFragment != lastFragment) {
                if (lastFragment != null) {
                    ft.hide(lastFragment);
                }
                // In this branch args are not applied; only the same-fragment case below merges
                // them.
                ft.show(currentFragment);
                if (addToBackStack) {
                    ft.addToBackStack(null);
                }
                ft.commitAllowingStateLoss();
            }else{
                // When the target is already the current fragment, nothing is committed and only
                // args are merged. Null args or null existing arguments skip the merge.
                if (args != null && currentFragment.getArguments() != null) {
                    currentFragment.getArguments().putAll(args);
                }
            }
            return currentFragment;
        } else {
            try {
                currentFragment = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (currentFragment != null) {
                if (args != null && !args.isEmpty()) {
                    Bundle oArgs = currentFragment.getArguments();
                    if (oArgs != null) {
                        oArgs.putAll(args);
                    } else {
                        currentFragment.setArguments(args);
                    }
                }
            }

            // When no instance exists, the new one is added alongside the hidden previous fragment
            // rather than replacing it, so the container can hold several fragments with one
            // visible.
            if (lastFragment != null) {
                ft.hide(lastFragment);
            }
            ft.add(containerId, currentFragment, tag);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commitAllowingStateLoss();
            return currentFragment;
        }
    }
}
