/*
 * Binds sign-off rows where the user picks how many goods to take, from 0 up to the row's amount,
 * using add and reduce buttons. Counts are stored as strings on OrderSignInfo. Each tap parses the
 * count, adjusts it, writes it back and calls notifyDataSetChanged to redraw the list. In type 0
 * the signed value is copied into select_num on bind, and every change is written back to signed,
 * so the two fields stay equal.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.OrderSignInfo;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 签收的list
 */
public class ItemOrderSignAdapter extends GenericityMuAdapter<OrderSignInfo> {
    /**
     * Overwritten from the current item's amt on every bind; an amt that is not an integer string
     * makes parseInt throw NumberFormatException.
     */
    private int MAX_NUM = 0;
    private static final int ADD = 1;
    private static final int REDUCE = 2;
    private Context context;
    /**
     * Mode chosen by the caller: 0 shows and keeps the signed count in step, and any other value
     * shows select_num as it is.
     */
    private int type;

    public ItemOrderSignAdapter(Context context, List<OrderSignInfo> data, int type) {
        super(context, data);
        this.context = context;
        // Assigns the field declared below, which getListItemView reads.
        this.data = data;
        this.type = type;
    }

    private List<OrderSignInfo> data;

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        final OrderSignInfo item = data.get(position);
        MAX_NUM = Integer.parseInt(item.getAmt());

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_d_list, null);
            holder = new ViewHolder();
            holder.setView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.goods_id.setText(item.getGoods_name());
        holder.line.setText(item.getLine());
        //签收的时候  已签收这里显示上次签收的值，其他显示已装载的值
        if (type==0){
            // Copies signed into select_num so the buttons start from the last signed count.
            item.setSelect_num(item.getSigned());
            holder.select_num.setText(item.getSelect_num());
        }else {
            holder.select_num.setText(item.getSelect_num());
        }
        holder.amt.setText(item.getAmt());

        //减数
        holder.reduce_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(item.getSelect_num());
                // At 0 a tap only shows the toast, so the count never goes below 0.
                if (num > 0) {
                    // Evaluated left to right: num - 1 first, then concatenated, so 3 becomes "2".
                    item.setSelect_num(num - 1+"");
                    if (type==0){
                        item.setSigned(item.getSelect_num());
                    }
                    // Redraws the whole list so this row's select_num text shows the new count.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "所选值不能小于0", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //加数
        holder.add_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.parseInt(item.getSelect_num());
                // With amt "5", a count of 4 becomes "5"; at 5, a further tap shows 已经达到阈值 and
                // leaves the count at 5.
                if (num < Integer.parseInt(item.getAmt())) {
                    item.setSelect_num(num + 1+"");
                    if (type==0){
                        item.setSigned(item.getSelect_num());
                    }
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "已经达到阈值", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views; setView fills them once per inflated row.
     */
    public static class ViewHolder {
        private TextView goods_id;
        private TextView line;
        private TextView amt;
        private ImageView add_num;
        private ImageView reduce_num;
        private TextView select_num;


        public void setView(View v) {
            add_num = (ImageView) v.findViewById(R.id.add);
            reduce_num = (ImageView) v.findViewById(R.id.reduce);
            select_num = (TextView) v.findViewById(R.id.select_num);
            goods_id = (TextView) v.findViewById(R.id.goods_id);
            line = (TextView) v.findViewById(R.id.line);
            amt = (TextView) v.findViewById(R.id.amt);
        }
    }

}
