/*
 * EditText that registers itself as its own focus and text-change listener and remembers whether
 * it has focus. After every edit it reports its view id to an optional TextChangedListener, so one
 * listener can tell several fields apart.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;

public class ResearchEditText extends EditText implements View.OnFocusChangeListener,TextWatcher {
	private boolean hasFoucs;

	public void setTextChangedListener(TextChangedListener listener) {
		this.listener = listener;
	}

	private TextChangedListener listener;

	public ResearchEditText(Context context) {
		this(context, null);
	}

	public ResearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ResearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		// Because this view installs itself as the focus listener, a later
		// setOnFocusChangeListener call replaces it and hasFoucs stops updating.
		this.setOnFocusChangeListener(this);
		this.addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
		} else {
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener!=null){
			listener.onTextChanged(getId());
		}
	}
}
