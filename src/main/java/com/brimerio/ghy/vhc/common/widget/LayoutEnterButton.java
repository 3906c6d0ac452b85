/*
 * Renders a titled row whose value is typed into an EnterDialog and shown with an optional prefix,
 * unit and money format, optionally next to an older value. init creates the dialog, takes the
 * prefix and unit, inflates button_layout and then calls setValue. setValue formats the text into
 * tv_msg and copies the raw value back into the dialog. Confirming the dialog stores its value the
 * same way, marks the row as changed and notifies an optional SelectListener. Prefix, unit and
 * money mode are read at each setValue, so changing them affects only later values.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.common.widget.dialog.EnterDialog;

import com.brimerio.ghy.vhc.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 车辆信息模板
 * 
 */
public class LayoutEnterButton extends RelativeLayout {
	private TextView tv_title;
	private TextView tv_msg;
	private TextView tv_old_msg;
	private TextView tv_to_icon;
	private ImageView iv_icon;
	private String str_tv_title = "";
	private EnterDialog MsgDialog;
	/**
	 * The raw value without prefix, unit or money formatting; after init it is never null, since
	 * setValue turns null into an empty string.
	 */
	private String str_value = "";
	private View line_top, line_bottom;
	private boolean up_line = true, down_line = true;
	private boolean is_show_bottom = false;
	private SelectListener slistener;// 选择点击事件
	private boolean is_change = false;
	private boolean is_format_money = false;
	private String unit = "";// 单位，默认为空
	/**
	 * Put in front of the shown value by setFormatValue; empty by default.
	 */
	private String str_pre_value="";

	public LayoutEnterButton(Context context) {
		super(context);
		init(context,"","");
	}

