package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;

/**
 * 密码输入框: 右侧眼睛按钮切换明文/密文, 内容变化时把本控件的 id 交给 TextChangedListener
 */
public class PassWordEditText extends EditText implements TextWatcher {
	private EyeDrawable mEye;
	private boolean isShow; // 是否明文显示
	private TextChangedListener listener;

	public PassWordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The icon is 22 dp in whole pixels. At density 2.0 it is 44 by 44 px.
		int size = Math.round(22 * context.getResources().getDisplayMetrics().density);
		mEye = new EyeDrawable();
		// setCompoundDrawables uses the bounds as given, and EyeDrawable reports no size of its
		// own, so the bounds must be set before it is attached.
		mEye.setBounds(0, 0, size, size);
		// The left, top and bottom drawables from the layout are kept. Only the right slot is
		// replaced.
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], mEye, drawables[3]);
		// The field starts masked, which matches isShow starting false, so the text and the icon
		// agree.
		setTransformationMethod(PasswordTransformationMethod.getInstance());
		addTextChangedListener(this);
	}

	public void setTextChangedListener(TextChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lifting inside the right drawable strip toggles. That strip lies right of
		// the text area and left of the plain right padding.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > (getWidth() - getTotalPaddingRight())
				&& event.getX() < (getWidth() - getPaddingRight())) {
			isShow = !isShow;
			int selection = getSelectionEnd();
			setTransformationMethod(isShow ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			// 切换显示方式会重置光标, 放回原处
			setSelection(Math.max(0, Math.min(selection, getText().length())));
			// draw reads isShow, so the icon must be redrawn after the flip.
			mEye.invalidateSelf();
			// Consuming the event keeps the tap on the eye from reaching the EditText's own
			// handling.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (listener != null) {
			// Only the view id is passed, so one listener can tell several fields apart.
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
	 * 眼睛图标: 明文时蓝色, 密文时灰色并划一道斜线
	 */
	private class EyeDrawable extends Drawable {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF mOval = new RectF();

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float w = b.width(), h = b.height();
			mPaint.setColor(isShow ? 0xFF0AA5F8 : 0xFF999999);
			mPaint.setStrokeWidth(w / 12);
			mPaint.setStyle(Paint.Style.STROKE);
			// The oval is inset 5% at the sides and 25% at the top and bottom. For 44 px it spans
			// 2.2 to 41.8 across and 11 to 33 down.
			mOval.set(b.left + w * 0.05f, b.top + h * 0.25f, b.right - w * 0.05f, b.bottom - h * 0.25f);
			canvas.drawOval(mOval, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), h * 0.13f, mPaint);
			if (!isShow) {
				canvas.drawLine(b.left + w * 0.15f, b.bottom - h * 0.15f, b.right - w * 0.15f, b.top + h * 0.15f, mPaint);
			}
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
