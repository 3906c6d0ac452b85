/*
 * Binds rows of goods, each with a checkbox. The checked state is kept on each OrderSignInfo in
 * the shared list, so it survives row recycling, and the caller can read the selection from its
 * own list. Child views are cached in a ViewHolder stored on the row's tag.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.OrderSignInfo;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 抛货的list
 */
public class FeedOrderListAdapter extends GenericityMuAdapter<OrderSignInfo> {

    private Context context;
    /**
     * The same list passed to super; getListItemView reads items through this reference.
     */
    private List<OrderSignInfo> data;

    public FeedOrderListAdapter(Context context, List<OrderSignInfo> data) {
        super(context, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        final OrderSignInfo item = data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the list supplies the row's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_list, null);
            holder = new ViewHolder();
            holder.setView(convertView);
            // The holder is stored on the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.goods_id.setText(item.getGoods_name());
        holder.line.setText(item.getLine());
        holder.amt.setText(item.getAmt());

        // 复用的视图上还挂着上一项的监听，先移除
        holder.select_box.setOnCheckedChangeListener(null);
        //设置货物选中状态
        if (item.isSelect()) {
            holder.select_box.setChecked(true);
        } else {
            holder.select_box.setChecked(false);
        }

        // Attached only after setChecked, so the listener records user taps and not the
        // programmatic restore of the state above.
        holder.select_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the four child views of item_feed_list; setView fills them once, when the row is
     * first inflated.
     */
    public static class ViewHolder {
        private TextView goods_id;
        private TextView line;
        private TextView amt;
        private CheckBox select_box;

        public void setView(View v) {

            goods_id = (TextView) v.findViewById(R.id.goods_id);
            line = (TextView) v.findViewById(R.id.line);
            amt = (TextView) v.findViewById(R.id.amt);
            select_box = (CheckBox) v.findViewById(R.id.select_box);
        }
    }


}