	public LayoutEnterButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.LayoutButtonsAttrs, 0, 0);
		initAttributs(attrsArray);
		attrsArray.recycle();
		init(context,"","");
	}
	
	public LayoutEnterButton(final Context context, String pre,String danwei) {
		super(context);
		init(context,pre,danwei);		
	}
	
	/**
	 * 传入点击事件
	 * 
	 * @param listener
	 */
	public void setSelectListener(SelectListener listener) {
		slistener = listener;
	}

	private void initAttributs(TypedArray attrsArray) {
		str_tv_title = attrsArray.getString(0);
		str_value = attrsArray.getString(1);
		up_line = attrsArray.getBoolean(2, true);
		down_line = attrsArray.getBoolean(3, true);
	}

	private void init(final Context context,String pre,String danwei) {
		// Must run before setValue below, which writes into MsgDialog. Its title uses
		// str_tv_title, which only the AttributeSet constructor fills before this point.
		setMsgDialog(context);
		if(!TextUtils.isEmpty(danwei)){
			unit = danwei;
		}
		if(!TextUtils.isEmpty(pre)){
			str_pre_value = pre;
		}
		addView(View.inflate(context, R.layout.button_layout, null));
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_old_msg = (TextView) findViewById(R.id.tv_old_msg);
		tv_to_icon = (TextView) findViewById(R.id.tv_to_icon);
		line_top = findViewById(R.id.line_top);
		line_bottom = findViewById(R.id.line_bottom);
		tv_msg.setHint("请选择");
		// Runs after unit and str_pre_value are set, so an initial value from the attributes is
		// shown with them.
		setValue(str_value);
		if (!"".equals(str_tv_title)) {
			tv_title.setText(str_tv_title);
		}

		if (up_line) {
			line_top.setVisibility(View.VISIBLE);
		} else {
			line_top.setVisibility(View.GONE);
		}

		if (down_line) {
			line_bottom.setVisibility(View.VISIBLE);
		} else {
			line_bottom.setVisibility(View.GONE);
		}
		
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setShowBtm(context);
				MsgDialog.show();
			}
		});
	}

	private void setMsgDialog(Context context) {
		MsgDialog = new EnterDialog(context);
		MsgDialog.setTitle("修改" + str_tv_title);
		MsgDialog.setBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed first; then its value is stored and shown and the
				// listener is notified.
				MsgDialog.dismiss();
				is_change = true;
				setValue(MsgDialog.getValue());
				if(slistener!=null){
					slistener.onSelect();
				}
			}
		});
	}
	
	
	/** 设置前缀和单位 **/
	public void setPreUnit(String pre,String danwei) {		
		if(TextUtils.isEmpty(danwei)){
			unit = "";
		}else{
			unit = danwei;
		}
		
		if(TextUtils.isEmpty(pre)){
			str_pre_value = "";
		}else{
			str_pre_value = pre;
		}
	}

	/** 强制为Money显示 **/
	public void setMoneyFormat(boolean yes) {
		is_format_money = yes;
	}
	
	/** 取出时显示在底部，多用于从底部向上展开 **/
	public void setShowBottom() {
		is_show_bottom = true;
	}
	
	/** 设置弹出的键盘输入方式 **/
	public void setInputType(int type) {
		MsgDialog.setInputType(type);
	}

	/** 设置外部传入依赖的键盘 */
	public void setDKeyListeners(char[] mychar) {
		MsgDialog.setKeyListeners(mychar);
	}
	
	/** 设置输入字段最大长度 */
	public void setDMaxLen(int max) {
		MsgDialog.setMaxLen(max);
	}

	/** 取出时显示在底部，多用于从底部向上展开 **/
	private void setShowBtm(Context context) {
		if (is_show_bottom) {
			// One-shot: only the first tap after setShowBottom repositions the dialog.
			is_show_bottom = false;
			float XYZ_Y = getY() + getHeight();
			int mheight = DisplayUtils.getWidthPx((Activity) context);
			float left = mheight - XYZ_Y;
			MsgDialog.getHeight();
			// Passes the row's bottom edge, y plus height truncated to int, as the dialog's top.
			MsgDialog.setTop((int)XYZ_Y);
		}
	}
	
	public void setOldValue(String text){
		if (text != null && !"".equals(text)) {
			tv_old_msg.setVisibility(View.VISIBLE);
			tv_to_icon.setVisibility(View.VISIBLE);
			setFormatValue(tv_old_msg, text);
		} else {
			// Empty input clears the old text but leaves the visibility of the old-value and arrow
			// views as it was.
			tv_old_msg.setText("");
		}
	}

	/** 设置选项数值 **/
	public void setValue(String text) {
		if (text != null && !"".equals(text)) {
			setFormatValue(tv_msg, text);
		} else {
			text = "";
			tv_msg.setText("");
		}
		str_value = text;
		// Keeps the dialog prefilled with the current value for the next time it opens.
		MsgDialog.setvalue(str_value);
	}

	private void setFormatValue(TextView tv_msg, String text) {
		String temp = text;
		if (is_format_money) {//为金额显示格式
			if (StringUtil.isNumber(text)) {
				// Rounds half-up to two decimals, so 1234.567 becomes 1234.57; the default
				// locale's currency format then adds its symbol and grouping before the prefix and
				// unit wrap it. Text that is not a number is shown as it is.
				BigDecimal bdecimal = new BigDecimal(text).setScale(2, BigDecimal.ROUND_HALF_UP);
				NumberFormat nf = DecimalFormat.getCurrencyInstance();
				temp = nf.format(bdecimal);
			}
			tv_msg.setText(str_pre_value+temp + unit);
		} else {
			// Without money mode the text is shown as prefix plus raw text plus unit.
			tv_msg.setText(str_pre_value+text + unit);
		}
	}

	public String getValue() {
		return str_value;
	}

	/** 是否有被修改 **/
	public boolean getState() {
		// True once the dialog has been confirmed; setValue called from code leaves it unchanged.
		return is_change;
	}

	public interface SelectListener {
		public void onSelect();
	}
}
