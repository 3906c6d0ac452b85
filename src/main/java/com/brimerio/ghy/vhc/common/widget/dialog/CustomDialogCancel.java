/*
 * Wraps an Android Dialog built from one inflated layout. The layout shows a title and four text
 * rows, which the constructor fills once from the old and new pick and unload strings. Below them
 * sits either a left/right button pair inside a container or a single center button. Later setters
 * change text, listeners and window gravity, and they resize or offset the window through one
 * shared LayoutParams object. Each showDialog variant closes a visible instance, picks which
 * button group is visible, applies title and listeners, resets key handling through setTouchType
 * and shows again.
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

import com.brimerio.ghy.vhc.R;

/**
 * 自定义对话框
 */
public class CustomDialogCancel {
	// 上下文
	private Context mContext;
	// 对话框
	private Dialog mDialog;
	/**
	 * Inflated with a null parent and handed to the Dialog as its whole content in initDialog;
	 * every child lookup below reads from it.
	 */
	private View mDialogView;//对话框的view
	
	/**
	 * Container holding the left and right buttons; showSingleButton and the showDialog variants
	 * keep it visible exactly when the center button is gone.
	 */
	private LinearLayout ll_view; 
	private TextView mTitle; // 标题
	
	/**
	 * These four rows are filled only in the constructor; no method changes them afterwards.
	 */
	private TextView old_pick; 
	private TextView old_unload; 
	private TextView new_pick; 
	private TextView new_unload; 

	private Button mLeft ; // 左按钮
	private Button mCenter; // 中间按钮
	private Button mRight ; // 右按钮
	/**
	 * The same object the window returned from getAttributes, so setTop, setWidth and setHeight
	 * each edit it and pass it back with setAttributes; earlier edits stay in it and are
	 * re-applied with every later one.
	 */
	private WindowManager.LayoutParams layout_parem;

