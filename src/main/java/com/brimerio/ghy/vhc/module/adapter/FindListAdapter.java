package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.FindEntity;

import java.util.List;

/**
 * 找货历史记录: 每条需求显示路线, 日期, 货物和匹配情况; 有效需求可取消, 每条都可查看匹配的货源
 */
public class FindListAdapter extends GenericityMuAdapter<FindEntity> {
    /**
     * Null until setClickItem is called; until then, taps on cancel and detail do nothing.
     */
    private ClickItem clickItem;

    public interface ClickItem {
        /** 取消找货需求 */
        void cancel(int id);

        /** 查看需求匹配的货源 */
        void detail(int id);
    }

    public FindListAdapter(Context context, List<FindEntity> data) {
        super(context, data);
    }

    public void setClickItem(ClickItem clickItem) {
        this.clickItem = clickItem;
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are built in code. The cast below relies on convertView always being a Row made
            // here.
            convertView = new Row(mContext);
        }
        Row row = (Row) convertView;
        final FindEntity item = mData.get(position);
        row.tv_route.setText(item.getStart_city() + " → " + item.getEnd_city());
        StringBuilder sb = new StringBuilder();
        sb.append("装货日期：").append(TextUtils.isEmpty(item.getDemand_date()) ? "-" : item.getDemand_date());
        if (!TextUtils.isEmpty(item.getGoods_type())) {
            sb.append("\n货物种类：").append(item.getGoods_type());
        }
        // Weight gets the 吨 unit only when present, e.g. "12" shows "重量：12吨"; an empty weight
        // shows "-".
        sb.append("\n重量：").append(TextUtils.isEmpty(item.getWeight()) ? "-" : item.getWeight() + "吨");
        if (!TextUtils.isEmpty(item.getVolume())) {
            sb.append("  体积：").append(item.getVolume()).append("方");
        }
        // Empty counts show as 0, e.g. totalNum "3" and quoteNum "" give "匹配货源 3 条，已报价 0 条".
        sb.append("\n匹配货源 ").append(TextUtils.isEmpty(item.getTotalNum()) ? "0" : item.getTotalNum())
                .append(" 条，已报价 ").append(TextUtils.isEmpty(item.getQuoteNum()) ? "0" : item.getQuoteNum())
                .append(" 条");
        row.tv_info.setText(sb.toString());
        // valid 为"1"的需求仍有效, 可以取消
        boolean valid = "1".equals(item.getValid());
        row.tv_status.setText(valid ? "找货中" : "已失效");
        // The colours are ARGB ints. The 0xFF alpha byte is needed, or the text would be fully
        // transparent.
        row.tv_status.setTextColor(valid ? 0xFF5AD173 : 0xFF999999);
        row.tv_cancel.setVisibility(valid ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind, so a recycled row acts on its current item's id,
        // not the previous one.
        row.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItem != null) {
                    clickItem.cancel(item.getId());
                }
            }
        });
        row.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickItem != null) {
                    clickItem.detail(item.getId());
                }
            }
        });
        return row;
    }

    /**
     * The row keeps its own child views as fields, so no ViewHolder or tag is needed.
     */
    private static class Row extends LinearLayout {
        final TextView tv_route, tv_status, tv_info, tv_cancel, tv_detail;

        Row(Context context) {
            super(context);
            setOrientation(VERTICAL);
            int pad = dp(12);
            setPadding(pad, pad, pad, pad);
            // AbsListView.LayoutParams are used because the row is a direct child of the list.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout top = new LinearLayout(context);
            // Zero width with weight 1 lets the route take the free width and keeps the status at
            // the end.
            tv_route = text(top, 16, 0xFF333333, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tv_status = text(top, 14, 0xFF999999, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(top);
            tv_info = text(this, 14, 0xFF666666, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            tv_cancel = button(buttons, "取消需求", 0xFF999999);
            tv_detail = button(buttons, "查看货源", 0xFF0AA5F8);
            addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private int dp(float value) {
            // Converts dp to pixels, e.g. 12 at density 2.0 gives 24.
            return Math.round(value * getResources().getDisplayMetrics().density);
        }

        private TextView text(LinearLayout parent, int sp, int color, LayoutParams params) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            tv.setPadding(0, dp(3), 0, dp(3));
            parent.addView(tv, params);
            return tv;
        }

        private TextView button(LinearLayout parent, String label, int color) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(color);
            tv.setPadding(dp(12), dp(6), dp(12), dp(6));
            parent.addView(tv);
            return tv;
        }
    }
}
