/*
 * Wraps a centered Dialog that holds a title, a message, one text field and left and right
 * buttons, all inflated once in the constructor from dialog_enter. The setters change text, input
 * rules and window geometry. setTop, setWidth and setHeight all edit the same window-attributes
 * object kept in layout_parem, so their changes add up. The inputtype field is shared between
 * setInputType, setEdtHint and the key listener built by setKeyListeners. Button handlers come
 * from setBtnClickListener, which gives any side left null a plain dismiss.
 */
package cn.wl01.car.common.widget.dialog;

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
 * 带输入框的对话框
 * 
 */
public class EnterDialog {

    private Context mContext;
    private Dialog mDialog;
    private View mDialogView;

    private TextView mTitle;
    private TextView mMessage;
    private EditText edt_enter;
    private Button mLeft;
    private Button mRight;

    private WindowManager.LayoutParams layout_parem;

    public EnterDialog(Context context) {

        this.mContext = context;
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_enter, null);

        mTitle = (TextView) mDialogView.findViewById(R.id.tv_dialog_title);
        mMessage = (TextView) mDialogView.findViewById(R.id.tv_dialog_message);
        edt_enter = (EditText) mDialogView.findViewById(R.id.edt_enter);
        mLeft = (Button) mDialogView.findViewById(R.id.btn_dialog_left);
        mRight = (Button) mDialogView.findViewById(R.id.btn_dialog_right);

        initDialog();

    }

    /**
     * 对话框初始化
     */
    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(mDialogView);
        // Outside touches close the dialog by default; setTouchType with any nonzero value turns
        // this off.
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        layout_parem = mDialog.getWindow().getAttributes();
        // The keyboard starts hidden, and ADJUST_RESIZE lets the window shrink instead of being
        // covered when the field brings the keyboard up.
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    public String getValue() {
        return edt_enter.getText().toString();
    }

    public void setvalue(String value) {
        edt_enter.setText(value);
        // Moves the cursor to the end of the new text; for example, "12.5" leaves the cursor at
        // index 4.
        edt_enter.setSelection(value.length());
    }

    public void setEdtHint(String value, int itype) {
        // The type is stored as well as applied, so a key listener from setKeyListeners reports
        // this same type.
        inputtype = itype;
        edt_enter.setHint(value);
        edt_enter.setInputType(inputtype);
    }

    public void setTitle(Object title) {
        // An Integer is treated as a string resource id and goes through setText(int), which looks
        // up the resource; any other object is shown through its toString.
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
     * Uses the same Integer-as-resource rule as setTitle.
     */
    public void setMessage(Object msg) {

        if (msg instanceof Integer) {
            int temp = 0;
            try {
                temp = Integer.parseInt(msg.toString());
            } catch (NumberFormatException e) {
            }
            mMessage.setText(temp);
        } else {
            mMessage.setText(msg.toString());
        }

    }

    public void setTMessage(Object title, Object msg) {
        setTitle(title);
        setMessage(msg);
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

    public void setGravity(int grav) {
        mDialog.getWindow().setGravity(grav);
    }

    private int inputtype = InputType.TYPE_CLASS_TEXT;

    public void setInputType(int itype) {
        inputtype = itype;
        edt_enter.setInputType(inputtype);
    }

    /**
     * Only the characters in mychar are accepted. getInputType reads the inputtype field on every
     * call, so a later setInputType or setEdtHint changes what this listener reports.
     */
    public void setKeyListeners(final char[] mychar) {
        edt_enter.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return mychar;
            }

            public int getInputType() {
                return inputtype;
            }
        });
    }

    public void setMaxLen(int maxlen) {
        // Replaces any existing filters on the field with a single length limit.
        edt_enter.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxlen) });
    }

    /**
     * Pins the window to the top center and offsets it by xyz_y pixels; for example, 200 places it
     * 200px below the top edge.
     */
    public void setTop(int xyz_y) {
        mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        layout_parem.y = xyz_y;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    public void setWidth(int xyz_w) {
        layout_parem.width = xyz_w;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    public void setHeight(int xyz_h) {
        layout_parem.height = xyz_h;
        mDialog.getWindow().setAttributes(layout_parem);
    }

    /**
     * Measures the root layout with UNSPECIFIED specs, so the result is the content's natural
     * height whatever the window size, and it can be read before the dialog is shown.
     */
    public float getHeight() {
        LinearLayout ll_pop_layout = (LinearLayout) mDialog.findViewById(R.id.ll_dialog_layout);
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ll_pop_layout.measure(width, height);

        int windowHeight = ll_pop_layout.getMeasuredHeight();
        return windowHeight;
    }

    /**
     * A value of 0 only clears the key listener. Any other value makes outside touches ignored,
     * and 2 also installs a listener that consumes HOME and BACK, so the back key cannot close the
     * dialog.
     */
    public void setTouchType(int touchType) {
        switch (touchType) {
        case 0:
            mDialog.setOnKeyListener(null);
            break;
        default:
            mDialog.setCanceledOnTouchOutside(false);
            switch (touchType) {
            case 2:
                mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_HOME:
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                        }
                        return false;
                    }

                });
                break;
            }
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

    public void setBtnClickListener(View.OnClickListener rightListener) {
        // Passing only the right listener gives the left button the default dismiss behaviour.
        setBtnClickListener(null, rightListener);
    }

    /**
     * A null listener on either side is replaced by one that only dismisses, so each button still
     * closes the dialog when the caller passes nothing for it.
     */
    public void setBtnClickListener(View.OnClickListener lefttListener, View.OnClickListener rightListener) {
        if (lefttListener != null) {
            mLeft.setOnClickListener(lefttListener);
        } else {
            mLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        }
        if (rightListener != null) {
            mRight.setOnClickListener(rightListener);
        } else {
            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }

}
