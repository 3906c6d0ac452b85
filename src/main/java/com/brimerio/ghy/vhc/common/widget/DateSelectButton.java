/*
 * Builds a row with a title, a start date field and an end date field; each field opens a date
 * picker and has a delete icon that clears it. init inflates and adds the layout, applies the
 * stored title, date strings and divider flags, then wires the four click handlers. A picked date
 * is written both to str_date_start or str_date_end and to the matching text view, as
 * year-month-day with a one-based month. setMsgDialog runs on each date click; it reads the
 * field's current text back into numbers and builds startDialog or endDialog, titled with the
 * field's hint.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

import java.util.Calendar;

public class DateSelectButton extends RelativeLayout {
    private View line_top;
    private View line_bottom;
    private TextView tv_title;
    private LinearLayout layout_date_start;
    private LinearLayout layout_date_end;
    private TextView tv_date_start;
    private TextView tv_date_end;
    private ImageView deleteButton_start;
    private ImageView deleteButton_end;

    /**
     * init reads these values right after the field initialisers run. With their empty defaults,
     * the text views keep the layout's text, and with up_line and down_line true, both divider
     * lines are shown.
     */
    private String str_tv_title = "";
    private String str_date_start = "";
    private String str_date_end = "";

    private boolean up_line = true;
    private boolean down_line = true;
    private DatePickerDialog startDialog;
    private DatePickerDialog endDialog;

    public DateSelectButton(Context context) {
        super(context);
        init(context);
    }

    public DateSelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(final Context context) {
        // Inflated without a parent and then added, so findViewById on this widget reaches the
        // children.
        View v = View.inflate(context, R.layout.button_date_select, null);
        addView(v);
        tv_title = (TextView) findViewById(R.id.tv_title);
        layout_date_start = (LinearLayout) findViewById(R.id.layout_date_start);
        layout_date_end = (LinearLayout) findViewById(R.id.layout_date_end);
        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
        deleteButton_start = (ImageView) findViewById(R.id.deleteButton_start);
        deleteButton_end = (ImageView) findViewById(R.id.deleteButton_end);
        line_top = (View) findViewById(R.id.line_top);
        line_bottom = (View) findViewById(R.id.line_bottom);
        if (!TextUtils.isEmpty(str_tv_title)) {
            tv_title.setText(str_tv_title);
        }
        if (!TextUtils.isEmpty(str_date_start)) {
            tv_date_start.setText(str_date_start);
        }

        if (!TextUtils.isEmpty(str_date_end)) {
            tv_date_end.setText(str_date_end);
        }

        if (up_line) {
            line_top.setVisibility(VISIBLE);
        } else {
            line_top.setVisibility(GONE);
        }
        if (down_line) {
            line_bottom.setVisibility(VISIBLE);
        } else {
            line_bottom.setVisibility(GONE);
        }
        layout_date_start.setOnClickListener(new OnClickListener() {
            // The Calendar is taken once, when the listener is built, so every picker from this
            // row opens on that day.
            Calendar c = Calendar.getInstance();

            @Override
            public void onClick(final View view) {
                // Builds startDialog from the field's text before the separate picker below is
                // shown.
                setMsgDialog(context, view);
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // Picker months are zero-based, so one is added: year Y, month index 0 and
                        // day 5 are stored as "Y-1-5".
                        str_date_start = i + "-" + (i1 + 1) + "-" + i2;
                        tv_date_start.setText(str_date_start);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        layout_date_end.setOnClickListener(new OnClickListener() {
            // Like the start row, this Calendar is fixed when the listener is created.
            Calendar c = Calendar.getInstance();

            @Override
            public void onClick(final View view) {
                setMsgDialog(context, view);
                DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // Same format as the start date, with the month index raised by one.
                        str_date_end = i + "-" + (i1 + 1) + "-" + i2;
                        tv_date_end.setText(str_date_end);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        deleteButton_start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the stored string and the visible text, so getStr_date_start then
                // returns an empty string.
                setStr_date_start("");
                tv_date_start.setText("");
            }
        });
        deleteButton_end.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the end date in both places, as the start delete button does.
                setStr_date_end("");
                tv_date_end.setText("");
            }
        });
    }


    private void setMsgDialog(Context context, View view) {
        // Falls back to today's year, month and day when the field's text is empty.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Picks the start or end branch by comparing the clicked view's id with each row's id.
        if(layout_date_start.getId()==view.getId()) {
            // Splits the text on dashes: the first two parts set year and month, and a third part
            // also sets the day. "Y-3-9" gives month 3 and day 9; Integer.valueOf throws
            // NumberFormatException for a part that is not a number.
            if (!TextUtils.isEmpty(tv_date_start.getText()) && tv_date_start.getText().toString().split("-").length > 1) {
                year = Integer.valueOf(tv_date_start.getText().toString().split("-")[0]);
                month = Integer.valueOf(tv_date_start.getText().toString().split("-")[1]);
                if(tv_date_start.getText().toString().split("-").length==3){
                    day = Integer.valueOf(tv_date_start.getText().toString().split("-")[2]);
                }
            }
            // The dialog takes its title from the start field's hint text.
            startDialog = new DatePickerDialog(context, year, month, day);
            startDialog.setTitle(tv_date_start.getHint().toString());
        }
        if(layout_date_end.getId()==view.getId()) {
            // Applies the same parsing to the end field's text when that text is not empty.
            if (!TextUtils.isEmpty(tv_date_end.getText()) && tv_date_end.getText().toString().split("-").length >= 1) {
                year = Integer.valueOf(tv_date_end.getText().toString().split("-")[0]);
                month = Integer.valueOf(tv_date_end.getText().toString().split("-")[1]);
                if(tv_date_end.getText().toString().split("-").length==3){
                    day = Integer.valueOf(tv_date_end.getText().toString().split("-")[2]);
                }
            }
            endDialog = new DatePickerDialog(context, year, month, day);
            endDialog.setTitle(tv_date_end.getHint().toString());
        }
    }

    public String getStr_date_end() {
        return str_date_end;
    }

    /**
     * Only stores the string; the text view is not updated, unlike a date picked in the dialog.
     */
    public void setStr_date_end(String str_date_end) {
        this.str_date_end = str_date_end;
    }

    public String getStr_date_start() {
        return str_date_start;
    }

    public void setStr_date_start(String str_date_start) {
        this.str_date_start = str_date_start;
    }
}
