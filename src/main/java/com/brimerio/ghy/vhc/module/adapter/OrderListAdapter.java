/*
 * Binds PushOrder items into goods order rows and, for the push-order list type, makes each row
 * open the order screen. The type passed to the constructor decides whether the price or agent
 * parts are filled in and whether a click listener is set. A click first asks MyUserManager for
 * the logged-in user, and with none it calls needLogin instead of opening the order.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.engine.MyUserManager;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.module.order.OrderActivity;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;

import java.util.List;

public class OrderListAdapter extends GenericityMuAdapter<PushOrder> {
	/**
	 * Holds OrderType.PUSHORDER or OrderType.NEARORDER; only PUSHORDER is tested when binding.
	 */
	private int orderType;

	public interface OrderType {
		int PUSHORDER = 0;
		int NEARORDER = 1;
	}

	public OrderListAdapter(Context mContext, List<PushOrder> mData, int orderType) {
		super(mContext, mData);
		this.orderType = orderType;
	}

	private int[] imgIds = new int[] { R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea,
			R.drawable.point_fb7e06, R.drawable.point_ffba15 };

	@Override
	public View getListItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.goods_item_order, null);
		}
		TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
		TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		TextView order_location = ViewHolder.get(convertView, R.id.order_location);

		LinearLayout ll_price = ViewHolder.get(convertView, R.id.ll_price);
		TextView order_opt = ViewHolder.get(convertView, R.id.order_opt);

		TextView tv_des = ViewHolder.get(convertView, R.id.tv_des);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_attention = ViewHolder.get(convertView, R.id.tv_attention);
		TextView tv_price_name = ViewHolder.get(convertView, R.id.tv_price_name);
		LinearLayout agent_layout = ViewHolder.get(convertView, R.id.agent_layout);
		TextView agent_name = ViewHolder.get(convertView, R.id.agent_name);
		TextView agent_status = ViewHolder.get(convertView, R.id.agent_status);
		View line_bottom = ViewHolder.get(convertView, R.id.line_bottom);

		// The divider under the last row is hidden but keeps its space (INVISIBLE rather than
		// GONE); every other row shows it, which also resets recycled rows.
		if (position == mData.size() - 1) {
			line_bottom.setVisibility(View.INVISIBLE);
		} else {
			line_bottom.setVisibility(View.VISIBLE);
		}

		PushOrder data = mData.get(position);

		// Builds one summary line; for example goods type "coal", weight text "W" and time "T"
		// give "coal  W  T 提货", and a missing goods type drops that part with its two spaces.
		StringBuffer sb = new StringBuffer();

		if (!TextUtils.isEmpty(data.getGoostype())) {
			sb.append(data.getGoostype()).append("  ");
		}
		sb.append(data.getWeightDes()).append("  ").append(data.getDeli_time()).append(" ").append("提货");
		tv_type.setText(sb.toString());

		tv_from.setText(data.getFromcity());
		tv_to.setText(data.getTocity());
		order_location.setText(StringUtils.isEmpty(data.getMileage()) ? "0" : data.getMileage());
		tv_attention.setText(data.getAttention());
		if (orderType == OrderType.PUSHORDER) {
			// An agent order hides the price area and shows the agent block in its place.
			if (data.getAgent() == 1) {
				ll_price.setVisibility(View.GONE);
				agent_layout.setVisibility(View.VISIBLE);
				agent_name.setText(data.getAgent_name());
				agent_status.setText(data.getAgent_status());
			} else {
				ll_price.setVisibility(View.VISIBLE);
				agent_layout.setVisibility(View.GONE);

				// For a bid-priced order the button text depends only on whether status is 0; for
				// a fixed price the amount is shown with a yuan sign, e.g. amount 500 gives ¥500元.
				if (data.isBidPrice()) {
					tv_price_name.setVisibility(View.GONE);
					if (data.getStatus() == 0) {
						order_opt.setText("立即报价");
					} else {
						order_opt.setText("您已报价");
					}
				} else {
					tv_price_name.setVisibility(View.VISIBLE);
					order_opt.setText("\u00a5" + data.getAmount() + "元");
				}
			}
			// the row's id carries its position for the click handler
			convertView.setId(position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ClickUtils.isFastClick()) {
						return;
					}
					if (MyUserManager.getInstance(mContext).getUser() == null) {
						needLogin();
					} else {
						// The item is fetched by the id stored on the row, so the list must not
						// change size or order between binding and the click.
						PushOrder orderItem = mData.get(v.getId());
						Intent intent = new Intent(mContext, OrderActivity.class);
						intent.putExtra("orderid", orderItem.getId());
						intent.putExtra("status", orderItem.getStatus());
						mContext.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Opens a login screen with is_show_back set to true: LoginNoAccountActivity when KVUsers
	 * holds no car number, otherwise LoginWithAccountActivity, then applies the right_in slide.
	 * mContext is cast to Activity, so a non-Activity context throws ClassCastException here.
	 */
	public void needLogin() {
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("is_show_back", true);
		Intent intent = new Intent();
		intent.putExtras(mBundle);

		if (TextUtils.isEmpty(new KVUsers(mContext).getCarNo())) {// 没有登录过司机账号
			intent.setClass(mContext, LoginNoAccountActivity.class);
			((Activity) mContext).startActivity(intent);
		} else {
			intent.setClass(mContext, LoginWithAccountActivity.class);

			((Activity) mContext).startActivity(intent);
		}
		((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.none_to);
	}
}
