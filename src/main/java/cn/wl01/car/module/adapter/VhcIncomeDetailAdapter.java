/*
 * Fills item_pay_order rows from VhcIncomeDetail entries with the deal time, order number, amount
 * in yuan, paid and unpaid values, route and shipper, reusing recycled rows when the list offers
 * them.
 */
package cn.wl01.car.module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.http.request.VhcIncomeDetailRequest;
import cn.wl01.car.common.util.ViewHolder;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class VhcIncomeDetailAdapter extends
		GenericityMuAdapter<VhcIncomeDetailRequest.VhcIncomeDetail> {

	private Context context;

	public VhcIncomeDetailAdapter(Context context,
			List<VhcIncomeDetailRequest.VhcIncomeDetail> orderList) {
		super(context, orderList);
		this.context = context;
	}

	@Override
	public View getListItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(this.mContext, R.layout.item_pay_order, null);
		TextView timeT = ViewHolder.get(convertView, R.id.tv_time);
		TextView orderT = ViewHolder.get(convertView, R.id.tv_no);
		TextView priceT = ViewHolder.get(convertView, R.id.tv_money_all);
		TextView receivedT = ViewHolder.get(convertView, R.id.tv_money_receipt);
		TextView unreceivedT = ViewHolder.get(convertView, R.id.tv_money_wait);
		TextView startT = ViewHolder.get(convertView, R.id.tv_from);
		TextView endT = ViewHolder.get(convertView, R.id.tv_to);
		TextView shipperT = ViewHolder.get(convertView, R.id.tv_shipper);
		VhcIncomeDetailRequest.VhcIncomeDetail order = mData.get(position);
		// A null entry leaves a recycled row showing its previous values.
		if (order != null) {
			timeT.setText(order.getDeal_time());
			// Appending an empty string hands setText the value as text.
			orderT.setText(order.getOrd_no() + "");
			priceT.setText(order.getAmount() + "元");
			receivedT.setText(order.getPaid() + "");
			unreceivedT.setText(order.getUnpaid() + "");
			startT.setText(order.getFrom_city());
			endT.setText(order.getTo_city());
			shipperT.setText("托运人:" + order.getShipper_name());
			// The shipper line is filled and then hidden on every row with data.
			shipperT.setVisibility(View.GONE);
		}

		return convertView;
	}
}
