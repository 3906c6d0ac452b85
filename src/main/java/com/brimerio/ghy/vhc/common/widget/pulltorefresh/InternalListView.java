/*
 * ListView that supplies the empty-view proxy PullToRefresh relies on and reads the refresh mode
 * from the PullToRefresh styled attributes. Unless that mode is DISABLED, it adds a
 * tap-to-load-more footer the first time an adapter is set. The footer label doubles as its state:
 * showMoreView shows the footer with the more text, loadMoreView hides it with the loading text,
 * and hideMoreView hides it and restores the more text. Taps are ignored while the loading text is
 * set. Drawing and touch dispatch catch IndexOutOfBoundsException and only print it.
 */
package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

/**
 * Yet another hack to allow us to catch EmptyView methods called in the super constructor. NEEDED for PullToRefresh.
 * 
 */
public class InternalListView extends ListView implements EmptyViewMethodAccessor {

    public void setOnMoreListener(MoreListener listener) {
        this.slistener = listener;
    }

    private MoreListener slistener;

    public interface MoreListener {

        public void onMoreListener();
    }

	private PullToRefreshBase.Mode mMode;
	/**
	 * If the mode attribute is absent, mMode stays null, which is not DISABLED, so the footer is
	 * still added.
	 */
	public InternalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // 索引4为刷新模式属性
        if (a.hasValue(4)) {
            mMode = PullToRefreshBase.Mode.mapIntToValue(a.getInteger(4, 0));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, meaning not handled, when the super call throws.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isDispatch = false;
        try {
            isDispatch = super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return isDispatch;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is built and added before the adapter is attached. Later calls reuse the same
        // footer because it is built only once.
        addMoreView();
        super.setAdapter(adapter);
    }

    private LinearLayout moreView;
    private TextView tv_more;

    /**
     * This runs from setAdapter, so any show, hide or load call made before the first setAdapter
     * finds moreView null and does nothing.
     */
    private void addMoreView() {
        if (mMode == PullToRefreshBase.Mode.DISABLED) {
            return;
        }
        if (moreView == null) {
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
            moreView = new LinearLayout(getContext());
            LinearLayout moreFoot = (LinearLayout) LayoutInflater.from(
                    getContext()).inflate(R.layout.xlistview_footer, null);
            moreView.addView(moreFoot, lParams);
            tv_more = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
            moreView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // loadMoreView first switches the label to the loading text and hides the
                    // footer, so further taps are rejected until showMoreView or hideMoreView
                    // restores the more text. Without a listener, a tap does nothing.
                    if (slistener != null && !tv_more.getText().toString().equals("加载中...")) {
                        loadMoreView();
                        slistener.onMoreListener();
                    }
                }
            });
            moreView.setVisibility(View.GONE);
            addFooterView(moreView);
        }
    }

    public void hideMoreView() {
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
            tv_more.setText("查看更多......");
        }
    }

    public void showMoreView() {
        if (moreView != null) {
            tv_more.setText("查看更多......");
            moreView.setVisibility(View.VISIBLE);
        }
    }

    public void loadMoreView() {
        if (moreView != null) {
            tv_more.setText("加载中...");
            moreView.setVisibility(View.GONE);
        }
    }

	@Override
	public void setEmptyView(View emptyView) {
		super.setEmptyView(emptyView);
	}

	// Proxy methods
	@Override
	public void setEmptyViewInternal(View emptyView) {
        // Both setters go straight to ListView.setEmptyView, which satisfies both methods of the
        // accessor interface.
        super.setEmptyView(emptyView);
	}

}
