/*
 * Stand-in for AndroidPicker's DatePicker (a small working replacement): show() hands on to the
 * framework's android.app.DatePickerDialog, starting at the last picked date (else today, but not
 * before the range start), with dates before the range start not selectable; the picked date goes
 * to the OnYearMonthDayPickListener as "yyyy", "MM", "dd" (zero-padded). The labels are kept for
 * nothing: the framework dialog names its own fields.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class DatePicker {

    public interface OnDatePickListener {
    }

    public interface OnYearMonthDayPickListener extends OnDatePickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private OnDatePickListener listener;
    private Calendar rangeStart;
    private Calendar selected;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
    }

    /** month is 1..12. */
    public void setRangeStart(int year, int month, int day) {
        rangeStart = Calendar.getInstance();
        rangeStart.clear();
        rangeStart.set(year, month - 1, day);
    }

    public void setOnDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar start = selected != null ? (Calendar) selected.clone() : Calendar.getInstance();
        if (rangeStart != null && start.before(rangeStart)) {
            start = (Calendar) rangeStart.clone();
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                selected = Calendar.getInstance();
                selected.clear();
                selected.set(year, month, dayOfMonth);
                if (listener instanceof OnYearMonthDayPickListener) {
                    ((OnYearMonthDayPickListener) listener).onDatePicked(
                            String.format(Locale.US, "%04d", year),
                            String.format(Locale.US, "%02d", month + 1),
                            String.format(Locale.US, "%02d", dayOfMonth));
                }
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (rangeStart != null) {
            dialog.getDatePicker().setMinDate(rangeStart.getTimeInMillis());
        }
        dialog.show();
    }
}
