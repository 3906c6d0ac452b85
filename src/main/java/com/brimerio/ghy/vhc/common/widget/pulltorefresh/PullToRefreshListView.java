package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新, 上拉(或滑到底部)加载更多的列表. 刷新时提示行放在列表的头部/尾部里, 随列表滚动.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * 列表滑到底部停下时的加载更多监听
	 */
	public interface PMoreListener {

		public void onMoreListener();
	}

	/** 列表里的头部/尾部提示行, 只在刷新时显示 */
	private LoadingLayout mHeaderLoadingView;
	/**
	 * Each view is wrapped in a FrameLayout parent, and the parent is what the ListView holds as a
	 * header or footer row.
	 */
	private LoadingLayout mFooterLoadingView;

	private PMoreListener mPMoreListener;
	private boolean mLastItemVisible;
	private ListAdapter mAdapter;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// 加载更多的数据已到, 收起尾部提示
			if (!isRefreshing()) {
				// The observer is registered only in setAdapter, which runs after the constructor
				// has assigned mFooterLoadingView.
				mFooterLoadingView.setVisibility(View.GONE);
			}
		}
	};

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderLoadingView = createListLoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLoadingView = createListLoadingLayout(context, Mode.PULL_FROM_END);
		// The rows are added with isSelectable false, so they are not selectable list items.
		mRefreshableView.addHeaderView((View) mHeaderLoadingView.getParent(), null, false);
		mRefreshableView.addFooterView((View) mFooterLoadingView.getParent(), null, false);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More data is requested only when scrolling stops with the end visible, a
				// listener set and no refresh running. The footer row then stays visible until the
				// adapter reports a change or a reset happens.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible
						&& null != mPMoreListener && !isRefreshing()) {
					mFooterLoadingView.setVisibility(View.VISIBLE);
					mFooterLoadingView.refreshing();
					mPMoreListener.onMoreListener();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 尾部提示行也算一行, 所以倒数第二行可见即到底
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
			}
		});
	}

	private LoadingLayout createListLoadingLayout(Context context, Mode mode) {
		FrameLayout frame = new FrameLayout(context);
		LoadingLayout layout = createLoadingLayout(context, mode);
		layout.setVisibility(View.GONE);
		// The frame gives the layout a fixed height of one loading height.
		frame.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mLoadingHeight));
		return layout;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView lv = new InternalListView(context, attrs);
		// 布局里的 id 留给外层控件
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setOnPMoreListener(PMoreListener listener) {
		mPMoreListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		if (null != mAdapter) {
			// The old adapter is unregistered so its later changes no longer hide the footer.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (null != adapter) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = (LoadingLayoutProxy) super.getLoadingLayoutProxy(includeStart, includeEnd);
		if (includeStart) {
			proxy.addLayout(mHeaderLoadingView);
		}
		if (includeEnd) {
			proxy.addLayout(mFooterLoadingView);
		}
		return proxy;
	}

	@Override
	protected void onRefreshing() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		// With no rows there is nothing to place the row near, so the outer layout shows the
		// refresh instead.
		if (null == adapter || adapter.isEmpty()) {
			super.onRefreshing();
			return;
		}
		final boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
		// 外层的提示收起, 改由列表里的提示行显示刷新中
		(fromEnd ? mFooterLayout : mHeaderLayout).reset();
		(fromEnd ? mHeaderLoadingView : mFooterLoadingView).setVisibility(View.GONE);
		LoadingLayout listLoadingView = fromEnd ? mFooterLoadingView : mHeaderLoadingView;
		listLoadingView.setVisibility(View.VISIBLE);
		listLoadingView.refreshing();
		// The list jumps to its first or last position to bring the row into view. The outer
		// layout then scrolls back to 0 before the listener is called.
		mRefreshableView.setSelection(fromEnd ? mRefreshableView.getCount() - 1 : 0);
		smoothScrollTo(0, new Runnable() {
			@Override
			public void run() {
				callRefreshListener();
			}
		});
	}

	@Override
	protected void onReset() {
		mHeaderLoadingView.setVisibility(View.GONE);
		mFooterLoadingView.setVisibility(View.GONE);
		mHeaderLoadingView.reset();
		mFooterLoadingView.reset();
		// super.onReset resets the outer layouts and scrolls them back to 0.
		super.onReset();
	}

	@Override
	protected boolean isReadyForPullStart() {
		final ListAdapter adapter = mRefreshableView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		}
		// 第一行(或头部提示行后的第一行)完全露出
		if (mRefreshableView.getFirstVisiblePosition() <= 1) {
			final View firstVisibleChild = mRefreshableView.getChildAt(0);
			if (null != firstVisibleChild) {
				return firstVisibleChild.getTop() >= 0;
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final ListAdapter adapter = mRefreshableView.getAdapter();
		if (null == adapter || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = mRefreshableView.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		// 最后一行(或尾部提示行前的最后一行)完全露出
		if (lastVisiblePosition >= lastItemPosition - 1) {
			final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
			final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
			if (null != lastVisibleChild) {
				return lastVisibleChild.getBottom() <= mRefreshableView.getHeight();
			}
		}
		return false;
	}
}
