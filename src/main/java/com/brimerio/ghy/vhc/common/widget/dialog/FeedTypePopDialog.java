/*
 * A full-width dialog at the bottom of the screen that lists FeedTypeInfo items by name, reports
 * the tapped item through a SelectCallback, then closes. The list passed to the constructor is
 * kept by reference and read by the inner adapter. updateData therefore clears and refills that
 * same object, which also changes the caller's list, and then notifies the adapter.
 * setOnClickListener must be called before any item is tapped, because the item handler calls
 * callback without checking it.
 */
package com.brimerio.ghy.vhc.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.entity.FeedTypeInfo;

import java.util.ArrayList;

/**
 * 描述： 车辆交互的类型选择
 */
public class FeedTypePopDialog {
    /**
     * The constructor's list, shared with the caller and read by ListAdapter on every count and
     * bind.
     */
    private ArrayList<FeedTypeInfo> list;
    private Context context;
    private ListView listview;
    private ListAdapter adapter;
    private Dialog mDialog;
    private View mDialogView;
    private SelectCallback callback;
    private Button item_popupdialog_cancel;

    public FeedTypePopDialog(Context context, ArrayList<FeedTypeInfo> data) {
        this.context = context;
        this.list = data;
        init();
    }

    private void init() {
        mDialogView = View.inflate(context, R.layout.feed_type_popup, null);

        item_popupdialog_cancel = (Button) mDialogView.findViewById(R.id.item_popupdialog_cancel);
        item_popupdialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned later in init, by initDialog, but this handler runs only
                // after the dialog is shown, by which point it is set.
                mDialog.dismiss();
            }
        });
        listview = (ListView) mDialogView.findViewById(R.id.list);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, matching getItem and getItemId in the adapter.
                callback.callback(list.get(position));
                mDialog.dismiss();
            }
        });
        initDialog();
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void setOnClickListener(SelectCallback callback) {
        this.callback = callback;
    }

    public void updateData(ArrayList<FeedTypeInfo> data) {
        // A null argument leaves the current items untouched. Otherwise the contents are swapped
        // in place so the adapter sees them.
        if (data != null) {
            list.clear();
            list.addAll(data);
            adapter.notifyDataSetChanged();
        }

    }

    private void initDialog() {
        mDialog = new Dialog(context, R.style.TranslucentDialog);
        mDialog.setContentView(mDialogView);
        // Unlike EditOrderTranDialog, an outside tap closes this dialog.
        mDialog.setCanceledOnTouchOutside(true);

        WindowManager windowManager = mDialog.getWindow().getWindowManager();
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Display width plus BOTTOM gravity make the dialog a full-width sheet along the lower
        // edge.
        lp.width = (int) (display.getWidth());
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private String praeType(int type) {
        return type != 0 ? "" : "\u8d27\u7269\u7834\u635f";
    }

    public class ListAdapter extends BaseAdapter {

        public ListAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A fresh row is inflated on every call; convertView is not reused.
            view = LayoutInflater.from(context).inflate(R.layout.item_pop_dialog, null);

            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(list.get(position).getName());
            return view;
        }
    }

    public interface SelectCallback {
        void callback(FeedTypeInfo feedTypeInfo);
    }
}
