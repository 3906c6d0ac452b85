/*
 * Binds one income record per list row: each call reuses the recycled row or inflates the
 * item_pay_order layout, looks up its seven text views and fills them from the record at the given
 * position in the adapter's data list.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.VhcIncomeDetail;

import java.util.List;

/**
 * 运单收入statistics 适配器
 * 
 */
public class VhcIncomeDetailAdapter extends GenericityMuAdapter<VhcIncomeDetail> {
	private Context context;

	public VhcIncomeDetailAdapter(Context context, List<VhcIncomeDetail> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getListItemView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated only when the list hands over no recycled view; a recycled row
		// has its texts overwritten below.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_pay_order, null);
		}

		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_no = ViewHolder.get(convertView, R.id.tv_no);
		TextView tv_money_all = ViewHolder.get(convertView, R.id.tv_money_all);
		TextView tv_money_receipt = ViewHolder.get(convertView, R.id.tv_money_receipt);
		TextView tv_money_wait = ViewHolder.get(convertView, R.id.tv_money_wait);
		TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
		TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
		VhcIncomeDetail item = mData.get(position);
		// With a null entry no text is set and the row is returned as it came.
		if (item != null) {
			tv_time.setText(item.getDeal_time());
			// Adding the order number to an empty string turns it into text before it reaches
			// setText.
			tv_no.setText(""+item.getOrd_no());
			// Money fields get the 元 suffix, so an amount of 120 shows as "120元".
			tv_money_all.setText(item.getAmount() + "元");
			tv_money_receipt.setText(item.getPaid() + "元");
			tv_money_wait.setText(item.getUnpaid() + "元");
			tv_from.setText(item.getFrom_city());
			tv_to.setText(item.getTo_city());
		}

		return convertView;
	}

}
