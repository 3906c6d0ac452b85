/*
 * Shows a centered, screen-wide dialog with a title, a list of string maps and a center button,
 * and reports a tapped row together with the title. All constructors go through iniDialog, which
 * builds the dialog, the adapter and the click handling; touchHide sets how the dialog may be
 * dismissed. Each row shows one value from its map followed by the unit suffix held in unit, and
 * setCarData can change that suffix along with the data. A row tap hides the dialog before
 * OnCarItemClickListener is called.
 */
package cn.wl01.car.common.widget.dialog;

import android.annotation.SuppressLint;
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

import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.util.DisplayUtils;
import cn.wl01.car.common.util.ViewHolder;

import com.brimerio.ghy.vhc.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列表选择对话框
 * 
 */
public class ListDialog implements AdapterView.OnItemClickListener {

    private Context mcontext;
    private TextView tv_title;
    private Dialog dialog_pop;
    private Button mCenter;

    private ListView lv_list;
    private CarMsgAdapter caradapter;
    private String unit = "";
    /**
     * The dismiss mode is fixed in iniDialog; the branch there explains the values 0, 1 and 2.
     */
    private int tHide = 0;

    public ListDialog(Context context, int touchHide, String Title, String DANW, List<HashMap<String, String>> list) {
        iniDialog(context, touchHide, Title, DANW, list);
    }

    /**
     * Starts with a null list and an empty unit; rows can be supplied later through setCarData.
     */
    public ListDialog(Context context, String Title) {
        iniDialog(context, 0, Title, "", null);
    }

    public ListDialog(Context context, String Title, List<HashMap<String, String>> list) {
        iniDialog(context, 0, Title, "", list);
    }

    private OnCarItemClickListener listener;

    public void setOnCarItemClickListener(OnCarItemClickListener itemListen) {
        this.listener = itemListen;
    }

    /**
     * OnCarItemClickListener:Item中的数据
     * 
     */
    public interface OnCarItemClickListener {
        public void CarItemClickListener(String title, HashMap<String, String> data);
    }

    private void iniDialog(Context context, int touchHide, String Title, String Danw, List<HashMap<String, String>> list) {
        this.mcontext = context;
        this.tHide = touchHide;
        dialog_pop = null;
        unit = Danw;
        dialog_pop = new Dialog(mcontext, R.style.TranslucentDialog);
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

        tv_title.setText(Title);
        caradapter = new CarMsgAdapter(mcontext, list);
        lv_list.setAdapter(caradapter);
        lv_list.setOnItemClickListener(this);
        WindowManager.LayoutParams layout_parem = dialog_pop.getWindow().getAttributes();
        // The context is cast to Activity to read the screen width, so these constructors need an
        // Activity; any other Context type throws ClassCastException here.
        layout_parem.width = DisplayUtils.getWidthPx((Activity) context);
        dialog_pop.getWindow().setAttributes(layout_parem);
        // 页面点击控制
        if (tHide != 0) {
            dialog_pop.setCanceledOnTouchOutside(false);
            if (tHide == 2) {
                dialog_pop.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_HOME:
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

    public void setTop(float xyz_y) {
        // A value of 0 recenters the dialog. Any other value pins it to the top center with that
        // offset truncated to int; for example, 120.7 gives y = 120.
        if (xyz_y == 0) {
            dialog_pop.getWindow().setGravity(Gravity.CENTER);
        } else {
            dialog_pop.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            WindowManager.LayoutParams layout_parem = dialog_pop.getWindow().getAttributes();
            layout_parem.y = (int) xyz_y;
            dialog_pop.getWindow().setAttributes(layout_parem);
        }
    }

    /**
     * unit is set before the adapter is notified, so the rebuilt rows use the new suffix; for
     * example, the value "5" with unit "kg" shows as "5kg".
     */
    public void setCarData(List<HashMap<String, String>> list, String Danw) {
        unit = Danw;
        caradapter.setData(list);
        caradapter.notifyDataSetChanged();
    }

    /**
     * This overload also clears the unit suffix when it replaces the data.
     */
    public void setCarData(List<HashMap<String, String>> list) {

        setCarData(list, "");
    }

    public void setTitle(String Title) {
        tv_title.setText(Title);
    }

    public void setButtonCenter(CharSequence msg) {
        mCenter.setText(msg);
        mCenter.setVisibility(View.VISIBLE);
    }

    public float getHeight() {
        // Returns a fixed dimension resource in pixels instead of measuring the content, so the
        // value does not change with the number of rows.
        float height = mcontext.getResources().getDimension(R.dimen.pgl_dimen_280px_dp);
        return height;
    }

    public void show() {

        if (dialog_pop != null) {
            // Dismissing first means a call made while the dialog is visible tears it down and
            // shows it again.
            dialog_pop.dismiss();
            dialog_pop.show();
        }
    }

    public void hide() {
        if (dialog_pop != null) {
            dialog_pop.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // The dialog closes before the listener runs. The listener gets the current title text and
        // the map at the tapped position in the adapter's data.
        hide();
        if (listener != null) {
            listener.CarItemClickListener(tv_title.getText().toString(), (HashMap<String, String>) caradapter.getData().get(position));
        }
    }

    private class CarMsgAdapter extends GenericityMuAdapter<HashMap<String, String>> {
        public CarMsgAdapter(Context context, List<HashMap<String, String>> data) {
            super(context, data);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // Positions beyond the data get the convertView back unchanged.
            if (position < mData.size()) {
                if (convertView == null) {

                    convertView = View.inflate(mContext, R.layout.item_car_list_msg, null);
                }
                HashMap<String, String> temp = mData.get(position);
                Set<?> set = temp.entrySet();
                Iterator<?> iter = set.iterator();
                // 只显示每项的第一个值
                Map.Entry entry = (Map.Entry) iter.next();
                TextView tv_list_msg = (TextView) ViewHolder.get(convertView, R.id.tv_list_msg);
                tv_list_msg.setText(entry.getValue() + unit);
            }
            return convertView;
        }
    }

}
