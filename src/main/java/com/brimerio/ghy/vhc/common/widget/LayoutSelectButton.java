/*
 * A selection row that shows a title and a chosen value, and opens a ListDialog when tapped.
 * Picking an item stores the map entry's key as the id and its value as the text, turns the icon
 * into a delete icon and notifies the listener. Tapping the icon while a value is shown clears the
 * value and id and restores the plain icon. Callers fill the dialog through setData, and
 * setShowBottom can place it under or above the row once.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.ListDialog;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LayoutSelectButton extends RelativeLayout {

	/**
	 * No attributes are read here, so the title and value stay empty and both divider lines stay
	 * visible.
	 */
	public LayoutSelectButton(Context context) {
		super(context);
		init( context);
	}
	


	private ImageView iv_icon;
	private View line_top;
	private View line_bottom;
	private TextView tv_msg;
	private TextView tv_title;

	/**
	 * These drawables are loaded from resources during field initialisation, which comes after the
	 * super constructor and before init.
	 */
	private final Drawable pic_down = getResources().getDrawable(
			R.drawable.search_up);
	private final Drawable pic_up = getResources().getDrawable(
			R.drawable.search_up);
	private final Drawable pic_del = getResources().getDrawable(
			R.drawable.edt_delete);
	private String str_tv_title = "";
	private String str_value = "";
	private String str_value_id = "";

	private boolean up_line = true;
	private boolean down_line = true;
	private boolean is_show_bottom = false;//是否显示在选择框的下面
	private ListDialog MsgDialog;
	private boolean is_change = false;
	private SelectListener slistener;

	public void setSelectListener(SelectListener listener) {
		this.slistener = listener;
	}

	public interface SelectListener {
		public void onSelect();
	}

	public LayoutSelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read before init, which shows the title, value and lines and builds
		// the dialog from str_value.
		TypedArray attrsArray = context.obtainStyledAttributes(attrs,
				R.styleable.LayoutButtonsAttrs, 0, 0);
		initAttributs(attrsArray);
		attrsArray.recycle();
		init( context);


	}

	private void initAttributs(TypedArray attrsArray) {
		str_tv_title = attrsArray.getString(0);
		str_value = attrsArray.getString(1);
		up_line = attrsArray.getBoolean(2,true);
		down_line = attrsArray.getBoolean(3,true);
	}

	private void init(final Context context) {
		
		addView(View.inflate(context, R.layout.button_layout_select, null));
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		line_top = findViewById(R.id.line_top);
		line_bottom = findViewById(R.id.line_bottom);
		if(!"".equals(str_tv_title))
			tv_title.setText(str_tv_title);
		if(!"".equals(str_value))
			tv_msg.setText(str_value);
		if(up_line)
			line_top.setVisibility(View.VISIBLE);
		else
			line_top.setVisibility(View.GONE);
		if(down_line)
			line_bottom.setVisibility(View.VISIBLE);
		else
			line_bottom.setVisibility(View.GONE);
			// The dialog is built after the views are found, because an empty title makes setTitle
			// fall back to the text of tv_title.
			setMsgDialog(context,"");
			setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View paramAnonymousView) {
					 setShowBtm(context);
					 MsgDialog.show();
				}

			});
					iv_icon.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Clearing happens only when a value is shown. setValue("") runs
							// before setUpOrDown, so str_value is already empty and the plain icon
							// is chosen.
							if(!TextUtils.isEmpty(tv_msg.getText())){
								setValue("");
								setValueId("");
								setUpOrDown(false);
							}
						}
					});
	}

	private void setMsgDialog(final Context context,String title) {
		MsgDialog = new ListDialog(context, 0, str_value, "", null);
		setTitle(title);
	    MsgDialog.setOnCarItemClickListener(new ListDialog.OnCarItemClickListener() {

	    	
	    	// Only the first entry the map's iterator returns is used, so each item map is
	    	// expected to hold at least one entry; an empty map makes next() throw. The id and
	    	// value are set before the listener fires, so onSelect can read them.
	    	public void CarItemClickListener(String str, HashMap<String, String> data) {
	    		Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
	    		Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
				setValueId(entry.getKey());
				setValue(entry.getValue());
				setUpOrDown(false);
				if(slistener!=null){
				  slistener.onSelect();
				}
			}
		});
	}

/**
 * Each call in this class passes false, so the icon becomes the delete drawable when str_value is
 * non-empty and pic_down otherwise. On API levels below 16 the drawable must be a BitmapDrawable,
 * because it is cast to rebuild the background.
 */
private void setUpOrDown(boolean isUp) {
	Drawable pic ;
	if(isUp)
		pic = pic_up;
	else {
		pic = pic_down;
	}
	if(!isUp){
		if(!TextUtils.isEmpty(str_value) ){
			pic = pic_del;
		}
	}
	if(android.os.Build.VERSION.SDK_INT >= 16) {
		iv_icon.setBackground(pic);
		} else {
		Drawable imagebakground = new BitmapDrawable(getResources(), drawableToBitamp(pic));
		iv_icon.setBackgroundDrawable(imagebakground);
		}
}
private Bitmap drawableToBitamp(Drawable drawable) {
    BitmapDrawable bd = (BitmapDrawable) drawable;
    return bd.getBitmap();
}

	public void setTitle(String title) {
		if(TextUtils.isEmpty(title))
			MsgDialog.setTitle(tv_title.getText().toString());
		else
			MsgDialog.setTitle(title);
	}

	/**
	 * 显示到编辑框的下面
	 */
	public void setShowBottom(){
		this.is_show_bottom =true;
	}
	
	private void setShowBtm(Context context) {
		if(is_show_bottom){
			is_show_bottom=false;
			// Worked example: with getY 800, height 100 and screen height 1000, the bottom edge is
			// 900 and the space below is 100. A dialog 300 tall does not fit, so its top is set to
			// 800 - 300 = 500. The context must be an Activity for the screen-height lookup. The
			// flag is cleared first, so only the next open is positioned this way.
			float XYZ_Y=getY()+getHeight();
			int mheight=DisplayUtils.getHeightPx((Activity)context);
			float left=mheight-XYZ_Y;
			float dheight=MsgDialog.getHeight();
			if(left>=dheight){
				MsgDialog.setTop(XYZ_Y);
			}else{
				MsgDialog.setTop(this.getY()-dheight);
			}
		}
	}

	

	public void setData(List<HashMap<String, String>> data) {
		MsgDialog.setCarData(data);
	}
	
	public void setData(List<HashMap<String, String>> data,String danwei) {
		// The unit is kept for later setValue calls, so shown values get the suffix.
		unit=danwei;
		MsgDialog.setCarData(data,unit);
	}
	/**
	 * 编辑框内数据的单位
	 */
	private String unit = "";
	public void setValue(String text) {
		// Null or empty input is stored as "" and clears the display. Otherwise the unit is
		// appended only to the shown text: "5" with unit "kg" shows "5kg", while getValue returns
		// "5".
		if( text==null ||"".equals(text)){
			text ="";
			tv_msg.setText("");
		}else{
			tv_msg.setText(text + unit);
		}
		str_value = text;
	}
	
	public void setValue(String text,String unit) {
		// This replaces the stored unit for this call and all later setValue(String) calls.
		this.unit =unit;
		if( text==null ||"".equals(text)){
			text ="";
			tv_msg.setText("");
		}else{
			tv_msg.setText(text + unit);
		}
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
}
