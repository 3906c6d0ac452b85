/*
 * Turns a button into a picker: a click opens a ListDialog, and choosing an entry stores its key
 * as the value id and its text as the shown value, then calls the BtnSelectListener. Once an id is
 * set, a clear drawable appears on the right. An ACTION_UP inside that drawable's area wipes the
 * value and id and sets del_touch, so the click that follows does not reopen the dialog.
 * setShowBottom asks for the next opening to place the dialog next to the button.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.widget.dialog.ListDialog;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ButtonDialog extends Button
{
    private ListDialog MsgDialog;
    private Drawable mClearDrawable;
    /**
     * Set by a touch on the clear icon and reset by the next click, so that one click is
     * swallowed.
     */
    private boolean del_touch;
    private BtnSelectListener slistener;

    private String str_value = "";
    private String str_value_id = "";
    /**
     * One-shot: setShowBtm resets it after use, so setShowBottom must be called again before each
     * opening that should be placed.
     */
    private boolean is_show_bottom = false;

    public ButtonDialog(Context context)
    {
        super(context);
        init(context, getResources().getString(R.string.research_goods_select));
    }

    /**
     * 此方法一般用于设置不传值初始化
     */
    public ButtonDialog(Context context, String title)
    {
        super(context);
        init(context, title);
    }

    /**
     * 设置选择监听,当数据点击确定时触发此方法
     */
    public void setSelectListener(BtnSelectListener listener)
    {
        this.slistener = listener;
    }

    public ButtonDialog(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonDialog(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // At this point str_value still holds its empty initial value, so the title is empty and
        // setTitle falls back to the button's hint.
        init(context, getValue());
    }

    private String unit = ""; // 单位，默认为空

    private void init(final Context context, String title)
    {
        // setBackground exists only from API 16 on; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16)
        {
            this.setBackgroundDrawable(getResources().getDrawable(R.drawable.shade_round_border_grey));
        }
        else
        {
            this.setBackground(getResources().getDrawable(R.drawable.shade_round_border_grey));
        }
        str_value = getValue();
        setMsgDialog(context, title);
        setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Right after a clear touch the right drawable is gone and del_touch is set, so
                // this click takes the else branch and only resets the flag.
                if (!del_touch || getCompoundDrawables()[2] != null)
                {
                    setShowBtm(context);
                    MsgDialog.show();
                }
                else
                {
                    del_touch = false;
                }

            }
        });
        // A right drawable given in the layout becomes the clear icon; otherwise the edt_delete
        // resource is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null)
        {
            mClearDrawable = getResources().getDrawable(R.drawable.edt_delete);
        }
        // setCompoundDrawables draws each drawable within its bounds, so the bounds are set to its
        // intrinsic size first.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible)
    {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (getCompoundDrawables()[2] != null)
            {
                // The hit area lies between the width minus the total right padding and the width
                // minus the plain right padding. With a width of 300, a total right padding of 50
                // and a padding of 10, x must fall between 250 and 290.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable)
                {
                    setClearIconVisible(false);
                    setValueId("");
                    setValue("");
                    del_touch = true;
                }
            }
        }
        // super runs after the clear, so the click it fires sees the emptied value and del_touch.
        return super.onTouchEvent(event);
    }

    private void setMsgDialog(Context context, String title)
    {
        MsgDialog = new ListDialog(context, 0, str_value, "", null);
        setTitle(title);
        MsgDialog.setOnCarItemClickListener(new ListDialog.OnCarItemClickListener()
        {

            @Override
            public void CarItemClickListener(String key, HashMap<String, String> map)
            {
                setClearIconVisible(true);
                // Only the first entry the map yields is read, as id and display text.
                Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                @SuppressWarnings("rawtypes")
                Map.Entry entry = (Map.Entry) iter.next();
                setValueId((String) entry.getKey());
                setValue((String) entry.getValue());
                if (slistener != null)
                {
                    slistener.onSelect();
                }
            }
        });
    }

    /**
     * 显示在下面
     */
    public void setShowBottom()
    {
        is_show_bottom = true;
    }

    /**
     * 设置显示位置
     */
    private void setShowBtm(Context context)
    {
        if (is_show_bottom)
        {
            is_show_bottom = false;
            int location[] = new int[2];
            getLocationInWindow(location);
            // Moves the window top up by half the height, so XYZ_Y lands at the button's vertical
            // middle: a top of 400 and a height of 100 give 350, then 450.
            location[1] = location[1] - (getHeight() / 2);

            float XYZ_Y = location[1] + getHeight();
            // The context must be an Activity for this cast.
            int mheight = DisplayUtils.getHeightPx((Activity) context);
            float left = mheight - XYZ_Y;
            float dheight = MsgDialog.getHeight();
            // With a screen height of 1920 there are 1470 pixels left below; a dialog up to that
            // height starts at 450, and a taller one is placed to end at 350.
            if (left >= dheight)
            {
                MsgDialog.setTop(XYZ_Y);
            }
            else
            {
                MsgDialog.setTop(location[1] - dheight);
            }
        }
    }

    public void setTitle(String title)
    {
        if (TextUtils.isEmpty(title))
        {
            MsgDialog.setTitle(getHint().toString());
        }
        else
        {
            MsgDialog.setTitle(title);
        }
    }

    public void setData(List<HashMap<String, String>> data)
    {
        MsgDialog.setCarData(data);
    }

    public void setData(List<HashMap<String, String>> data, String danwei)
    {
        this.unit = danwei;
        MsgDialog.setCarData(data, this.unit);
    }

    public void setValue(String balue)
    {
        // Null and empty input are both stored and shown as empty text.
        if (null == balue || "".equals(balue))
        {
            balue = "";
            setText("");
        }
        else
        {
            setText(balue);
        }
        str_value = balue;
    }

    public void setValueId(String value_id)
    {
        str_value_id = value_id;
        // An empty id leaves the clear icon unchanged; only a clear touch hides it.
        if (!TextUtils.isEmpty(str_value_id))
        {
            setClearIconVisible(true);
        }
    }

    public String getValue()
    {
        return str_value;
    }

    public String getValueId()
    {
        return str_value_id;
    }

    public interface BtnSelectListener
    {
        /**
         * 选择时触发
         */
        public void onSelect();
    }

}
