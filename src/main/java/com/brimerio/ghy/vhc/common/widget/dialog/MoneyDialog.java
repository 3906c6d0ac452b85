/*
 * Wraps a dialog window built from the dialog_money layout, which shows a title, payee name, card
 * number, total, an optional fare row and one input field. The constructor looks up all views and
 * then runs initDialog, which creates the window and hooks the field and the fare button. Editing
 * the field hides the fare row through onTextChanged, and setFare shows it again. The fare button
 * forwards taps to OnResearchFarelistener. The window parameters are read once into layout_parem,
 * and the size and position setters change that object and apply it again.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

/**
 * 金额输入对话框，显示收款人、卡号、总额及运费
 */
public class MoneyDialog implements TextWatcher {
	/**
	 * Created once in initDialog and never replaced, so every window method below acts on this
	 * same instance.
	 */
	private Dialog mDialog;
	private View mDialogView;
	private Context mContext;
	private TextView mTitle;
	private TextView tv_name;
	private TextView tv_card_no;
	private TextView tv_total;
	private TextView tv_fare;
	private EditText edt_enter;
	private Button mLeft;
	private Button mRight;
	private Button btn_fare;
	private LinearLayout ll_fare;
	/**
	 * Stored by setEdtHint and setInputType and read each time the key listener from
	 * setKeyListeners is asked for its input type, so a later type change is picked up by that
	 * listener.
	 */
	private int inputtype = InputType.TYPE_CLASS_TEXT;
	/**
	 * The window's attribute object read in initDialog; setTop, setWidth and setHeight change it
	 * in place and reapply it, so their effects add up.
	 */
	private LayoutParams layout_parem;
	/**
	 * Null until set; the fare button then does nothing.
	 */
	private OnResearchFarelistener	listener;
	boolean is_free;
	
	/**
	 * Can be set before or after the dialog is shown, because the click handler reads the field on
	 * each tap.
	 */
	public void setOnResearchFarelistener(OnResearchFarelistener l){
		this.listener = l;
	}
	
