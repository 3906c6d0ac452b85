package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows PullToRefresh to interact with the Layouts which appear when the Header/Footer Views are
 * pulled.
 */
public interface ILoadingLayout {

	/**
	 * Label shown while the header or footer is being pulled but not yet past the release point.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Label shown while the refresh is running.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Label shown once the pull is far enough that letting go starts a refresh.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Applies to the label text of this loading layout.
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Replaces the drawable this layout shows while pulling and refreshing.
	 */
	public void setLoadingDrawable(Drawable drawable);

	/**
	 * Sets the last updated text.
	 */
	public void setLastUpdatedLabel(CharSequence label);
}
