/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (a renderer's label callback): the text of an
 * axis label at a value.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
