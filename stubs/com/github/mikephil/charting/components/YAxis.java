/*
 * Stand-in for MPAndroidChart's YAxis (part of a renderer): a vertical axis; the chart draws the
 * left one with its labels to the left of the bars.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
