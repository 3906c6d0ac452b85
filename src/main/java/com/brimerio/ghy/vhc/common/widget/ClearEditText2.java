/*
 * Builds a text field that uses its own on-screen key grid instead of the system keyboard, with a
 * clear button and an optional show/hide-password button. Grid taps come in through onActionUp and
 * are inserted at the cursor. Every text change notifies the TextChangedListener with this view's
 * id, updates the clear button while focused and calls changeData so the adapter can refresh its
 * keys for the new cursor position. Focus changes show or hide the grid and the clear button.
 * About one second after construction, the handler makes the field request focus.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.brimerio.ghy.vhc.common.util.KeyBoardUtils;
import com.brimerio.ghy.vhc.common.widget.listener.TextChangedListener;

import com.brimerio.ghy.vhc.R;

public class ClearEditText2 extends RelativeLayout implements View.OnFocusChangeListener, TextWatcher,
        MyGridView.OnActionUpListener
{
    private EditText edt_car; // 输入框
    private ImageButton clearButton; // 删除按钮
    private ImageButton eye_Button; // 显示眼睛
    private MyGridView gv_carno; // 车牌键盘
    private MyAdapter mAdapter;
    private TextChangedListener listener; // 监控输入框的输入内容
    private boolean isShow; // 显示隐藏密码
    private boolean isCarNo = true; // 是否是车牌键盘，调用setAttribute方法控制
    /**
     * Kept in step by onFocusChange; onTextChanged only updates the clear button while it is true.
     */
    private boolean hasFoucs; // 是否有焦点


    public ClearEditText2(Context context)
    {
        this(context, null);
    }

    public ClearEditText2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public void setTextChangedListener(TextChangedListener listener)
    {
        this.listener = listener;
    }

    /**
     * 设置默认的属性，是否是car keyboard，是否显示眼睛，输入框的最大长度
     * @param isCar 是否显示眼睛按钮（密码输入，不是车牌号输入）
     * @param inputWidth 最大输入长度
     * @param inputHinText 默认提示信息
     */
    public void setAttribute(boolean isCar, int inputWidth, String inputHinText)
    {
        // A true isCar selects password mode: the eye button is shown, the text is masked and the
        // adapter is told this is not a plate field.
        this.isCarNo = !isCar;
        eye_Button.setVisibility(isCar ? View.VISIBLE : View.GONE);
        if (isCar)
        {
            edt_car.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // setFilters replaces the whole filter array, so a positive inputWidth overrides the limit
        // of 7 from initView; zero or less keeps 7.
        if (inputWidth > 0)
        {
            edt_car.setFilters(new InputFilter[]
                    { new InputFilter.LengthFilter(inputWidth) });
        }
        if (!TextUtils.isEmpty(inputHinText))
        {
            edt_car.setHint(inputHinText);
        }
    }

    /**
     * 根据输入位置刷新车牌键盘数据
     * @param inputposition 当前输入位置
     */
    public void changeData(int inputposition)
    {
        // Does nothing until initView has created the adapter.
        if (mAdapter != null)
        {
            mAdapter.changeData(isCarNo, inputposition);
        }
    }

    private void initView(final Context context)
    {
        // Inflates the layout straight into this RelativeLayout, then routes grid taps to
        // onActionUp.
        View root = View.inflate(context, R.layout.item_carno_edittext, this);
        gv_carno = (MyGridView) root.findViewById(R.id.gv_carno);
        mAdapter = new MyAdapter(context);
        gv_carno.setAdapter(mAdapter);
        gv_carno.setOnActionUpListener(this);
        edt_car = (EditText) root.findViewById(R.id.edt_car);
        // Default limit of 7 characters, kept unless setAttribute gets a positive width.
        edt_car.setFilters(new InputFilter[]
                { new InputFilter.LengthFilter(7) });
        clearButton = (ImageButton) root.findViewById(R.id.clearButton);
        eye_Button = (ImageButton) root.findViewById(R.id.eyeButton);
        clearButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Deletes one character before the cursor, not the whole text.
                deleteEditValue(getEditSelection());
            }
        });
        eye_Button.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                isShow = !isShow;
                eye_Button.setSelected(isShow);
                // The cursor is saved before the transformation method changes and is set back
                // afterwards, so it keeps its place.
                int selectPos = getEditSelection();
                if (isShow)
                {
                    edt_car.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                else
                {
                    edt_car.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                setEditSelectionLoc(selectPos);
            }
        });
        // Keeps the system soft keyboard from opening; onFocusChange repeats this each time focus
        // changes.
        KeyBoardUtils.disableShowSoftInput(edt_car);
        edt_car.addTextChangedListener(this);
        edt_car.setOnFocusChangeListener(this);
        // handler is already assigned here, since field initializers run right after super() and
        // before the constructor body calls initView.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Built without a Looper, so it uses the looper of the thread that creates the view; any
     * message it receives simply requests focus.
     */
    private Handler handler = new Handler()
    {
        // 延迟一秒后让输入框获取焦点
        @Override
        public void handleMessage(Message msg)
        {
            setFocusable();
        }

        ;
    };

    protected void setClearIconVisible(boolean visible)
    {
        if (visible)
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 功能描述：给控件添加字符串
     * @param text 需要添加的字符串
     */
    public void addString(String text)
    {
        int start = getEditSelection();
        // Inserts at the cursor if it is inside the text, otherwise appends. With "AB" and the
        // cursor at 1, "C" gives "ACB"; with the cursor at 2, or -1 for no selection, it gives
        // "ABC".
        if (start >= 0 && start < getText().length())
        {
            edt_car.getEditableText().insert(start, text);
        }
        else
        {
            edt_car.append(text);
        }
    }

    /**
     * 功能描述：得到光标位置
     */
    public int getEditSelection()
    {
        return edt_car.getSelectionStart();
    }

    /**
     * 功能描述：获取输入文本
     */
    public String getText()
    {
        // The result is upper-cased, while the field's own content keeps the case that was typed.
        return edt_car.getText().toString().toUpperCase();
    }

    /**
     * 功能描述：给控件设置文本
     * @param text 需要设置的文本
     */
    public void setText(String text)
    {
        edt_car.setText(text);
        // Places the cursor at the end and refreshes the grid for that position.
        setEditSelectionLoc(getText().length());
        changeData(getText().length());
    }

    public void clearText()
    {
        edt_car.getText().clear();
    }

    /**
     * 功能描述：删除指定位置前的一个字符
     * @param position 需要删除字符的位置
     */
    public void deleteEditValue(int position)
    {
        // Position 0 or below removes nothing; for "ABC" and position 2, delete(1, 2) leaves "AC".
        if (position > 0)
        {
            edt_car.getText().delete(position - 1, position);
        }
    }

    /**
     * 功能描述：设置光标位置
     * @param centerPosition 光标位置
     */
    public void setEditSelectionLoc(int centerPosition)
    {
        edt_car.setSelection(centerPosition);
    }


    /**
     * 让输入框获取焦点
     */
    public void setFocusable()
    {
        // 设置可获取焦点
        edt_car.setFocusable(true);
        // 设置可以触屏
        edt_car.setFocusableInTouchMode(true);
        // 请求获取焦点
        edt_car.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable ss)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
    {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int start, int before, int count)
    {
        if (listener != null)
        {
            // The listener receives this layout's id instead of the text, so one listener can
            // serve several fields.
            listener.onTextChanged(getId());
        }
        if (hasFoucs)
        {
            setClearIconVisible(arg0.length() > 0);
        }
        // Refreshes the keys for the cursor position after the edit.
        changeData(getEditSelection());
    }

    @Override
    public void onFocusChange(View view, boolean hasFoucs)
    {
        KeyBoardUtils.disableShowSoftInput(edt_car);
        this.hasFoucs = hasFoucs;
        if (hasFoucs)
        {
            setClearIconVisible(edt_car.getText().length() > 0);
            // The key grid is shown only while the field has focus.
            gv_carno.setVisibility(View.VISIBLE);
        }
        else
        {
            setClearIconVisible(false);
            gv_carno.setVisibility(View.GONE);
        }
        changeData(getEditSelection());
    }

    @Override
    public void onActionUp(TextView view, int pos)
    {
        // Taps on the grid are ignored without focus; only the tapped view's text is used, and pos
        // is not.
        if (edt_car.hasFocus())
        {
            addString(view.getText().toString());
        }
    }

}
