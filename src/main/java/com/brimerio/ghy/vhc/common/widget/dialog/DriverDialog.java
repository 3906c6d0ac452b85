/*
 * Shows a driver's name and mobile number taken from a CarDriver, centered on screen with left and
 * right buttons whose click listeners the caller supplies. The constructor fills the texts, builds
 * the Dialog and applies touch type 2 at once, so outside touches and Back/Home are ignored and it
 * closes only through dismiss. Window placement and size go through one shared LayoutParams
 * object. getHeight measures the content so callers can size or position the window.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.entity.CarDriver;

import com.brimerio.ghy.vhc.R;

public class DriverDialog {
	
	private Context mContext;
	private Dialog mDialog;
	private View mDialogView;
	private TextView mName;
	private TextView mPhone;
	private Button mLeft;
	private Button mRight;

	private WindowManager.LayoutParams layout_parem;
	
	public DriverDialog(Context context,CarDriver carDriver) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_drivercurrent, null);
		mName = (TextView) mDialogView.findViewById(R.id.tv_name);
		mPhone = (TextView) mDialogView.findViewById(R.id.tv_phone);
		// Read once here; no method updates name or phone later.
		mName.setText(carDriver.getDriverName());
		mPhone.setText(carDriver.getMobile());

		mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
		mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
		initDialog();

		// Locks the dialog from the start: no outside-touch cancel, and Back and Home are
		// consumed.
		setTouchType(2);
		
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		layout_parem = mDialog.getWindow().getAttributes();
		// Keeps the soft keyboard hidden when the dialog appears and lets the window resize if the
		// keyboard opens.
		mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	
	/**
	 * 设置Dialog显示位置
	 * @param type
	 */
	public void setGravity(int type){
		mDialog.getWindow().setGravity(type);
	}
	
	/**
	 * 设置Dialog距顶部的偏移
	 * @param top
	 */
	public void setTop(int top){
		// Forces top-center gravity so y counts from the top; setTop(100) places the dialog 100 px
		// below the top of its area and overrides any earlier setGravity.
		mDialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);	
	}
	
	
	/**
	 * 设置宽度
	 * @param width
	 */
	public void setWidth(int width){
		layout_parem.width = width;
		mDialog.getWindow().setAttributes(layout_parem);			
	}
	
	/**
	 * 设置高度
	 * @param height
	 */
	public void setHeight(int height){
		layout_parem.height = height;
		mDialog.getWindow().setAttributes(layout_parem);	
	}
	
	/**
	 * Measures the content layout with UNSPECIFIED in both directions, so it reports the height it
	 * wants with no limit, in pixels, returned as float.
	 */
	public float getHeight() {
		LinearLayout ll_pop_layout = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_layout);
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		ll_pop_layout.measure(w, h);
		int height = ll_pop_layout.getMeasuredHeight();
		return height;
	}
	
	/**
	 * 显示对话框
	 */
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		if(mDialog!=null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}

	/**
	 * 设置右按钮监听事件
	 * 
	 * @param rightListener
	 */
	public void setBtnRightClickListener(View.OnClickListener rightListener) {
		// The listener is passed through even when null, and View.setOnClickListener(null) removes
		// the previous one.
		mRight.setOnClickListener(rightListener);
	}

	public void setBtnLeftClickListener(View.OnClickListener leftListener) {
		mLeft.setOnClickListener(leftListener);
	}



	/**
	 * 设置触摸区域
	 * 0：可取消；1：点击外部不可取消；2：点击外部不可取消且按返回键无效
	 */
	public void setTouchType(int type){
		// Same three-way rule as the other dialogs: 0 clears the key listener, any other value
		// blocks outside touches, and 2 also consumes Back and Home.
		if(type==0){//点击外部或者按返回键可
			mDialog.setOnKeyListener(null);
		}else{//点击外部不可或按返回键无效
			mDialog.setCanceledOnTouchOutside(false);
			if(type==2){//按返回键无效，点击外部无效
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {   
		            @Override  
		            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {   
		                switch (keyCode) {   
		                case KeyEvent.KEYCODE_BACK:   
		                case KeyEvent.KEYCODE_HOME: // 按下home键  
		                    return true;   
		                default:   
		                    return false;   
		                }   
		            }   
		        });
			}
			
		}
	}

}
