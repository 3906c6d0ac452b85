/*
 * Stand-in for MPAndroidChart's BarChart (a renderer): a plain view that keeps its BarData and
 * draws it without animation, zoom or touch: the left axis with its grid and labels, the bars of
 * each series (over their shadows when asked), the value texts, the x labels and the legend; the
 * no-data text while it has no data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground;
    private boolean drawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** No gestures in the stand-in. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** No animation in the stand-in: the final state shows at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (BarDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (!hasEntries()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        List<BarDataSet> sets = data.getDataSets();
        float half = data.getBarWidth() / 2;
        float dataXMin = Float.MAX_VALUE, dataXMax = -Float.MAX_VALUE, dataYMin = 0, dataYMax = 0;
        for (BarDataSet set : sets) {
            for (BarEntry e : set.getEntries()) {
                dataXMin = Math.min(dataXMin, e.getX() - half);
                dataXMax = Math.max(dataXMax, e.getX() + half);
                dataYMin = Math.min(dataYMin, e.getY());
                dataYMax = Math.max(dataYMax, e.getY());
            }
        }
        float xMin = xAxis.getAxisMinimum(dataXMin);
        float xMax = xAxis.getAxisMaximum(dataXMax);
        float yMin = axisLeft.getAxisMinimum(dataYMin);
        float yMax = axisLeft.getAxisMaximum(dataYMax + (dataYMax - dataYMin) * 0.1f);
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }

        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        float legendHeight = legend.isEnabled() ? dp(Math.max(legend.getFormSize(), legend.getTextSize())) + dp(10) : 0;
        float left = getPaddingLeft() + (leftLabels ? dp(50) : dp(10));
        float top = getPaddingTop() + dp(15);
        float right = getWidth() - getPaddingRight() - dp(10);
        float bottom = getHeight() - getPaddingBottom() - legendHeight
                - (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(xAxis.getTextSize()) + dp(8) : 0);
        viewPortHandler.setContentRect(left, top, right, bottom);
        RectF content = viewPortHandler.getContentRect();
        float sx = content.width() / (xMax - xMin);
        float sy = content.height() / (yMax - yMin);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // Left axis: grid, labels, line.
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (float v : axisLeft.labelValues(yMin, yMax)) {
                float y = content.bottom - (v - yMin) * sy;
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                if (leftLabels) {
                    paint.setColor(axisLeft.getTextColor());
                    canvas.drawText(axisLeft.getFormattedLabel(v), content.left - dp(4), y + dp(4), paint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getAxisLineColor());
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
        }

        // Bars, their shadows and values.
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        float base = content.bottom - (Math.max(yMin, Math.min(0, yMax)) - yMin) * sy;
        IValueFormatter formatter = data.getValueFormatter();
        DecimalFormat plain = new DecimalFormat("#0.#");
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            for (BarEntry e : set.getEntries()) {
                float l = content.left + (e.getX() - half - xMin) * sx;
                float r = content.left + (e.getX() + half - xMin) * sx;
                float y = content.bottom - (e.getY() - yMin) * sy;
                if (drawBarShadow) {
                    paint.setColor(set.getBarShadowColor());
                    canvas.drawRect(l, content.top, r, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(l, Math.min(y, base), r, Math.max(y, base), paint);
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, i, viewPortHandler)
                        : plain.format(e.getY());
                if (text != null && !text.isEmpty()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, (l + r) / 2, Math.min(y, base) - dp(3), paint);
                }
            }
        }
        canvas.restore();

        // X axis: grid, line, labels.
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (float v : xAxis.labelValues(xMin, xMax)) {
                float x = content.left + (v - xMin) * sx;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                if (xAxis.isDrawLabelsEnabled()) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(xAxis.getFormattedLabel(v), x, content.bottom + dp(xAxis.getTextSize()) + dp(3), paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
        }

        // Legend, one row centred below the chart.
        if (legend.isEnabled()) {
            float form = dp(legend.getFormSize());
            float gap = dp(6);
            paint.setTextSize(dp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            float width = 0;
            for (BarDataSet set : sets) {
                width += form + gap + paint.measureText(set.getLabel() == null ? "" : set.getLabel()) + gap * 2;
            }
            float x = (getWidth() - width) / 2;
            float y = getHeight() - getPaddingBottom() - dp(5);
            for (BarDataSet set : sets) {
                String label = set.getLabel() == null ? "" : set.getLabel();
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - form, x + form, y, paint);
                x += form + gap;
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + gap * 2;
            }
        }
    }
}
