/*
 * Shows a titled row with a start date and an end date, each picked from a date dialog and each
 * clearable with its own delete icon. init inflates button_date_select, binds the views and wires
 * four click listeners. Tapping a date area first calls setMsgDialog, which builds a dialog seeded
 * from the current text, and then opens a DatePickerDialog whose callback writes the chosen date
 * into both the string field and its TextView. Callers read the dates through the getters, and the
 * fields match the screen only through these listeners.
 */
package cn.wl01.car.common.widget;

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

/**
 * 选择起止日期
 * 
 */
public class DateSelectButton extends RelativeLayout{
	private TextView tv_title;
	private LinearLayout layout_date_start;
	private LinearLayout layout_date_end;
	private TextView tv_date_start;
	private TextView tv_date_end;
	private ImageView deleteButton_start;
	private ImageView deleteButton_end;

	private String str_tv_title = "";//标题

	/**
	 * Read by getStr_date_start and written by the picker callback, the delete icon or a caller
	 * through the setter; the matching end-date field works the same way.
	 */
	private String str_date_start = "";//开始时间

	private String str_date_end = "";
	private View line_top,line_bottom;
	private boolean up_line = true,down_line = true;
	
	/**
	 * Replaced by a new instance on every tap of the matching date area; setMsgDialog seeds it
	 * from the displayed text and titles it with that TextView's hint.
	 */
	private  DatePickerDialog startDialog;
	private  DatePickerDialog endDialog;
	public DateSelectButton(Context context) {
		super(context);
		init(context);
	}

	public DateSelectButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/** 
	 * 初始化控件及变量
	 * @param context
	 */
	private void init(Context context){
		// The layout is inflated without a parent and then added, so every findViewById below
		// searches this view's own children and must come after this line.
		addView(View.inflate(context, R.layout.button_date_select, null));
		tv_title = (TextView) findViewById(R.id.tv_title);
		layout_date_start = (LinearLayout) findViewById(R.id.layout_date_start);
		layout_date_end = (LinearLayout) findViewById(R.id.layout_date_end);
		tv_date_start = (TextView) findViewById(R.id.tv_date_start);
		tv_date_end = (TextView) findViewById(R.id.tv_date_end);
		deleteButton_start = (ImageView) findViewById(R.id.deleteButton_start);
		deleteButton_end = (ImageView) findViewById(R.id.deleteButton_end);
		line_top = findViewById(R.id.line_top);
		line_bottom = findViewById(R.id.line_bottom);
		
		if(!TextUtils.isEmpty(str_tv_title)){
			tv_title.setText(str_tv_title);
		}
		
		if(!TextUtils.isEmpty(str_date_start)){
			tv_date_start.setText(str_date_start);
		}
		
		if(!TextUtils.isEmpty(str_date_end)){
			tv_date_end.setText(str_date_end);
		}
		
		if(up_line){
			line_top.setVisibility(View.VISIBLE);
		}else{
			line_top.setVisibility(View.GONE);
		}
		
		if(down_line){
			line_bottom.setVisibility(View.VISIBLE);
		}else{
			line_bottom.setVisibility(View.GONE);
		}
		
		layout_date_start.setOnClickListener(new OnClickListener() {
			// Created once, when init builds the listener, so the picker opened below starts on
			// the date of construction, not the time of the tap or the text already shown.
			Calendar c = Calendar.getInstance();
			@Override
			public void onClick(View v) {
				// Prepares startDialog from the current start text before the picker opens; the
				// picker itself takes its initial date from c.
				setMsgDialog(context,v);
				new DatePickerDialog(context,
			                new DatePickerDialog.OnDateSetListener() {

			                	@Override
			                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
			                                          int dayOfMonth) {
			                		// DatePicker months are zero-based, hence the +1; parts are
			                		// not zero-padded, so monthOfYear 2 and dayOfMonth 9 give a
			                		// string ending in -3-9.
			                		str_date_start = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			                		tv_date_start.setText(str_date_start);
			                    }
			                },
			                c.get(Calendar.YEAR), 
			                c.get(Calendar.MONTH),
			                c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		layout_date_end.setOnClickListener(new OnClickListener() {
			Calendar c = Calendar.getInstance();
			@Override
			public void onClick(View v) {
				setMsgDialog(context,v);
				new DatePickerDialog(context,
		                new DatePickerDialog.OnDateSetListener() {

		                	@Override
		                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
		                                          int dayOfMonth) {
		                		// Same format as the start date: year, one-based month and day
		                		// joined by hyphens with no padding.
		                		str_date_end = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
		                		tv_date_end.setText(str_date_end);
		                    }
		                },
		                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
		                c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		deleteButton_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The setter only changes the field, so the TextView is cleared on the next line;
				// both steps are needed for the getter and the screen to agree.
				setStr_date_start("");
				tv_date_start.setText("");
			}
		});

		deleteButton_end.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setStr_date_end("");
				tv_date_end.setText("");
			}
		});
	}
	
	/**
	 * Picks the branch by comparing the tapped view's id with each date area's id. It starts from
	 * today's year, month and day and overrides them with the numbers split out of the displayed
	 * text on hyphens, taking the day only when there are three parts. The month read from the
	 * text is the one-based value written by onDateSet and is passed on unchanged.
	 */
	private void setMsgDialog(Context context,View view) {
		Calendar c = Calendar.getInstance();  
        int year=c.get(Calendar.YEAR);  
        int month=c.get(Calendar.MONTH);  
        int day=c.get(Calendar.DAY_OF_MONTH);  
        
		if(layout_date_start.getId()==view.getId()){
			// Integer.valueOf throws NumberFormatException if a hyphen-separated part is not an
			// integer.
			if(!TextUtils.isEmpty(tv_date_start.getText())&&tv_date_start.getText().toString().split("-").length>1){
				String date = tv_date_start.getText().toString();  
				year = Integer.valueOf(date.split("-")[0]);
				month = Integer.valueOf(date.split("-")[1]);
				if(tv_date_start.getText().toString().split("-").length==3){
					day = Integer.valueOf(date.split("-")[2]);
				}
			}
			startDialog = new DatePickerDialog(context,year,month,day);
			startDialog.setTitle(tv_date_start
					.getHint().toString());
		}
		
		if(layout_date_end.getId()==view.getId()){
			if(!TextUtils.isEmpty(tv_date_end.getText())&&tv_date_end.getText().toString().split("-").length>=1){
				String date = tv_date_end.getText().toString();  
				year = Integer.valueOf(date.split("-")[0]);
				month = Integer.valueOf(date.split("-")[1]);
				if(tv_date_end.getText().toString().split("-").length==3){
					day = Integer.valueOf(date.split("-")[2]);
				}
			}
			endDialog = new DatePickerDialog(context,year,month, day);
			endDialog.setTitle(tv_date_end
					.getHint().toString());
		}
	}

	/**获取到结束日期**/
	public String getStr_date_end() {
		return str_date_end;
	}

	/**传入到结束日期**/
	public void setStr_date_end(String str_date_end) {
		this.str_date_end = str_date_end;
	}

	/**获取到开始日期**/
	public String getStr_date_start() {
		return str_date_start;
	}

	/**传入到开始日期**/
	public void setStr_date_start(String str_date_start) {
		this.str_date_start = str_date_start;
	}
}
