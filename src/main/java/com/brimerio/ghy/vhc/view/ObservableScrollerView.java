/*
 * A ScrollView that reports each scroll position change to a single listener.
 * setOnScrollerListener replaces any earlier listener, and null stops the callbacks. The three
 * constructors only hand off to ScrollView. Touch handling is left to ScrollView.
 */
package com.brimerio.ghy.vhc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView with a settable scroll listener; onScrollChanged defers to ScrollView and then
 * notifies the stored listener, if any.
 */
public class ObservableScrollerView extends ScrollView {

    public interface OnScrollerListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt the
         * previous ones, exactly as ScrollView's onScrollChanged received them.
         */
        public void onScroller(int l, int t, int oldl, int oldt);
    }

    public ObservableScrollerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollerView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the view with its scroll already
        // applied.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollerListener != null) {
            onScrollerListener.onScroller(l, t, oldl, oldt);
        }
    }

    public void setOnScrollerListener(OnScrollerListener onScrollerListener) {
        this.onScrollerListener = onScrollerListener;
    }

    /**
     * Stays null until a listener is set; onScrollChanged checks for null before each call.
     */
    private OnScrollerListener onScrollerListener;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
        }

        // Every touch event is handed on to ScrollView unchanged, so scrolling by touch works as
        // in a plain ScrollView.
        return super.onTouchEvent(ev);
    }
}