	/**
	 * initDialog must run after the view lookups, since it attaches the text watcher and click
	 * handler to views found here.
	 */
	public MoneyDialog(Context context) {
		mContext = context;
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_money, null);
		mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
		tv_name = (TextView) mDialogView.findViewById(R.id.tv_name);
		tv_card_no = (TextView) mDialogView.findViewById(R.id.tv_card_no);
		tv_total = (TextView) mDialogView.findViewById(R.id.tv_total);
		tv_fare = (TextView) mDialogView.findViewById(R.id.tv_fare);
		edt_enter = (EditText) mDialogView.findViewById(R.id.edt_enter);
		mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
		mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
		btn_fare =  (Button)mDialogView.findViewById(R.id.btn_fare);
		ll_fare =  (LinearLayout)mDialogView.findViewById(R.id.ll_fare);
		initDialog();
	}

	/**
	 * Same as the one-argument form, then fills the text views by the rules of setMessage.
	 */
	public MoneyDialog(Context context, Object title, String name, String card,String total) {
		this(context);
		setMessage(title, name, card, total);
	}

	private void initDialog() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mDialogView);
		// By default a touch outside cancels the dialog; setTouchType with a non-zero type turns
		// this off.
		mDialog.setCanceledOnTouchOutside(true);
		// 设置对话框背景透明
		mDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// 设置对话框位置Gravity：
		mDialog.getWindow().setGravity(Gravity.CENTER);
		// 设置对话框的大小
		layout_parem = mDialog.getWindow().getAttributes();
		// The keyboard starts hidden, and the window resizes when it appears so the field stays
		// visible.
		mDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Any edit to the field calls onTextChanged below, which hides the fare row.
		edt_enter.addTextChangedListener(this);
		
		btn_fare.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.ResearchFarelistener();
					}	
				}}
		);
	}
	
	/**
	 * Returns the raw text with no trimming or parsing; it is an empty string when nothing is
	 * typed.
	 */
	public	String  getValue(){
		return	edt_enter.getText().toString();
	}
	
	public	void	setvalue(String value){
		edt_enter.setText(value);
	}
	
	public void setEdtHint(String msg,int inputtype){
		this.inputtype = inputtype;
		edt_enter.setHint(msg);
		edt_enter.setInputType(inputtype);
	}
	
	/**
	 * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public	void	setFareShow(int show){
		ll_fare.setVisibility(show);
	}
	
	public void setNOFare(boolean	nofare){
		this.is_free = nofare;		
	}

	/**
	 * An Integer is treated as a string resource id: for example Integer 17 becomes "17", is
	 * parsed back to 17 and goes to setText(int), which loads that resource. Any other object is
	 * shown through toString.
	 */
	public void setTitle(Object title) {
		if (title instanceof Integer) {
			int temp = 0;
			try {
				temp = Integer.parseInt(title.toString());
			} catch (NumberFormatException e) {
			}
			mTitle.setText(temp);
		} else {
			mTitle.setText(title.toString());
		}
	}

	/**
	 * A null or empty name or card shows as "", and a null or empty total shows as "0". Each value
	 * goes into its own format string resource, so a null total is written as "0" into
	 * bank_money_total.
	 */
	public void setMessage(Object title, String name, String card,String total) {
		this.setTitle(title);
		name  = TextUtils.isEmpty(name) ? "" : name;
		card  = TextUtils.isEmpty(card) ? "" : card;
		total = TextUtils.isEmpty(total) ? "0" : total;
		tv_name.setText(String.format(mContext.getString(R.string.bank_list_man), name));
		tv_card_no.setText(String.format(mContext.getString(R.string.bank_card_no), card));
		tv_total.setText(String.format(mContext.getString(R.string.bank_money_total), total));
	}
	
	/**
	 * An Integer fare such as 15 becomes "15", and a null fare becomes "0". Either is formatted
	 * into bank_money, and the row is then made visible until the next edit of the field hides it.
	 */
	public void setFare(Object fare){
		if(fare instanceof Integer){
			int temp = 0;
			try {
				temp = Integer.parseInt(fare.toString());
			} catch (NumberFormatException e) {
			}
			tv_fare.setText(String.format(mContext.getString(R.string.bank_money), temp+""));
		}else{
			fare = fare ==null ? "0":fare;
			tv_fare.setText(String.format(mContext.getString(R.string.bank_money), fare.toString()));
		}
		this.setFareShow(View.VISIBLE);
	}

	public void setButtonLeft(CharSequence msg) {
		mLeft.setText(msg);
	}

	public void setButtonLeft(int msg) {
		mLeft.setText(msg);
	}

	public void setButtonRight(CharSequence msg) {
		mRight.setText(msg);
	}

	public void setButtonRight(int msg) {
		mRight.setText(msg);
	}

	/**
	 * Replaces the CENTER gravity set in initDialog.
	 */
	public void setGravity(int gravity) {
		mDialog.getWindow().setGravity(gravity);
	}

	public void setInputType(int type) {
		inputtype = type;
		edt_enter.setInputType(type);
	}


	/**
	 * Only the characters in mychar can be entered by key. The array is held by reference, and any
	 * earlier key listener on the field is replaced.
	 */
	public void setKeyListeners(final char[] mychar) {
		edt_enter.setKeyListener(new NumberKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				return mychar;// 这里设置什么就代表允许输入什么
			}

			@Override
			public int getInputType() {
				return inputtype;
			}
		});
	}

	/**
	 * Replaces all existing input filters with one length cap.
	 */
	public void setMaxLen(int length) {
		edt_enter.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				length) });
	}

	/**
	 * Anchors the window to the top, centered horizontally, so y is a pixel offset down from the
	 * top edge. This also overrides any earlier setGravity.
	 */
	public void setTop(int top) {
		mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP); // 上下顶格
		layout_parem.y = top;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	public void setWidth(int width) {
		layout_parem.width = width;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	public void setHeight(int height) {
		layout_parem.height = height;
		mDialog.getWindow().setAttributes(layout_parem);
	}

	/**
	 * Measures the root layout with unspecified specs, so the result is the content's natural
	 * height in pixels, whatever the window size.
	 */
	public float getHeight() {
		LinearLayout ll_pop_layout = (LinearLayout) mDialog
				.findViewById(R.id.ll_dialog_layout);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		ll_pop_layout.measure(w, h);
		int height = ll_pop_layout.getMeasuredHeight();
		return height;
	}

	/**
	 * 0 清除按键监听；非0 点击外部不消失；2 另外屏蔽返回键和home键
	 */
	public void setTouchType(int type) {
		// Type 0 only clears the key listener and leaves the outside-touch setting as it is. Type
		// 2 stops outside touches and swallows back and home. Any other value only stops outside
		// touches.
		switch (type) {
		case 0:
			mDialog.setOnKeyListener(null);
			break;
		case 2:
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						return true;
					case KeyEvent.KEYCODE_HOME:
						return true;
					default:
						return false;
					}
				}
			});
			break;
		default:
			mDialog.setCanceledOnTouchOutside(false);
			break;
		}
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	/**
	 * Only the right button gets the caller's listener; the left button falls back to dismissing.
	 */
	public void setBtnClickListener(OnClickListener rightListener) {
		this.setBtnClickListener(null, rightListener);
	}

	/**
	 * A null listener gives that button a handler that only dismisses. Each call replaces both
	 * handlers.
	 */
	public void setBtnClickListener(OnClickListener leftListener,
			OnClickListener rightListener) {
		if (leftListener != null) {
			mLeft.setOnClickListener(leftListener);
		} else {
			mLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
		}
		if (rightListener != null) {
			mRight.setOnClickListener(rightListener);
		} else {
			mRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mDialog.dismiss();
				}
			});
		}
	}

	/**
	 * FOR 输入框
	 */
	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,int after) {
	}

	/**
	 * Fires on any change, including text set through setvalue.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		this.setFareShow(View.GONE);
	}

	
	/**
	 ** 重新计算运费
	 **   
	 **/
	public	interface  OnResearchFarelistener{
		/**
		 * Called with no arguments on each fare button tap, so the implementer must read any state
		 * it needs from elsewhere.
		 */
		void ResearchFarelistener();
		
	}
	

}
