/*
 * Stand-in for MPAndroidChart's ColorTemplate (a renderer's palette): a set of bright colours.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {
            0xFFE5533D, 0xFFF2A541, 0xFFF9D65C, 0xFF6CC24A, 0xFF3AA0D8
    };
}
