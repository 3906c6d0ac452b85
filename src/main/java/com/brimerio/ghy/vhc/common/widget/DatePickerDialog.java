package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择对话框, 选定后把年, 月(从0起), 日交给监听
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		// A null listener is passed on as null, so the platform dialog reports nothing. Otherwise
		// the chosen date is forwarded unchanged.
		super(context, listener == null ? null : new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				listener.onDateSet(view, y, m, d);
			}
		}, year, monthOfYear, dayOfMonth);
	}

	/**
	 * Same dialog without a callback.
	 */
	public DatePickerDialog(Context context, int year, int monthOfYear, int dayOfMonth) {
		this(context, null, year, monthOfYear, dayOfMonth);
	}
}
