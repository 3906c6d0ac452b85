package com.brimerio.ghy.vhc.common.widget.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新/上拉加载的容器: 头部和尾部提示布局藏在内容之外, 拉动时露出, 松开超过提示高度即开始刷新,
 * 刷新完成后由使用者调用 onRefreshComplete() 收回.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拉动距离与手指移动距离之比 */
	static final float FRICTION = 2.0f;
	/**
	 * Length in milliseconds of every smoothScrollTo animation, whatever the distance.
	 */
	static final int SCROLL_DURATION = 200;
	/** 提示布局的高度(dp) */
	static final int LOADING_HEIGHT_DP = 60;

	/**
	 * The int values match the ptrMode layout attribute, and mapIntToValue looks them up. The
	 * values are not used as bit flags anywhere in this class.
	 */
	public enum Mode {
		/** 不能拉动 */
		DISABLED(0x0),
		/** 只能下拉刷新 */
		PULL_FROM_START(0x1),
		/** 只能上拉加载 */
		PULL_FROM_END(0x2),
		/** 下拉刷新和上拉加载都可以 */
		BOTH(0x3),
		/** 不能拉动, 只由代码触发 */
		MANUAL_REFRESH_ONLY(0x4);

		private final int mIntValue;

		Mode(int value) {
			mIntValue = value;
		}

		/**
		 * 把布局属性中的整数换成刷新模式, 不认识的数值用默认模式
		 */
		public static Mode mapIntToValue(final int modeInt) {
			for (Mode value : Mode.values()) {
				if (modeInt == value.mIntValue) {
					return value;
				}
			}
			// Any other number, such as 5, gives BOTH instead of an error.
			return getDefault();
		}

		static Mode getDefault() {
			return BOTH;
		}

		boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			// MANUAL_REFRESH_ONLY still gets a footer and its negative bottom padding, even though
			// permitsPullToRefresh is false for it.
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/**
	 * 下拉与上拉分开回调的刷新监听
	 */
	public interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	private State mState = State.RESET;
	private Mode mMode = Mode.getDefault();
	/** 当前这次拉动的方向(PULL_FROM_START 或 PULL_FROM_END) */
	Mode mCurrentMode;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;

	LoadingLayout mHeaderLayout;
	LoadingLayout mFooterLayout;
	int mLoadingHeight;
	int mHeaderBackground = 0;
	int mTextColor = 0xFF666666;
	int mSubTextColor = 0xFF999999;

	private OnRefreshListener2<T> mOnRefreshListener2;
	private ValueAnimator mScrollAnimator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The 60dp height is converted to pixels once, for example 180 px at density 3.0. Padding,
		// thresholds and the scroll limit all use this pixel value.
		mLoadingHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LOADING_HEIGHT_DP,
				getResources().getDisplayMetrics());

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			// The default 0 is never used because hasValue is checked first. Without the attribute
			// the mode stays BOTH.
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
		}
		// A color of 0 means no background, because createLoadingLayout skips setBackgroundColor
		// for 0. A fully transparent color cannot be told apart from this.
		mHeaderBackground = a.getColor(R.styleable.PullToRefresh_ptrHeaderBackground, 0);
		mTextColor = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, mTextColor);
		mSubTextColor = a.getColor(R.styleable.PullToRefresh_ptrHeaderSubTextColor, mSubTextColor);

		// This runs while the base constructor is still executing, so subclass field initializers
		// have not run yet. The implementation must not depend on them.
		mRefreshableView = createRefreshableView(context, attrs);
		if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
			Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
			if (null != background) {
				mRefreshableView.setBackgroundDrawable(background);
			}
		}
		// The array must not be read after recycle, so every attribute read stays above this line.
		a.recycle();

		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// This calls super.addView directly with index -1, so the content is added at the end.
		// Height 0 with weight 1 makes it fill whatever the header and footer leave.
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		// The header and footer must be built after the text and background colors are read,
		// because createLoadingLayout uses those fields.
		mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END);
		// This must come after both layouts exist, because updateUIForMode dereferences both of
		// them.
		updateUIForMode();
	}

	/**
	 * 创建可刷新的内容视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 内容是否已在顶部, 可以开始下拉
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 内容是否已在底部, 可以开始上拉
	 */
	protected abstract boolean isReadyForPullEnd();

	LoadingLayout createLoadingLayout(Context context, Mode mode) {
		LoadingLayout layout = new LoadingLayout(context, mode, mTextColor, mSubTextColor);
		if (mHeaderBackground != 0) {
			layout.setBackgroundColor(mHeaderBackground);
		}
		return layout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			// Changing the mode rebuilds the header and footer and sets mCurrentMode back to the
			// default direction.
			mMode = mode;
			updateUIForMode();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 取得头部(includeStart)和/或尾部(includeEnd)提示布局的代理, 用来设置提示文字
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.addLayout(mFooterLayout);
		}
		return proxy;
	}

	/**
	 * 刷新完成, 收回提示布局
	 */
	public final void onRefreshComplete() {
		// 未在拉动时也复位, 收起"加载更多"的提示
		if (isRefreshing() || mState == State.RESET) {
			setState(State.RESET);
		}
	}

	/**
	 * 按当前模式加入或去掉头部与尾部, 并用负的内边距把它们藏在可见区外
	 */
	protected void updateUIForMode() {
		// Removing the view first lets this method run again without adding a layout twice. The
		// header always goes to index 0 and the footer to the end.
		if (this == mHeaderLayout.getParent()) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mLoadingHeight));
		}
		if (this == mFooterLayout.getParent()) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mLoadingHeight));
		}
		// The padding equals the loading height, so each added layout sits just outside the
		// visible area. At 180 px the top padding is -180.
		int top = mMode.showHeaderLoadingLayout() ? -mLoadingHeight : 0;
		int bottom = mMode.showFooterLoadingLayout() ? -mLoadingHeight : 0;
		setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
		// BOTH starts with PULL_FROM_START. The real direction is chosen when a drag begins.
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				// For BOTH either end is enough here. The sign of the movement decides the
				// direction in onInterceptTouchEvent.
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has started, every event up to UP or CANCEL is taken from the content view.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				// 刷新中不再响应拉动
				if (isRefreshing()) {
					// Returning true takes the gesture from the content view, so it cannot scroll
					// during a refresh.
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY(), x = event.getX();
					final float diff = y - mLastMotionY;
					final float absDiff = Math.abs(diff);
					// The vertical move must exceed both the touch slop and the horizontal move.
					// Downward movement means the header and upward movement means the footer.
					if (absDiff > mTouchSlop && absDiff > Math.abs(x - mLastMotionX)) {
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							// Only the last position moves to the drag start. mInitialMotionY
							// stays at the DOWN point, so the pull distance includes the slop.
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_START;
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_END;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mMode.permitsPullToRefresh()) {
			return false;
		}
		if (isRefreshing()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				// Returning true on DOWN makes this view receive the following MOVE events when no
				// child consumes them.
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = event.getX();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// 拉过提示布局的高度才松开, 开始刷新; 否则收回
					if (mState == State.RELEASE_TO_REFRESH && null != mOnRefreshListener2) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * 按手指移动距离滚动露出提示布局, 并切换"拉动"/"松开"提示
	 */
	private void pullEvent() {
		final int newScrollValue;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// The scroll is half the finger distance and limited to one side. Footer example:
			// finger moves up 100 px, so max(100, 0) / 2 = 50. Header example: finger moves down
			// 100 px, so -50. Moving back past the start point gives 0.
			newScrollValue = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0) {
			// The label switches at the loading height. At or below it the state is
			// PULL_TO_REFRESH, and past it the state becomes RELEASE_TO_REFRESH. A value of 0
			// leaves the state unchanged. RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH.
			if (mState != State.PULL_TO_REFRESH && mLoadingHeight >= Math.abs(newScrollValue)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && mLoadingHeight < Math.abs(newScrollValue)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	final void setHeaderScroll(int value) {
		// 最多拉出提示布局高度的两倍
		final int max = mLoadingHeight * 2;
		value = Math.min(max, Math.max(-max, value));
		scrollTo(0, value);
	}

	final void smoothScrollTo(int scrollValue, final Runnable onDone) {
		if (null != mScrollAnimator) {
			// A cancelled animation never runs its onDone, so a newer scroll drops the callback of
			// the older one.
			mScrollAnimator.cancel();
		}
		// When no movement is needed, onDone runs immediately, before this method returns.
		if (getScrollY() == scrollValue) {
			if (null != onDone) {
				onDone.run();
			}
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
		mScrollAnimator.setDuration(SCROLL_DURATION);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.addListener(new AnimatorListenerAdapter() {
			// Animator calls onAnimationEnd after onAnimationCancel as well. This per-animation
			// flag keeps onDone from running in that case.
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCanceled && null != onDone) {
					onDone.run();
				}
			}
		});
		mScrollAnimator.start();
	}

	final void setState(State state) {
		// The state is stored before its side effects run, so onReset and onRefreshing already see
		// the new state.
		mState = state;
		switch (mState) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
				break;
			case REFRESHING:
				onRefreshing();
				break;
		}
	}

	/**
	 * 开始刷新: 提示布局停在露出的位置, 并通知监听
	 */
	protected void onRefreshing() {
		// The listener is called only after the layout has scrolled into place. If another
		// smoothScrollTo starts first, the listener is not called for this refresh.
		final boolean fromEnd = mCurrentMode == Mode.PULL_FROM_END;
		(fromEnd ? mFooterLayout : mHeaderLayout).refreshing();
		smoothScrollTo(fromEnd ? mLoadingHeight : -mLoadingHeight, new Runnable() {
			@Override
			public void run() {
				callRefreshListener();
			}
		});
	}

	final void callRefreshListener() {
		if (null == mOnRefreshListener2) {
			return;
		}
		if (mCurrentMode == Mode.PULL_FROM_END) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		} else {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	/**
	 * 回到初始状态: 提示恢复, 收回到不可见
	 */
	protected void onReset() {
		// The drag flag is cleared here too, so a reset started from code ends any drag in
		// progress.
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0, null);
	}

	/**
	 * 头部/尾部的提示布局: 箭头图(可换), 转圈进度, 提示文字和最后更新时间
	 */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {

		private final LinearLayout mInner;
		private final ImageView mHeaderImage;
		private final ProgressBar mHeaderProgress;
		private final TextView mHeaderText;
		private final TextView mSubHeaderText;

		private CharSequence mPullLabel;
		private CharSequence mRefreshingLabel;
		private CharSequence mReleaseLabel;

		LoadingLayout(Context context, Mode mode, int textColor, int subTextColor) {
			super(context);
			final boolean start = mode == Mode.PULL_FROM_START;
			// Only PULL_FROM_START gets the refresh labels. Every other mode gets the load-more
			// labels.
			mPullLabel = start ? "下拉刷新" : "上拉加载更多";
			mReleaseLabel = start ? "松开刷新" : "松开加载更多";
			mRefreshingLabel = "正在加载...";

			mInner = new LinearLayout(context);
			mInner.setOrientation(LinearLayout.HORIZONTAL);
			mInner.setGravity(Gravity.CENTER_VERTICAL);
			addView(mInner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

			// 24dp is used for both the image and the spinner. The text sits half of that, 12dp,
			// to their right.
			final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
					getResources().getDisplayMetrics());
			mHeaderImage = new ImageView(context);
			mHeaderImage.setVisibility(View.GONE);
			mInner.addView(mHeaderImage, new LinearLayout.LayoutParams(size, size));
			mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mHeaderProgress.setVisibility(View.GONE);
			mInner.addView(mHeaderProgress, new LinearLayout.LayoutParams(size, size));

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textsParams.leftMargin = size / 2;
			mInner.addView(texts, textsParams);
			mHeaderText = new TextView(context);
			mHeaderText.setTextColor(textColor);
			mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			texts.addView(mHeaderText);
			mSubHeaderText = new TextView(context);
			mSubHeaderText.setTextColor(subTextColor);
			mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mSubHeaderText.setVisibility(View.GONE);
			texts.addView(mSubHeaderText);

			reset();
		}

		final void pullToRefresh() {
			mHeaderText.setText(mPullLabel);
		}

		final void releaseToRefresh() {
			mHeaderText.setText(mReleaseLabel);
		}

		final void refreshing() {
			mHeaderText.setText(mRefreshingLabel);
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		}

		final void reset() {
			mHeaderText.setText(mPullLabel);
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderImage.setVisibility(null != mHeaderImage.getDrawable() ? View.VISIBLE : View.GONE);
		}

		CharSequence getText() {
			return mHeaderText.getText();
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
			// Spinner visibility marks the refreshing state. Outside it, the new pull label
			// replaces the current text, even a release label that is showing.
			if (mHeaderProgress.getVisibility() != View.VISIBLE) {
				mHeaderText.setText(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			if (mHeaderProgress.getVisibility() == View.VISIBLE) {
				mHeaderText.setText(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			// The current text is not changed here. The new label appears at the next
			// releaseToRefresh.
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeaderText.setTypeface(tf);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mHeaderImage.setImageDrawable(drawable);
			if (mHeaderProgress.getVisibility() != View.VISIBLE) {
				mHeaderImage.setVisibility(null != drawable ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubHeaderText.setText(label);
			// A null or empty label hides the second line.
			mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 同时设置多个提示布局
	 */
	static class LoadingLayoutProxy implements ILoadingLayout {

		private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

		void addLayout(LoadingLayout layout) {
			if (null != layout) {
				mLayouts.add(layout);
			}
		}

		@Override
		public void setPullLabel(CharSequence label) {
			for (LoadingLayout layout : mLayouts) {
				layout.setPullLabel(label);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : mLayouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			for (LoadingLayout layout : mLayouts) {
				layout.setReleaseLabel(label);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (LoadingLayout layout : mLayouts) {
				layout.setTextTypeface(tf);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (LoadingLayout layout : mLayouts) {
				layout.setLoadingDrawable(drawable);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : mLayouts) {
				layout.setLastUpdatedLabel(label);
			}
		}
	}
}
