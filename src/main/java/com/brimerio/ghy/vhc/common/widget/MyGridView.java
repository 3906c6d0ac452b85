package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 键盘格子: 高度随内容全部展开, 抬起手指时把按下的那个格子的文字控件交给监听.
 * 自身不取焦点, 输入框在点按键时保持焦点.
 */
public class MyGridView extends GridView {

	public interface OnActionUpListener {
		public void onActionUp(TextView view, int pos);
	}

	private OnActionUpListener mListener;
	private int mDownPosition = INVALID_POSITION;

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public void setOnActionUpListener(OnActionUpListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec. AT_MOST with it lets the
		// grid measure every row instead of scrolling.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Points off any item give INVALID_POSITION.
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownPosition = position;
				setPressedChild(position, true);
				return true;
			case MotionEvent.ACTION_UP:
				setPressedChild(mDownPosition, false);
				// 只在按下和抬起是同一格时算一次按键
				if (position != INVALID_POSITION && position == mDownPosition && mListener != null) {
					// getChildAt takes the index among visible children, so the adapter position
					// is offset by the first visible one.
					TextView key = findText(getChildAt(position - getFirstVisiblePosition()));
					if (key != null) {
						mListener.onActionUp(key, position);
					}
				}
				mDownPosition = INVALID_POSITION;
				return true;
			case MotionEvent.ACTION_CANCEL:
				setPressedChild(mDownPosition, false);
				mDownPosition = INVALID_POSITION;
				return true;
		}
		// Moves and other actions are consumed too, so the press state stays on the down cell.
		return true;
	}

	private void setPressedChild(int position, boolean pressed) {
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child != null) {
				child.setPressed(pressed);
			}
		}
	}

	/**
	 * Depth-first: the first TextView in child order is returned, or null if there is none.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
