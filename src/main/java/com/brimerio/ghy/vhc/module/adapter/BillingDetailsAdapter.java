/*
 * Binds each payment-detail row. It shows the payment interface name, the amount formatted by
 * StringUtils.formatPriceAnd, the date, an arrival status with its color, and an optional block
 * holding bank-card and online-banking text. Rows reuse convertView, with child lookups through
 * ViewHolder.get. A null item skips all binding, so a recycled row keeps whatever it showed last.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.BillingDetailsBean;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 收费明细
 */
public class BillingDetailsAdapter extends GenericityMuAdapter<BillingDetailsBean.PayDetailInfo> {
    /**
     * Kept alongside the copy passed to super; inflation below uses the inherited mContext.
     */
    private Context context;

    public BillingDetailsAdapter(Context context, List<BillingDetailsBean.PayDetailInfo> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_billing_details, null);
        }
        TextView pay_intef_name = ViewHolder.get(convertView, R.id.pay_intef_name);
        TextView pay_amt = ViewHolder.get(convertView, R.id.pay_amt);
        TextView pay_date = ViewHolder.get(convertView, R.id.pay_date);
        TextView pay_status = ViewHolder.get(convertView, R.id.pay_status);
        LinearLayout ll_ebank_card_info = ViewHolder.get(convertView, R.id.ll_ebank_card_info);
        TextView ebank_info = ViewHolder.get(convertView, R.id.ebank_info);
        TextView card_info = ViewHolder.get(convertView, R.id.card_info);
        BillingDetailsBean.PayDetailInfo payDetailInfo = mData.get(position);
        if (payDetailInfo != null) {
        // Pay way 4 hides the arrival status; any other pay way shows it.
        if (payDetailInfo.getPay_way() == 4) {
            pay_status.setVisibility(View.GONE);
        } else {
            pay_status.setVisibility(View.VISIBLE);
        }
        pay_intef_name.setText(payDetailInfo.getPay_intef_name()+"：");
        pay_amt.setText(StringUtils.formatPriceAnd(payDetailInfo.getAmt()));
        pay_date.setText(payDetailInfo.getPay_date());
        // Status 1 reads 已到账 and is drawn in pink (254, 170, 188); any other value reads 未到账 in
        // teal (84, 208, 190).
        pay_status.setText(payDetailInfo.getStatus() == 1 ? "已到账" : "未到账");
        pay_status.setTextColor(payDetailInfo.getStatus() == 1 ? Color.rgb(254, 170, 188) : Color.rgb(84, 208, 190));
        if (!TextUtils.isEmpty(payDetailInfo.getEbank_info())) {
            ebank_info.setText(payDetailInfo.getEbank_info());
        }
        if (!TextUtils.isEmpty(payDetailInfo.getCard_info())) {
            // Card info goes into its own card_info view.
            card_info.setText(payDetailInfo.getCard_info());
        } else {
            card_info.setText("");
        }
        // 如果银行卡、网银信息都为空，则隐藏掉
        if (TextUtils.isEmpty(payDetailInfo.getEbank_info()) && TextUtils.isEmpty(payDetailInfo.getCard_info())) {
            ll_ebank_card_info.setVisibility(View.GONE);
        } else {
            ll_ebank_card_info.setVisibility(View.VISIBLE);
        }
    }
        return convertView;
    }
}
