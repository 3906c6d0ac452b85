/*
 * A centered dialog with a title, a message, one EditText and two buttons, configured through
 * setters. The constructor inflates the layout and initDialog creates the Dialog. It keeps the
 * window's attribute object in layout_parem, so setTop, setWidth and setHeight all edit that one
 * object and re-apply it. inputtype is shared state: setEdtHint and setInputType write it, and the
 * key listener from setKeyListeners reads it when asked. The buttons have no handlers until
 * setBtnClickListener is called, where a null listener means "dismiss".
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;

/**
 * 顶部输入框对话框
 */
public class EnterDialog {
    /**
     * The window attribute object fetched once in initDialog. Each size or position setter mutates
     * it and pushes it back with setAttributes, so earlier changes carry over.
     */
    private WindowManager.LayoutParams layout_parem;
    private Context mContext;
    private View mDialogView;
    private Dialog mDialog;
    private TextView mTitle, mMessage;
    private EditText edt_enter;
    private Button mLeft, mRight;
    /**
     * Starts as plain text. It is read at call time by the NumberKeyListener installed in
     * setKeyListeners.
     */
    private int inputtype = InputType.TYPE_CLASS_TEXT;

    public EnterDialog(Context context) {
        this.mContext = context;
        mDialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_enter, null);
        mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
        mMessage = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
        edt_enter = (EditText) mDialogView.findViewById(R.id.edt_enter);
        mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
        mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(mDialogView);
        mDialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the inflated layout visible.
        mDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        layout_parem = mDialog.getWindow().getAttributes();
        // The keyboard stays hidden when the dialog opens, and the window resizes when the
        // keyboard does appear.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * 获取输入框中的内容
     */
    public String getValue() {
        String value = edt_enter.getText().toString();
        return value;
    }

    /**
     * 设置输入框中的内容
     */
    public void setvalue(String value) {
        edt_enter.setText(value);
        // Moves the cursor to the end of the new text. value must be non-null because its length
        // is read.
        edt_enter.setSelection(value.length());
    }

    /**
     * 设置提示语
     */
    public void setEdtHint(String value, int inputtype) {
        // Also stores the type, so a key listener installed by setKeyListeners reports the same
        // type.
        this.inputtype = inputtype;
        edt_enter.setHint(value);
        edt_enter.setInputType(inputtype);
    }

    /**
     * 设置标题
     */
    public void setTitle(Object title) {
        // An Integer is treated as a string resource id: parsing its own toString always succeeds,
        // so id equals the integer. Any other object is shown through toString, so title must be
        // non-null.
        if (title instanceof Integer) {
            int id = 0;
            try {
                id = Integer.parseInt(title.toString());
            } catch (NumberFormatException e) {
            }
            mTitle.setText(id);
        } else {
            mTitle.setText(title.toString());
        }
    }

    /**
     * 设置提示信息
     */
    public void setMessage(Object message) {
        // Same rule as setTitle: an Integer is a resource id and anything else is shown as text.
        if (message instanceof Integer) {
            int id = 0;
            try {
                id = Integer.parseInt(message.toString());
            } catch (NumberFormatException e) {
            }
            mMessage.setText(id);
        } else {
            mMessage.setText(message.toString());
        }
    }

    public void setTMessage(Object title, Object message) {
        setTitle(title);
        setMessage(message);
    }

    public void setButtonLeft(CharSequence text) {
        mLeft.setText(text);
    }

    public void setButtonLeft(int rid) {
        mLeft.setText(rid);
    }

    public void setButtonRight(CharSequence text) {
        mRight.setText(text);
    }

    public void setButtonRight(int rid) {
        mRight.setText(rid);
    }

    /**
     * 设置对话框位置
     */
    public void setGravity(int gravity) {
        mDialog.getWindow().setGravity(gravity);
    }

    /**
     * 设置输入框类型
     */
    public void setInputType(int inputtype) {
        this.inputtype = inputtype;
        edt_enter.setInputType(inputtype);
    }

    /**
     * 设置输入限制
     */
    public void setKeyListeners(final char[] mychar) {
        // Only characters in mychar are accepted; for example {'0','1'} allows just those digits.
        // getInputType returns the field's current value, so it follows any later setInputType
        // call.
        edt_enter.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return mychar;
            }

            @Override
            public int getInputType() {
                return inputtype;
            }
        });
    }

    public void setMaxLen(int num) {
        // Replaces all existing filters with a single length cap. For example, setMaxLen(11) stops
        // input at 11 characters.
        edt_enter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
    }

    public void setTop(int top) {
        // Pins the dialog to the top, centered horizontally, with y as the pixel offset from the
        // top edge. This overrides any gravity set earlier with setGravity.
        mDialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
        layout_parem.y = top;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    public void setWidth(int width) {
        // Takes a pixel size or a LayoutParams constant such as MATCH_PARENT.
        layout_parem.width = width;
        mDialog.getWindow().setAttributes(layout_parem);

    }

    /**
     * 设置dialog高
     */
    public void setHeight(int height) {
        layout_parem.height = height;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    /**
     * 获取dialog高
     */
    public float getHeight() {
        LinearLayout ll_layout = (LinearLayout) mDialog
                .findViewById(R.id.ll_dialog_layout);
        // Measures with UNSPECIFIED specs, so the result is the layout's natural height regardless
        // of window limits, in pixels. The content must contain ll_dialog_layout.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        ll_layout.measure(w, h);
        return ll_layout.getMeasuredHeight();
    }

    /**
     * 设置点击以外和屏蔽返回键及主页键
     */
    public void setTouchType(final int type) {
        // Any nonzero type stops outside taps from cancelling, and type 2 also swallows Back and
        // Home. Type 0 only removes the key listener and leaves the outside-touch setting as it
        // was. For example, type 1 ignores outside taps but Back still closes the dialog.
        if (type != 0) {
            mDialog.setCanceledOnTouchOutside(false);
            if (type == 2) {
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_HOME:
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                return true;
                            default:
                                return false;
                        }

                    }
                });
            }
        } else {
            mDialog.setOnKeyListener(null);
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

    /**
     * Unlike show and dismiss there is no null check here. mDialog is assigned in the constructor.
     */
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setBtnClickListener(View.OnClickListener rightListener) {
        // The one-argument form leaves the left button closing the dialog.
        setBtnClickListener(null, rightListener);
    }

    public void setBtnClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // For each button, a null listener is replaced by one that just dismisses the dialog.
        if (leftListener != null) {
            mLeft.setOnClickListener(leftListener);
        } else {
            mLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        if (rightListener != null) {
            mRight.setOnClickListener(rightListener);
        } else {
            mRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }
}
