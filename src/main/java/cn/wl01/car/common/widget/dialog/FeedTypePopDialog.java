/*
 * Presents FeedTypeInfo names as a list in a full-width dialog at the bottom of the screen and
 * reports the tapped item. The constructor keeps the caller's list object, builds an adapter that
 * reads from it directly, and then creates the Dialog. Tapping a row hands list.get(position) to
 * the SelectCallback set through setOnClickListener and closes the dialog. updateData refreshes
 * the rows by refilling that same list in place and notifying the adapter.
 */
package cn.wl01.car.common.widget.dialog;

import android.annotation.SuppressLint;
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

import cn.wl01.car.entity.FeedTypeInfo;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;

public class FeedTypePopDialog {
    private Dialog mDialog;
    private Button item_popupdialog_cancel;

    private Context context;

    private ListView listview;

    private ArrayList<FeedTypeInfo> list;
    private ListAdapter adapter;

    private View mDialogView;

    public FeedTypePopDialog(Context context, ArrayList<FeedTypeInfo> list) {

        this.context = context;
        // The list is held by reference, so the adapter reflects changes the caller makes to it,
        // and updateData's clear and addAll also edit the caller's list.
        this.list = list;
        init();
    }

    private void init() {
        mDialogView = View.inflate(context, R.layout.feed_type_popup, null);
        item_popupdialog_cancel = (Button) mDialogView.findViewById(R.id.item_popupdialog_cancel);
        item_popupdialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        listview = (ListView) mDialogView.findViewById(R.id.list);
        adapter = new ListAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The callback gets the item before the dialog closes, so setOnClickListener has
                // to be called before any row is tapped.
                callback.callback(list.get(position));
                mDialog.dismiss();
            }

        });

        initDialog();
    }

    /**
     * 对话框初始化
     */
    private void initDialog() {
        mDialog = new Dialog(context, R.style.TranslucentDialog);
        mDialog.setContentView(mDialogView);
        // Outside touches close this sheet, just as the cancel button does.
        mDialog.setCanceledOnTouchOutside(true);
        WindowManager windowManager = mDialog.getWindow().getWindowManager();
        mDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private SelectCallback callback;

    public void setOnClickListener(SelectCallback listener) {

        callback = listener;
    }

    @SuppressLint("InflateParams")
    public class ListAdapter extends BaseAdapter {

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
            // The position also serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call rather than reusing convertView, and only
            // the item's getName is shown.
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_dialog, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(list.get(position).getName());

            return view;
        }
    }

    public interface SelectCallback {
        public void callback(FeedTypeInfo item);
    }

    public void updateData(ArrayList<FeedTypeInfo> list) {
        if (list != null) {
            // Copying first keeps the data when the argument is this same list object, because
            // clear would otherwise empty the source before addAll reads it. A null argument
            // leaves the rows unchanged.
            ArrayList<FeedTypeInfo> items = new ArrayList<FeedTypeInfo>(list);
            this.list.clear();
            this.list.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps 0 to a fixed label and any other value to an empty string.
     */
    private String praeType(int i) {
        String str = "";
        switch (i) {
        case 0:
            str = "货物破损";
            break;
        }

        return str;
    }
}
