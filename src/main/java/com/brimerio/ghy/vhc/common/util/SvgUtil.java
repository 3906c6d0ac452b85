/*
 * Loads a vector drawable resource for the given theme and tints it with a color resource, so one
 * icon can be shown in several colors.
 */
package com.brimerio.ghy.vhc.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;

public class SvgUtil {
    public static Drawable getColorSvg(@NonNull Context context, @DrawableRes int resID, @ColorRes int colorId, @NonNull Resources.Theme theme){
        VectorDrawableCompat compat = VectorDrawableCompat.create(context.getResources(), resID, theme);
        // setTint takes the resolved color int, so colorId must be a color resource id and not a
        // raw color value.
        compat.setTint(ContextCompat.getColor(context, colorId));
        return compat ;
    }
}
