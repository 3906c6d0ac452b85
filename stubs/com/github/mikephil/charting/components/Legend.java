/*
 * Stand-in for MPAndroidChart's Legend (part of a renderer): a coloured square (formSize dp) and
 * the label of each data set, drawn in a row below the chart, centred.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private float formSize = 8f;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
