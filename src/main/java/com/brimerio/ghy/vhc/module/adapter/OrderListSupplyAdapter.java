/*
 * Binds PushOrder items into supply-order rows and passes taps on a row's share icon to a listener
 * set from outside. Every text field is written on each bind, and the share icon's listener is
 * replaced too, capturing that row's own item. needLogin chooses a login screen by whether KVUsers
 * holds a car number and needs an Activity context.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.StringUtils;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.db.sharedpreferences.KVUsers;
import com.brimerio.ghy.vhc.entity.PushOrder;
import com.brimerio.ghy.vhc.module.person.LoginNoAccountActivity;
import com.brimerio.ghy.vhc.module.person.LoginWithAccountActivity;

import java.util.List;

public class OrderListSupplyAdapter extends GenericityMuAdapter<PushOrder> {
	private int orderType;

	public interface OnShareClickListener {
		public void onItemShare(PushOrder item);
	}

	/**
	 * May stay null, in which case share taps do nothing.
	 */
	private OnShareClickListener shareListener;

	public void setOnShareClickListener(OnShareClickListener shareListener) {
		this.shareListener = shareListener;
	}

	public interface OrderType {
		int PUSHORDER = 0;
		int NEARORDER = 1;
	}

	public OrderListSupplyAdapter(Context mContext, List<PushOrder> mData, int orderType) {
		super(mContext, mData);
		this.orderType = orderType;
	}

	@Override
	public View getListItemView(int position, final View convertView, ViewGroup parent) {
		// convertView is declared final, so a newly inflated row is held in this separate local.
		View view = convertView;
		if (view == null) {
			view = View.inflate(mContext, R.layout.goods_item_supplyorder, null);
		}
		TextView tv_from = ViewHolder.get(view, R.id.tv_from);
		TextView tv_to = ViewHolder.get(view, R.id.tv_to);
		TextView tv_type = ViewHolder.get(view, R.id.tv_type);
		TextView order_location = ViewHolder.get(view, R.id.order_location);
		TextView tv_remark = ViewHolder.get(view, R.id.tv_remark);

		TextView tv_time = ViewHolder.get(view, R.id.tv_time);
		TextView tv_attention = ViewHolder.get(view, R.id.tv_attention);

		ImageView iv_share = ViewHolder.get(view, R.id.iv_share);
		TextView tv_weight = ViewHolder.get(view, R.id.tv_weight);
		TextView tv_volume = ViewHolder.get(view, R.id.tv_volume);
		final PushOrder data = mData.get(position);

		tv_from.setText(data.getFromcity());
		tv_to.setText(data.getTocity());
		// Mileage gets a Km suffix and falls back to 0, e.g. empty gives "0Km" and "35" gives
		// "35Km"; weight and volume get their unit suffixes the same way.
		order_location.setText((StringUtils.isEmpty(data.getMileage()) ? "0" : data.getMileage()) + "Km");
		tv_weight.setText(data.getWeight() + "吨");
		tv_volume.setText(data.getVolume() + "方");
		tv_type.setText(data.getGoostype());

		tv_attention.setText(data.getAttention());
		tv_time.setText(data.getDelitime());
		tv_remark.setText(data.getRemark());

		iv_share.setVisibility(View.VISIBLE);

		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareListener != null) {
					shareListener.onItemShare(data);
				}
			}
		});

		return view;
	}

	/**
	 * Opens LoginNoAccountActivity when no car number is stored, otherwise
	 * LoginWithAccountActivity, with is_show_back set to true, then applies the right_in slide.
	 * The casts to Activity throw ClassCastException if the adapter was built with any other
	 * Context.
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
