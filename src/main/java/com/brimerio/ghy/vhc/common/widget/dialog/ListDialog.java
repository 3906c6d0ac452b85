/*
 * A centered dialog with a title, a list of one-entry maps and an optional center button. Tapping
 * a row closes the dialog and reports the title text and the tapped map to an
 * OnCarItemClickListener. Every constructor goes through iniDialog, where type sets the dismissal
 * rules: nonzero blocks outside-tap cancel, 2 also swallows Back and Home, and 0 only clears the
 * key listener. unit is a suffix the adapter appends to each value when binding a row. The context
 * must be an Activity, because the width comes from DisplayUtils.getWidthPx through a cast.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.DisplayUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 车辆详情对话框
 */
public class ListDialog implements AdapterView.OnItemClickListener {
    private OnCarItemClickListener listener;
    private Context mcontext;
    private Dialog dialog_pop;
    private TextView tv_title;
    private Button mCenter;
    private ListView lv_list;
    private CarMsgAdapter caradapter;

    /**
     * Read by CarMsgAdapter each time a row is bound, so changing it only takes effect on the next
     * refresh.
     */
    private String unit = "";
    /**
     * Holds the type argument that selects the outside-tap and key handling in iniDialog.
     */
    private int tHide = 0;

    public ListDialog(Context context, int type, String title, String unit, List<HashMap<String, String>> data) {
        iniDialog(context, type, title, unit, data);
    }

    public ListDialog(Context context, String title) {
        iniDialog(context, 0, title, "", null);
    }

    public ListDialog(Context context, String title, List<HashMap<String, String>> data) {
        iniDialog(context, 0, title, "", data);
    }

    public void setOnCarItemClickListener(OnCarItemClickListener listener) {
        this.listener = listener;
    }

    private void iniDialog(Context context, int type, String title, String unit, List<HashMap<String, String>> data) {
        this.mcontext = context;
        this.tHide = type;
        dialog_pop = null;
        this.unit = unit;
        dialog_pop = new Dialog(this.mcontext, R.style.TranslucentDialog);
        // The layout is set by resource id, so the views are looked up on the dialog itself.
        dialog_pop.setContentView(R.layout.dialog_list_msg);
        dialog_pop.getWindow().setGravity(Gravity.CENTER);
        tv_title = (TextView) dialog_pop.findViewById(R.id.tv_title);
        mCenter = (Button) dialog_pop.findViewById(R.id.btn_dialog_center);
        mCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        lv_list = (ListView) dialog_pop.findViewById(R.id.lv_list);
        tv_title.setText(title);
        caradapter = new CarMsgAdapter(this.mcontext, data);
        lv_list.setAdapter(caradapter);
        lv_list.setOnItemClickListener(this);

        WindowManager.LayoutParams params = dialog_pop.getWindow().getAttributes();
        // A context that is not an Activity throws ClassCastException here.
        params.width = DisplayUtils.getWidthPx((Activity) context);
        dialog_pop.getWindow().setAttributes(params);

        if (tHide != 0) {

            dialog_pop.setCanceledOnTouchOutside(false);
            if (tHide == 2) {
                dialog_pop.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_HOME:
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                return true;
                        }
                        return false;
                    }
                });
            }
        } else {
            dialog_pop.setOnKeyListener(null);
        }
    }

    /**
     * 适配动态顶部居中dialog
     *
     * @param top 顶部距离 =0 时为居中
     */
    public void setTop(float top) {
        // Zero means centered. Otherwise the dialog sits at the top with y offset (int) top; for
        // example, 120.7f becomes 120px.
        if (top == 0) {
            dialog_pop.getWindow().setGravity(Gravity.CENTER);
        } else {
            dialog_pop.getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
            WindowManager.LayoutParams params = dialog_pop.getWindow().getAttributes();
            params.y = (int) top;
            dialog_pop.getWindow().setAttributes(params);
        }

    }


    public void setCarData(List<HashMap<String, String>> data, String unit) {
        // unit is updated before notifyDataSetChanged, so redrawn rows use both the new data and
        // the new suffix.
        this.unit = unit;
        caradapter.setData(data);
        caradapter.notifyDataSetChanged();
    }

    public void setCarData(List<HashMap<String, String>> data) {
        setCarData(data, "");
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setButtonCenter(CharSequence text) {
        mCenter.setText(text);
        mCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 获取dialog高
     */
    public float getHeight() {
        // Returns a fixed dimension resource in pixels rather than measuring the content.
        return mcontext.getResources().getDimension(R.dimen.pgl_dimen_280px_dp);
    }


    public void show() {
        if (dialog_pop == null) {
            return;
        }
        // Dismissing first means every call goes through a full show, even when the dialog is
        // already visible.
        dialog_pop.dismiss();
        dialog_pop.show();
    }

    public void hide() {
        if (dialog_pop != null) {
            dialog_pop.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the callback, so a listener that calls show again leaves it
        // open.
        hide();
        if (listener != null) {
            listener.CarItemClickListener(tv_title.getText().toString(), caradapter.getData().get(position));
        }
    }

    private class CarMsgAdapter extends GenericityMuAdapter<HashMap<String, String>> {

        public CarMsgAdapter(Context context, List<HashMap<String, String>> data) {
            super(context, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // A position past the end of mData returns convertView unchanged, which may be null.
            if (position >= mData.size())
                return convertView;
            View view = convertView;
            if (view == null) {
                view = View.inflate(mContext, R.layout.item_car_list_msg, null);
            }
            // Only the first entry of each map is shown. For example, value "10" with unit "t"
            // shows "10t". In a HashMap with several entries, which one comes first does not
            // follow insertion order.
            Map.Entry<String, String> entry = mData.get(position).entrySet().iterator().next();
            TextView tv = ViewHolder.get(view, R.id.tv_list_msg);
            tv.setText(entry.getValue() + unit);
            return view;
        }
    }

    /**
     * 选项点击事件
     */
    public interface OnCarItemClickListener {
        /**
         * 点击回调
         *
         * @param title 配置项
         * @param data  点击元素
         */
        void CarItemClickListener(String title, HashMap<String, String> data);
    }

}
