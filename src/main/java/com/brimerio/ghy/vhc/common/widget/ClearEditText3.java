/*
 * Builds a text field that takes its characters from an on-screen key grid rather than the system
 * keyboard, with a delete key, an optional show/hide toggle for password input and a fixed left
 * icon. initView inflates the layout, wires the buttons and registers this widget as the field's
 * text watcher, its focus listener and the grid's action-up listener. When the field gains focus
 * the grid appears and the keyboard is closed. Each key released in the grid goes through
 * onActionUp to addString, which inserts the key's text at the cursor. Every text or focus change
 * calls changeData, which passes the adapter the isCarNo flag and the cursor position.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.MyAdapter;
import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;

public class ClearEditText3 extends RelativeLayout implements View.OnFocusChangeListener, TextWatcher, MyGridView.OnActionUpListener {
    private MyGridView gv_carno;
    private EditText edt_car;
    private ImageButton clearButton;
    /**
     * Holds the latest focus state from onFocusChange; onTextChanged reads it so the clear button
     * only changes while the field is focused.
     */
    private boolean hasFoucs;
    private TextChangedListener listener;
    private boolean isShow;
    private ImageButton eye_Button;
    private MyAdapter mAdapter;
    /**
     * True for plain input; setAttribute sets it to false for password input, and every changeData
     * call passes it on to the adapter.
     */
    private boolean isCarNo = true;

    public ClearEditText3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Only hides the icon: false removes every compound drawable, while true leaves them as they
     * are and does not restore a removed icon.
     */
    public void setDrawableLeftVisibility(boolean visibility) {
        if (!visibility)
            edt_car.setCompoundDrawables(null, null, null, null);
    }

    public void setTextChangedListener(TextChangedListener listener) {
        this.listener = listener;
    }

    private FocusChangeCallback fouceChangeCallback;

    public void setFouceChangeCallback(FocusChangeCallback fouceChangeCallback) {
        this.fouceChangeCallback = fouceChangeCallback;
    }

    public ClearEditText3(Context context) {
        this(context, null);
    }


    /**
     * 设置属性
     *
     * @param isPassword
     * @param MaxLength
     * @param Hint
     */
    public void setAttribute(boolean isPassword, int MaxLength, String Hint) {
        // A false isPassword hides the eye button but does not undo a password transformation set
        // by an earlier call.
        isCarNo = !isPassword;
        eye_Button.setVisibility(isPassword ? VISIBLE : GONE);
        if (isPassword) {
            edt_car.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // A positive MaxLength replaces the default eight-character filter from initView; zero or
        // a negative value keeps the eight.
        if (MaxLength > 0) {
            edt_car.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MaxLength)});
        }
        if (!TextUtils.isEmpty(Hint)) {
            edt_car.setHint(Hint);
        }
    }


    /**
     * EditLoc is a cursor index, for example 3 after three characters are typed at the end.
     */
    public void changeData(int EditLoc) {
        if (mAdapter != null) {
            mAdapter.changeData(isCarNo, EditLoc);
        }
    }

    /**
     * 自定义初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Passing this as the root attaches the layout directly to this RelativeLayout.
        View view = View.inflate(context, R.layout.item_carno_edittext_for_register, this);
        gv_carno = (MyGridView) view.findViewById(R.id.gv_carno);
        // The grid stays hidden until the field gains focus; onFocusChange shows and hides it.
        gv_carno.setVisibility(GONE);
        mAdapter = new MyAdapter(context);
        gv_carno.setAdapter(mAdapter);
        gv_carno.setOnActionUpListener(this);

        edt_car = (EditText) view.findViewById(R.id.edt_car);
        edt_car.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        //使左侧图标显示为任意设置大小
        Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.login_carnum);
        // Bounds are in pixels, and setCompoundDrawables draws the icon at these bounds rather
        // than at its intrinsic size.
        drawableLeft.setBounds(0, 0, 60, 51);
        edt_car.setCompoundDrawables(drawableLeft, null, null, null);
        clearButton = (ImageButton) view.findViewById(R.id.clearButton);
        eye_Button = (ImageButton) view.findViewById(R.id.eyeButton);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like a backspace and deletes one character before the cursor, not the
                // whole text.
                deleteEditValue(getEditSelection());
            }
        });
        edt_car.clearFocus();
        eye_Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = !isShow;
                eye_Button.setSelected(isShow);
                // The cursor is saved before the transformation method is switched and restored
                // afterwards.
                int loc = getEditSelection();
                if (isShow) {
                    edt_car.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edt_car.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                setEditSelectionLoc(loc);
            }
        });
        KeyBoardUtils.disableShowSoftInput(edt_car);
        edt_car.addTextChangedListener(this);
        edt_car.setOnFocusChangeListener(this);
    }

    /**
     * 控制是否显示控件
     *
     * @param boo
     */
    protected void setClearIconVisible(boolean boo) {
        if (boo) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    /**
     * Inserts at the cursor when the cursor lies inside the text and appends otherwise. For "AB"
     * with the cursor at 1, adding "C" gives "ACB"; with the cursor at 2 or at -1 the result is
     * "ABC".
     */
    public void addString(String addString) {
        int loc = getEditSelection();
        if (loc >= 0 && loc < getText().length()) {
            edt_car.getEditableText().insert(loc, addString);
        } else {
            edt_car.append(addString);
        }
    }

    /**
     * 获得光标的位置
     *
     * @return
     */
    public int getEditSelection() {
        // Returns -1 when the field has no selection, which addString treats as append and
        // deleteEditValue ignores.
        return edt_car.getSelectionStart();
    }

    public String getText() {
        // Only the returned copy is uppercased; the text in the field keeps its case.
        return edt_car.getText().toString().toUpperCase();
    }

    public void setText(String car) {
        // setText fires onTextChanged, so changeData runs once with the old cursor before the
        // cursor is moved to the end and the adapter is refreshed again.
        edt_car.setText(car);
        setEditSelectionLoc(getText().length());
        changeData(getText().length());
    }

    public void clearText() {
        edt_car.getText().clear();
    }

    public void deleteEditValue(int position) {
        // Removes the single character before position, so "ABC" at 2 becomes "AC"; positions 0
        // and -1 leave the text unchanged.
        if (position > 0)
            edt_car.getText().delete(position - 1, position);
    }

    public void setEditSelectionLoc(int loc) {
        edt_car.setSelection(loc);
    }

    /**
     * 获取焦点的handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setFocusable();
        }
    };

    /**
     * 让控件获得焦点的方法
     */
    public void setFocusable() {
        // Enables focus in both key and touch modes before requestFocus, which fires onFocusChange
        // and shows the grid.
        edt_car.setFocusable(true);
        edt_car.setFocusableInTouchMode(true);
        edt_car.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            // The listener receives this widget's id, not the text, so one listener can tell
            // several fields apart.
            listener.onTextChanged(this.getId());
        }
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
        changeData(getEditSelection());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        KeyBoardUtils.disableShowSoftInput(edt_car);
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            KeyBoardUtils.closeKeybord(this, view.getContext());
            // On gaining focus, the clear button follows whether text is present and the grid is
            // shown; on losing focus, both are hidden.
            setClearIconVisible(edt_car.getText().length() > 0);
            gv_carno.setVisibility(VISIBLE);
        } else {
            setClearIconVisible(false);
            gv_carno.setVisibility(GONE);
        }
        changeData(getEditSelection());
        // The callback runs after the grid and the adapter have been updated.
        if (fouceChangeCallback != null) {
            fouceChangeCallback.onFocusChange(this.hasFoucs);
        }
    }

    @Override
    public void onActionUp(TextView view, int position) {
        // position is not used; the touched key's label is inserted, and only while the field has
        // focus.
        if (edt_car.hasFocus())
            addString(view.getText().toString());
    }

    public interface FocusChangeCallback {
        public void onFocusChange(boolean hasFocus);
    }
}
