/*
 * Stand-in for MPAndroidChart's BarData (a chart's data): the series, the width of a bar in x
 * units, and the formatter of the value texts. groupBars sets the x of the entries so that entry i
 * of every series stands side by side in group i: each group is
 * series * (barWidth + barSpace) + groupSpace wide, the first starting at fromX.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<BarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;
    private IValueFormatter valueFormatter;

    public void addDataSet(BarDataSet set) {
        dataSets.add(set);
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (BarDataSet set : dataSets) {
            groups = Math.max(groups, set.getEntries().size());
        }
        float groupWidth = dataSets.size() * (barWidth + barSpace) + groupSpace;
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2;
            for (BarDataSet set : dataSets) {
                x += barSpace / 2;
                if (i < set.getEntries().size()) {
                    set.getEntries().get(i).setX(x + barWidth / 2);
                }
                x += barWidth + barSpace / 2;
            }
        }
    }
}
