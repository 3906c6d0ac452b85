package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import android.view.View;

/**
 * Interface which allows access to the required methods so that all of the
 * functionality of PullToRefresh can work.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Proxy method for PullToRefresh.
	 * <p>
	 * This is necessary so that we can make our own empty-view handling work.
	 * Proxy to
	 * {@link ListView#setEmptyView(View)}.
	 *
	 */
	public void setEmptyView(View emptyView);

	/**
	 * REQUIRED for PullToRefresh. Calls directly through to
	 * {@link ListView#setEmptyView(View)}. You
	 * need to provide an implementation for this method.
	 */
	public void setEmptyViewInternal(View emptyView);

}
