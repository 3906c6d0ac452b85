/*
 * Starts and stops view animations loaded from animation resources, clearing a view's current
 * animation before starting a new one. startRotateAnim forces a linear interpolator for a
 * constant-speed spin and, unlike the other start methods, tolerates a null view.
 */
package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimHelper {
	/**
	 * 
	 * @param context
	 * @param animResId
	 *            TranslateAnim id
	 * @param view
	 */
	public static void startViewAnim(Context context, int animResId, View view) {
        stopViewAnim(view);
		Animation anim = AnimationUtils.loadAnimation(context, animResId);
		view.startAnimation(anim);
	}

    /**
     * Works like the three-argument form, but replaces the resource's interpolator with the given
     * one before starting.
     */
    public static void startViewAnim(Context context, int animResId, View view, Interpolator interpolator) {
        stopViewAnim(view);
        Animation anim = AnimationUtils.loadAnimation(context, animResId);
        anim.setInterpolator(interpolator);
        view.startAnimation(anim);
    }

	public static void stopViewAnim(View view) {
		view.clearAnimation();
	}

    public static void startRotateAnim(Context context, int animResId, View view) {
        Animation anim = AnimationUtils.loadAnimation(context, animResId);
        anim.setInterpolator(new LinearInterpolator()); // 不停顿
        // Clearing first keeps a running animation from stacking with the new one.
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(anim);
        }
    }
}
