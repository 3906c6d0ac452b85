package com.brimerio.ghy.vhc.common.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;

/**
 * 带清除按钮的输入框: 有焦点且有内容时右侧显示清除按钮, 点按清空.
 * 内容变化时把本控件的 id 交给 TextChangedListener; 粘贴时先交给 SimpleClipCallback 处理.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * 粘贴回调, onPaste 返回 true 表示已自行处理, 不再按默认方式粘贴
	 */
	public static class SimpleClipCallback {
		/**
		 * By default the paste is not handled here, so the normal paste still runs.
		 */
		public boolean onPaste(String paste) {
			return false;
		}
	}

	private Drawable mClearDrawable;
	private boolean hasFoucs;
	private TextChangedListener listener;
	private SimpleClipCallback clipCallback;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = Math.round(18 * context.getResources().getDisplayMetrics().density);
		// setCompoundDrawables draws with the drawable's own bounds, so an 18 dp square is set
		// here. ClearDrawable declares no intrinsic size.
		mClearDrawable = new ClearDrawable();
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void setTextChangedListener(TextChangedListener listener) {
		this.listener = listener;
	}

	public void setOnClipCallback(SimpleClipCallback callback) {
		this.clipCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot 2 is the right drawable. This class puts the clear icon there only while it should
		// show.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在右侧清除按钮上
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			// The hit band covers the icon and its drawable padding, but not the plain right
			// padding.
			if (touchable) {
				// Emptying the text runs onTextChanged, which hides the icon and notifies the
				// listener. Returning true skips the default touch handling for this release.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Only paste is intercepted, and only the first clip item is offered, converted to text.
		// With no clip, or when the callback returns false, the normal paste runs.
		if (id == android.R.id.paste && clipCallback != null) {
			ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				if (clipCallback.onPaste(text == null ? null : text.toString())) {
					return true;
				}
			}
		}
		return super.onTextContextMenuItem(id);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus the icon is left alone, so text set on an unfocused field keeps it hidden.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
		if (listener != null) {
			// The listener receives this view's id, not the text.
			listener.onTextChanged(getId());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 灰色圆点上一个白色叉
	 */
	private static class ClearDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// For an 18 dp icon at density 2 (36 px), r is 18, the cross stroke is 4.5 and the
			// arms reach about 8.2 px from the centre.
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX(), cy = b.exactCenterY();
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0xFFBBBBBB);
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setStrokeWidth(r / 4);
			float d = r / 2.2f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
