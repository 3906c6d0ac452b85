/*
 * Renders a titled row that opens a ListMsgDialog of Dict options when tapped and then displays
 * the option picked. Attributes from the LayoutButtonsAttrs styleable give the title, an initial
 * value and whether the top and bottom divider lines show; they are read before init so that init
 * can apply them. A pick first passes an optional JudgeSelectListener veto, then stores the item's
 * id and name, marks the row as changed and notifies an optional SelectListener. Callers fill the
 * list with setData and read the result with getValue, getValueId and getState.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.ListMsgDialog;
import com.brimerio.ghy.vhc.entity.Dict;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 车辆信息模板
 * 
 */
public class LayoutButton extends RelativeLayout {
	private TextView tv_title;
	private TextView tv_msg;
	private ImageView iv_icon;
	private String str_tv_title = "";
	private ListMsgDialog MsgDialog;
	/**
	 * The chosen text without the unit suffix; tv_msg shows the text with the unit appended.
	 */
	private String str_value = "";
	/**
	 * The Dict id of the last accepted pick as a string, or whatever a caller passed to
	 * setValueId; empty until then.
	 */
	private String str_value_id = "";
	private View line_top, line_bottom;
	private boolean up_line = true, down_line = true;
	/**
	 * One-shot flag: setShowBottom sets it, and the next tap clears it in setShowBtm.
	 */
	private boolean is_show_bottom = false;
	private SelectListener slistener;// 选择点击事件
	private JudgeSelectListener jlistener;// 选择前判断是否可选
	private boolean is_change = false;
	private String unit = "";// 单位，默认为空
	private int checkColor = R.color.black_333333;// 显示内容的默认颜色
	private int uncheckColor = R.color.grey_cacaca;// 默认显示的内容颜色

	public LayoutButton(Context context) {
		super(context);
		init(context);
	}

	public LayoutButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		// initAttributs reads positions 0 to 3 of this styleable, and the array is recycled right
		// after, so it must not be kept.
		TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.LayoutButtonsAttrs, 0, 0);
		initAttributs(attrsArray);
		attrsArray.recycle();
		init(context);
	}

	
	/**
	 * 传入点击事件
	 * 
	 * @param listener
	 */
	public void setSelectListener(SelectListener listener) {
		slistener = listener;
	}

	public void setJudgeSelectListener(JudgeSelectListener listener) {
		jlistener = listener;
	}

	private void initAttributs(TypedArray attrsArray) {
		// TypedArray.getString returns null when the attribute is absent, which replaces the empty
		// default.
		str_tv_title = attrsArray.getString(0);
		str_value = attrsArray.getString(1);
		up_line = attrsArray.getBoolean(2, true);
		down_line = attrsArray.getBoolean(3, true);
	}

	
	public void setBankValue(String bankName){
		tv_msg.setText(bankName);
	}
	/**
	 * Returns the displayed text, unit included, whereas getValue returns it without the unit.
	 */
	public String getBankVlaue(){
		return tv_msg.getText().toString();
	}
	
	private void init(final Context context) {
		addView(View.inflate(context, R.layout.button_layout, null));
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		line_top = findViewById(R.id.line_top);
		line_bottom = findViewById(R.id.line_bottom);
		tv_msg.setHint("请选择");		

		if (!"".equals(str_tv_title)) {
			tv_title.setText(str_tv_title);
		}

		if (!"".equals(str_value)) {
			tv_msg.setText(str_value);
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

		// The dialog is created once here and reused; setData and the click handler both depend on
		// it already existing.
		setMsgDialog(context);

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setShowBtm(context);
				MsgDialog.show();
			}
		});
	}

	private void setMsgDialog(Context context) {
		MsgDialog = new ListMsgDialog(context, 0, "", "", null);
		MsgDialog.setTitle(str_tv_title);
		MsgDialog.setOnCarItemClickListener(new ListMsgDialog.OnCarItemClickListener() {

			@Override
			public void CarItemClickListener(String title, Dict data) {
				// A judge listener returning false cancels the pick, so no value, id or change
				// flag is updated and no SelectListener fires.
				if (jlistener != null && !jlistener.onJudgeSelect(data)) {
					return;
				}
				is_change = true;
				// The id is stored before setValue, so a SelectListener sees both the new id and
				// the new name.
				setValueId(""+data.getId());
				setValue(data.getName());
				if(slistener!=null){
					slistener.onSelect();
				}
			}
		});
	}

	/** 取出时显示在底部，多用于从底部向上展开 **/
	public void setShowBottom() {
		is_show_bottom = true;
	}

	/** 取出时显示在底部，多用于从底部向上展开 **/
	private void setShowBtm(Context context) {
		if (is_show_bottom) {
			is_show_bottom = false;
			// Space below the row is the screen height minus the row's bottom edge. With a screen
			// height of 1920, y 1500 and height 100, left is 320; a dialog of 400 does not fit, so
			// its top becomes 1500 - 400 = 1100, above the row.
			float XYZ_Y = getY() + getHeight();
			int mheight = DisplayUtils.getHeightPx((Activity) context);
			float left = mheight - XYZ_Y;
			float dheight = MsgDialog.getHeight();
			if (left >= dheight) {
				MsgDialog.setTop(XYZ_Y);
			} else {
				MsgDialog.setTop(getY() - dheight);
			}
		}
	}

	/** 传入DialogList数据 **/
	public void setData(List<Dict> data) {
		MsgDialog.setCarData(data);
	}

	/** 传入DialogList数据 **/
	public void setData(List<Dict> data, String danwei) {
		unit = danwei;
		// The unit stored here is also appended by later one-argument setValue calls.
		MsgDialog.setCarData(data, unit);
	}

	/** 设置选项数值 **/
	public void setValue(String text) {
		if (text == null || "".equals(text)) {
			text = "";
			tv_msg.setText("");
			tv_msg.setTextColor(getResources().getColorStateList(uncheckColor));
		} else {
			// With text 5 and unit kg the row shows 5kg, while str_value keeps 5.
			tv_msg.setText(text + unit);
		}

		tv_msg.setTextColor(getResources().getColorStateList(checkColor));
		str_value = text;
	}

	/** 设置选项数值 text - 选项名称 unit - 单位 **/
	public void setValue(String text, String unit) {
		// Overwrites the stored unit, so later one-argument setValue calls also append it.
		this.unit = unit;
		if (text == null || "".equals(text)) {
			text = "";
			tv_msg.setText("");
			tv_msg.setTextColor(getResources().getColorStateList(uncheckColor));
		} else {
			tv_msg.setText(text + unit);
		}
		tv_msg.setTextColor(getResources().getColorStateList(checkColor));
		str_value = text;
	}

	public void setValueId(String id) {
		str_value_id = id;
	}
	
	public String getValue() {
		return str_value;
	}
	
	public String getValueId() {
		return str_value_id;
	}

	/**
	 * 是否有被修改
	 * 
	 * @return
	 */
	public boolean getState() {
		// Becomes true after the first accepted pick from the dialog and is never reset; setValue
		// called from code does not set it.
		return is_change;
	}

	public interface SelectListener {
		public void onSelect();
	}

	/** 返回 false 时不选中该项 **/
	public interface JudgeSelectListener {
		public boolean onJudgeSelect(Dict d);
	}
}
