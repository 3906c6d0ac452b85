/*
 * Builds each row of a list of LateOrder items for a GenericityMuAdapter, reusing a recycled row
 * view when one is passed in. Route, weight text, mileage, order number and time are copied
 * straight from the item. The status text and its colour are chosen from the item's vhc,
 * quote_vhc, status and status_name, with MappingManager.getOrderState supplying a fallback label.
 * The failure detail, goods type and agent block are each shown or hidden per item, so a recycled
 * row never keeps another item's content in them.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.MappingManager;
import com.brimerio.ghy.vhc.entity.LateOrder;

import java.util.List;

public class LateOrderListAdapter extends GenericityMuAdapter<LateOrder> {

	public LateOrderListAdapter(Context mContext, List<LateOrder> mData) {
		super(mContext, mData);
	}

	private int[] imgIds = new int[] { R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea, R.drawable.point_fb7e06, R.drawable.point_ffba15 };

	@Override
	public View getListItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_order, null);
		}
		TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
		TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
		TextView tv_fail_status = ViewHolder.get(convertView, R.id.tv_fail_status);
		TextView tv_des = ViewHolder.get(convertView, R.id.tv_des);
		TextView order_location = ViewHolder.get(convertView, R.id.order_location);
		TextView tv_order_no = ViewHolder.get(convertView, R.id.tv_order_no);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);

		LinearLayout agent_layout = ViewHolder.get(convertView, R.id.agent_layout);
		TextView agent_name = ViewHolder.get(convertView, R.id.agent_name);
		TextView agent_status = ViewHolder.get(convertView, R.id.agent_status);
		TextView tv_owner_change = ViewHolder.get(convertView, R.id.tv_owner_change); // 运费是否改变

		LateOrder data = mData.get(position);

		// Only element 0 of the mapped array is read, and it goes to setText as a string resource
		// id, used when the item has no status_name.
		int[] state = MappingManager.getOrderState(data.getStatus());

		tv_from.setText(data.getFromcity());
		tv_to.setText(data.getTocity());
		// The default green is set first on every bind because the failure branches below switch
		// the colour to red, and a recycled row would otherwise keep that red.
		tv_status.setTextColor(Color.parseColor("#1CC4AB"));
		// Cleared here so that only the won-with-status_name branch below can show the
		// freight-change note.
		tv_owner_change.setText("");
		if (TextUtils.isEmpty(data.getVhc())) {
			if (TextUtils.isEmpty(data.getStatus_name())) {
				tv_status.setText(state[0]);
			} else {
				tv_status.setText(data.getStatus_name());
			}
		} else {
			if (data.getVhc().equals(data.getQuote_vhc())) {// 一样,抢单成功
				if (TextUtils.isEmpty(data.getStatus_name())) {
					tv_status.setText(state[0]);
				} else {
					tv_status.setText(data.getStatus_name());

					// tv_owner_change is only filled in on this branch. On the other branches it
					// stays empty, as it is cleared above.
					if (data.getChg_id() > 0) {
						tv_owner_change.setText("(运费有变动)");
					} else {
						tv_owner_change.setText("");
					}
				}
			} else { // 抢单失败
				tv_status.setTextColor(Color.parseColor("#FF3F3C"));
				// On a lost bid, a negative status shows the server's status_name, while zero or
				// above shows the fixed bid-failed label.
				if (data.getStatus() < 0) {
					tv_status.setText(data.getStatus_name());
				} else {
					tv_status.setText("竞价失败");
				}
			}

		}

		// Runs after the branches above, so any status of zero or below, or exactly 26, turns red
		// even when the order was won.
		if (data.getStatus() <= 0 || data.getStatus() == 26) {
			tv_status.setTextColor(Color.parseColor("#FF3F3C"));
		}
		if (TextUtils.isEmpty(data.getDetail())) {
			tv_fail_status.setVisibility(View.GONE);
		} else {
			tv_fail_status.setText(data.getDetail());
			tv_fail_status.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(data.getGoostype())) {
			tv_type.setVisibility(View.GONE);
		} else {
			tv_type.setVisibility(View.VISIBLE);
			tv_type.setText(data.getGoostype());
		}
		tv_des.setText(data.getWeightDes());
		// A missing mileage is shown as 0 rather than left blank.
		order_location.setText(StringUtils.isEmpty(data.getMileage()) ? "0" : data.getMileage());
		tv_order_no.setText(data.getNo());
		tv_time.setText(data.getDeli_time());

		// Only an agent value of exactly 1 shows the agent name and status; any other value hides
		// the whole block.
		if (data.getAgent() == 1) {
			agent_layout.setVisibility(View.VISIBLE);
			agent_name.setText(data.getAgent_name());
			agent_status.setText(data.getAgent_status());
		} else {
			agent_layout.setVisibility(View.GONE);
		}

		return convertView;
	}

}
