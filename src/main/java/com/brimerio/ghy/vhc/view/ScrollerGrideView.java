package com.brimerio.ghy.vhc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的网格: 高度展开到全部行, 自身不滚动
 */
public class ScrollerGrideView extends GridView {

    public ScrollerGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 keeps the size clear of the spec's two mode bits. AT_MOST lets
        // the grid grow to the height of all its rows, so the enclosing ScrollView does the
        // scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