	public CustomDialogCancel(Context context, String old_pick, String old_unload,
			String new_pick, String new_unload) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_cancel, null);
		// initDialog only needs mDialogView, so it must run after the inflate above; the
		// findViewById lookups that follow read the same inflated view.
		initDialog();
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
		mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
		mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
		ll_view = (LinearLayout) mDialogView.findViewById(R.id.ll_view);
		mCenter = (Button) mDialogView.findViewById(R.id.btn_dialog_center);
		this.old_pick = (TextView) mDialogView.findViewById(R.id.old_pick);
		this.new_pick = (TextView) mDialogView.findViewById(R.id.new_pick);
		this.old_unload = (TextView) mDialogView.findViewById(R.id.old_unload);
		this.new_unload = (TextView) mDialogView.findViewById(R.id.new_unload);
		
		this.old_pick.setText(old_pick);
		this.old_unload.setText(old_unload);
		this.new_pick.setText(new_pick);
		this.new_unload.setText(new_unload);
		
		
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		
		// Dialog starts cancelable by an outside touch, with a transparent window background so
		// only the layout's own drawing is seen, and pinned to the top of the screen.
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		mDialog.getWindow().setGravity(Gravity.TOP);
		// Kept so the size and offset setters edit the live window attributes rather than a fresh
		// object.
		layout_parem = mDialog.getWindow().getAttributes();
	}

	/**
	 * 设置对话框标题
	 * 
	 * @param msg
	 */
	public void setTitle(CharSequence msg) {
		mTitle.setText(msg);
	}
	
	/**
	 * 设置对话框标题
	 * 
	 * @param msg
	 */
	public void setTitle(int msg) {
		// The int overload is a string resource id resolved by TextView; an id with no matching
		// resource throws Resources.NotFoundException.
		mTitle.setText(msg);
	}
	
	/**
	 * 设置对话框取消按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonCenter(CharSequence msg) {
		mCenter.setText(msg);
	}
	
	/**
	 * 设置对话框取消按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonCenter(int msg) {
		// Resource-id overload for the center button label, same rule as setTitle(int).
		mCenter.setText(msg);
	}
	
	/**
	 * 设置左按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonLeft(CharSequence msg) {
		mLeft.setText(msg);
	}

	/**
	 * 设置左按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonLeft(int msg) {
		mLeft.setText(msg);
	}

	/**
	 * 设置右按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonRight(CharSequence msg) {
		mRight.setText(msg);
	}

	/**
	 * 设置右按钮文本
	 * 
	 * @param msg
	 */
	public void setButtonRight(int msg) {
		mRight.setText(msg);
	}

	/**
	 * 显示对话框
	 */
	public void show() {
		// The null guard means show does nothing instead of throwing if no Dialog exists.
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * 判断是否显示
	 */
	public boolean isShowing() {
		// Reads the Dialog directly with no null guard, unlike show and dismiss.
		return mDialog.isShowing();
	}

	/**
	 * 设置左按钮监听事件
	 * 
	 * @param listener
	 */
	public void setBtnLeftClickListener(View.OnClickListener listener) {
		// A null listener leaves the previously set one in place rather than clearing it, so
		// showDialog calls with null keep an earlier handler.
		if (listener != null) {
			mLeft.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右按钮监听事件
	 * 
	 * @param listener
	 */
	public void setBtnRightClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mRight.setOnClickListener(listener);
		}
	}
	

	/**
	 * 设置中间按钮监听事件
	 * 
	 * @param listener
	 */
	public void setBtnCenterClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mCenter.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置为一个按钮
	 * 
	 * @param flag
	 */
	public void showSingleButton(boolean flag) {
		// true hides the whole left/right container and shows the center button; false does the
		// reverse, so exactly one group is visible.
		if (flag) {// 设置一个按钮
			ll_view.setVisibility(View.GONE);
			mCenter.setVisibility(View.VISIBLE);
		} else {// 设置两个按钮
			ll_view.setVisibility(View.VISIBLE);
			mCenter.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置Dialog显示位置
	 * @param type
	 */
	public void setGravity(int type){
		// Takes android.view.Gravity flags and replaces the TOP gravity set in initDialog.
		mDialog.getWindow().setGravity(type);
	}
	
	/**
	 * 设置纵向偏移
	 * @param top
	 */
	public void setTop(int top){
		// y is a pixel offset from the gravity edge; with the default TOP gravity, setTop(50) puts
		// the dialog 50 px below the top of its area.
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);	
	}
	
	/**
	 * 设置宽度
	 * @param width
	 */
	public void setWidth(int width){
		// Pixels, or the MATCH_PARENT / WRAP_CONTENT constants of LayoutParams.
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
	 * 设置触摸区域
	 * 0：可取消；1：点击外部不可取消；2：点击外部不可取消且按返回键无效
	 */
	public void setTouchType(int type){
		// Type 0 only removes the key listener so Back is handled normally again; the
		// outside-touch setting is not changed here.
		if(type==0){//点击外部或者按返回键可
			mDialog.setOnKeyListener(null);
		}else{//点击外部不可或按返回键无效
			// Every non-zero type, not only 1 and 2, stops outside touches from canceling.
			mDialog.setCanceledOnTouchOutside(false);
			if(type==2){//按返回键无效，点击外部无效
				// Returning true for BACK and HOME consumes the event before the Dialog's own
				// handling, so Back no longer cancels; every other key returns false and keeps
				// default handling. onKey runs for both key down and key up.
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
	
	/**
	 * 显示对话框
	 * @param title：对话框标题
	 * @param msg：对话框消息
	 * @param centerBtnListener:确定按钮监听事件
	 */
	public void showDialog(String title,String msg,View.OnClickListener centerBtnListener){
		// One-button form: hides the pair, shows the center button, replaces any visible instance,
		// sets title and center listener, and resets the touch type to 0 before showing.
		ll_view.setVisibility(View.GONE);
		mCenter.setVisibility(View.VISIBLE);
		// A visible dialog is closed here and shown again at the end, after its content has been
		// updated.
		if(isShowing())
			dismiss();

		setTitle(title);
		setBtnCenterClickListener(centerBtnListener);
		setTouchType(0);
		show();
	}
	
	/**
	 * 显示对话框
	 * @param title：对话框标题
	 * @param msg：对话框消息
	 * @param leftBtnListener：取消按钮监听事件
	 * @param rightBtnListener：确定按钮监听事件
	 */
	public void showDialog(String title,String msg,
			View.OnClickListener leftBtnListener,View.OnClickListener rightBtnListener){
		// Two-button form that leaves button labels as they are, either the layout's text or
		// values from earlier setButtonLeft/Right calls.
		if(isShowing())
			dismiss();
		ll_view.setVisibility(View.VISIBLE);
		mCenter.setVisibility(View.GONE);
		setTitle(title);
		setBtnLeftClickListener(leftBtnListener);
		setBtnRightClickListener(rightBtnListener);
		setTouchType(0);
		show();
	}
	
	
	/**
	 * 显示对话框
	 * @param title：对话框标题
	 * @param msg：对话框消息
	 * @param leftStr：取消按钮上显示的字符串
	 * @param rightStr：确定按钮上显示的字符串
	 * @param leftBtnListener：取消按钮监听事件
	 * @param rightBtnListener：确定按钮监听事件
	 */
	public void showDialog(String title,String msg,String leftStr,String rightStr,
			View.OnClickListener leftBtnListener,View.OnClickListener rightBtnListener){
		// Same as the four-argument form, but also sets both button labels before showing.
		if(isShowing())
			dismiss();

		ll_view.setVisibility(View.VISIBLE);
		mCenter.setVisibility(View.GONE);
		setTitle(title);
		setButtonLeft(leftStr);
		setButtonRight(rightStr);
		setBtnLeftClickListener(leftBtnListener);
		setBtnRightClickListener(rightBtnListener);
		setTouchType(0);
		show();
	}
	

	
	

	
	/**
	 * Same steps as the six-argument showDialog except touch type 2, so outside touches and
	 * Back/Home are ignored and the dialog closes only when code calls dismiss, for example from a
	 * button listener.
	 */
	public void showDialog2(String title,String msg,String leftStr,String rightStr,
			View.OnClickListener leftBtnListener,View.OnClickListener rightBtnListener){
		if(isShowing())
			dismiss();

		ll_view.setVisibility(View.VISIBLE);
		mCenter.setVisibility(View.GONE);
		setTitle(title);
		setButtonLeft(leftStr);
		setButtonRight(rightStr);
		setBtnLeftClickListener(leftBtnListener);
		setBtnRightClickListener(rightBtnListener);
		setTouchType(2);
		show();
	}

}
