/*
 * Wraps an Android Dialog showing a title, a message and either a left/right button pair or a
 * single center button, vertically centered on screen. The constructor looks up every child view
 * of the inflated layout and then builds and configures the Dialog. Setters change texts,
 * listeners and window geometry, the last through one shared LayoutParams object. The showDialog
 * overloads close any visible instance, choose the button group, set title, message and listeners,
 * apply a touch type and show. The six-argument string form delegates to the touchType form with
 * 0. destroy releases the Dialog for good.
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
 * 单点登入的自定义对话框
 */
public class CustomDialogLogin {
	// 上下文
	private Context mContext;
	// 对话框
	private Dialog mDialog;
	private View mDialogView;//对话框的view
	
	private LinearLayout ll_view; 
	private TextView mTitle; // 标题
	/**
	 * Message text under the title, set by setMessage and every showDialog overload.
	 */
	private TextView mMessage; // 消息

	private Button mLeft ; // 左按钮
	private Button mCenter; // 中间按钮
	private Button mRight ; // 右按钮
	private WindowManager.LayoutParams layout_parem;

	public CustomDialogLogin(Context context) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_login, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
		mMessage = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
		mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
		mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
		ll_view = (LinearLayout) mDialogView.findViewById(R.id.ll_view);
		mCenter = (Button) mDialogView.findViewById(R.id.btn_dialog_center);
		// Runs after the lookups; initDialog itself only needs mDialogView to exist.
		initDialog();
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialog() {
		// create the dialog with the custom theme
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Vertically centered by default; setGravity and setTop can move it later.
		mDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);//设置Dialog显示位置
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
	 * 设置标题左对齐
	 */
	public void setTitleLeft(){
		// Aligns the title text within its TextView; nothing here sets the alignment back.
		mTitle.setGravity(Gravity.LEFT);
	}
	
	/**
	 * 设置对话框标题
	 * 
	 * @param msg
	 */
	public void setTitle(int msg) {
		mTitle.setText(msg);
	}

	/**
	 * 设置对话框内容
	 * 
	 * @param msg
	 */
	public void setMessage(CharSequence msg) {
		mMessage.setText(msg);
	}
	
	/**
	 * 设置对话框内容
	 * 
	 * @param msg
	 */
	public void setMessage(int msg) {
		// The int overload is a string resource id; a missing resource throws
		// Resources.NotFoundException.
		mMessage.setText(msg);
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
		// No null guard, so this must not be called after destroy.
		return mDialog.isShowing();
	}

	/**
	 * 关闭并释放对话框, 之后不再使用
	 */
	public void destroy() {
		// After this mDialog is null. show and dismiss quietly do nothing through their null
		// checks, but isShowing, every showDialog overload, setGravity, setTop, setWidth,
		// setHeight and setTouchType dereference mDialog and would throw NullPointerException.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 设置左按钮监听事件
	 * 
	 * @param listener
	 */
	public void setBtnLeftClickListener(View.OnClickListener listener) {
		// Null keeps the listener already set instead of clearing it.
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
		// true shows only the center button; false shows the left/right pair instead.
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
		mDialog.getWindow().setGravity(type);
	}
	
	/**
	 * 设置纵向偏移
	 * @param top
	 */
	public void setTop(int top){
		// Pixel offset from the gravity edge, re-applied together with any earlier width or height
		// edits held in layout_parem.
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
	 * 设置触摸区域
	 * 0：可取消；1：点击外部不可取消；2：点击外部不可取消且按返回键无效
	 */
	public void setTouchType(int type){
		// 0 clears the key listener only; outside-touch canceling stays as last set.
		if(type==0){//点击外部或者按返回键可
			mDialog.setOnKeyListener(null);
		}else{//点击外部不可或按返回键无效
			// Any non-zero value disables outside-touch canceling.
			mDialog.setCanceledOnTouchOutside(false);
			if(type==2){//按返回键无效，点击外部无效
				// Consumes BACK and HOME (down and up) by returning true so the Dialog does not
				// cancel; other keys fall through to default handling.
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
		// Single-button form: center button visible, pair hidden, message applied, touch type
		// reset to 0.
		ll_view.setVisibility(View.GONE);
		mCenter.setVisibility(View.VISIBLE);
		if(isShowing())
			dismiss();

		setTitle(title);
		setMessage(msg);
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
		// Two-button form keeping whatever labels the buttons already carry.
		if(isShowing())
			dismiss();
		ll_view.setVisibility(View.VISIBLE);
		mCenter.setVisibility(View.GONE);
		setTitle(title);
		setMessage(msg);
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
		// Shortcut for the general form with touch type 0.
		showDialog(0,title,msg,leftStr,rightStr,leftBtnListener,rightBtnListener);
	}
	

	/**
	 * General form. touchType 0 leaves outside-touch behaviour unchanged, 1 blocks outside
	 * touches, and 2 also swallows Back and Home. For example, showDialog(2, ...) can only be
	 * closed by a listener calling dismiss.
	 */
	public void showDialog(int touchType,String title,String msg,String leftStr,String rightStr,
			View.OnClickListener leftBtnListener,View.OnClickListener rightBtnListener){
		if(isShowing())
			dismiss();

		ll_view.setVisibility(View.VISIBLE);
		mCenter.setVisibility(View.GONE);
		setTitle(title);
		setMessage(msg);
		setButtonLeft(leftStr);
		setButtonRight(rightStr);
		setBtnLeftClickListener(leftBtnListener);
		setBtnRightClickListener(rightBtnListener);
		setTouchType(touchType);
		show();
	}

}
