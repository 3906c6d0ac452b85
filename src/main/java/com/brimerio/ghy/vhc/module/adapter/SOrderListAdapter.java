/*
 * Binds SOrderListInfo items into delivery-order rows with two buttons: feedback opens
 * FeedDetailAct and sign opens SOrderDetailAct, both passing the item's oms_id and id. Besides
 * names, phones and addresses, each row shows times shortened by praseTiem, a summary of total,
 * signed, rejected and broken counts, a status that setStatus derives from those counts, and a
 * 1-based ordinal. Fast repeat clicks are dropped through ClickUtils.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.SOrderListInfo;
import com.brimerio.ghy.vhc.subida.FeedDetailAct;
import com.brimerio.ghy.vhc.subida.SOrderDetailAct;

import java.util.List;

public class SOrderListAdapter extends GenericityMuAdapter<SOrderListInfo>
{
	private Context context;
	private List<SOrderListInfo> data;
	/**
	 * One Intent is shared by every row and both buttons; each click resets its target class and
	 * overwrites the same two extras before starting the activity.
	 */
	private Intent intent = new Intent();
	public SOrderListAdapter(Context context, List<SOrderListInfo> data)
	{
		super(context, data);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getListItemView(final int position, View convertView, ViewGroup parent)
	{
		// Reads from the list kept in this class, which is the same list handed to the superclass.
		final SOrderListInfo item = data.get(position);
		ViewHolder holder;
		if(convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
			holder = new ViewHolder();
			holder.setView(convertView);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Listeners are replaced on every bind so that a recycled row acts on the item it now
		// shows.
		holder.feedback.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				if (ClickUtils.isFastClick()) {
		            return;
		        }
				intent.setClass(context, FeedDetailAct.class);
				intent.putExtra("oms_id", item.getOms_id());
				intent.putExtra("orderId", item.getId());
				context.startActivity(intent);
			}
		});
		holder.sign.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (ClickUtils.isFastClick()) {
		            return;
		        }
				intent.setClass(context, SOrderDetailAct.class);
				intent.putExtra("oms_id", item.getOms_id());
				intent.putExtra("orderId", item.getId());
				context.startActivity(intent);
			}
		});
		holder.no.setText(item.getNo());
		holder.arri_time.setText(praseTiem(item.getArri_time()));
		holder.link_man.setText(item.getArri_linkman() + " " + item.getArri_mobile());
		
		holder.sign_detail.setText("共"+item.getAmt()+" 签收"+item.getSigned() +" 拒绝"+item.getReject()+" 破损"+item.getBroken());
		holder.status.setText(setStatus(item.getAmt(), item.getSigned(), item.getReject(),item.getReject()));
		
		holder.deli_link_man.setText(item.getDeli_linkman()+ " " +  item.getDeli_mobile());
		holder.deli_time.setText(praseTiem(item.getDeli_time()));
		holder.deli_location.setText(item.getDeli_city() + item.getDeli_address());
		holder.location.setText(item.getArri_city() + item.getArri_address());
		// The ordinal is 1-based, so position 0 shows "订单1".
		holder.order.setText("订单"+(position + 1));

		return convertView;
	}
	
	/**
	 * Returns characters 5 to 15 of the time string; for a value shaped like yyyy-MM-dd HH:mm:ss
	 * that keeps MM-dd HH:mm. A string shorter than 16 characters throws
	 * StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	private String praseTiem(String timer)
	{
		return timer.substring(5, 16);
	}
	
	/**
	 * Parses every argument as a decimal int, so any non-numeric string throws
	 * NumberFormatException, then decides from the signed and total counts alone. Zero signed
	 * gives not signed, 1 up to total minus 1 gives partly signed, and anything else gives fully
	 * signed, including signed at or above total and negative signed. For example, total 5 with
	 * signed 3 is partial, and total 5 with signed 5 is full.
	 */
	private String setStatus(String total, String signbox, String reject, String breakto)
	{
		int totalBox = Integer.parseInt(total);
		int signBox = Integer.parseInt(signbox);
		int rejectBox = Integer.parseInt(reject);
		int breakBox = Integer.parseInt(breakto);
		
		if (signBox == 0)
		{
			return "未签收";
		}
		if (signBox > 0 && signBox < totalBox)
		{
			return "部分签收";
		}
		return "全部签收";
	}
	
	/**
	 * Caches a row's views; setView must run on a freshly inflated row before getListItemView
	 * reads these fields.
	 */
	public static class ViewHolder
	{
		private TextView no; // 单号
		private TextView arri_time; // 到货时间
		private TextView link_man; // 联系人
		private TextView sign_detail; // 签收明细
		private TextView status; // 签收状态
		private TextView deli_time; // 发货时间
		private TextView deli_link_man; // 发货联系人
		private TextView deli_location; // 发货地点
		private TextView location; // 到货地址
		private TextView order; // 第几个到货单
		private Button feedback, sign; // 反馈和签收
		public void setView(View convertView)
		{
			feedback = (Button)convertView.findViewById(R.id.feedback);
			sign = (Button)convertView.findViewById(R.id.sign);
			no = (TextView)convertView.findViewById(R.id.no);
			arri_time = (TextView)convertView.findViewById(R.id.arri_time);
			link_man = (TextView)convertView.findViewById(R.id.link_man);
			sign_detail = (TextView)convertView.findViewById(R.id.sign_detail);
			status = (TextView)convertView.findViewById(R.id.status);
			deli_time = (TextView)convertView.findViewById(R.id.deli_time);
			deli_link_man = (TextView)convertView.findViewById(R.id.deli_link_man);
			deli_location = (TextView)convertView.findViewById(R.id.deli_location);
			location = (TextView)convertView.findViewById(R.id.location);
			order = (TextView)convertView.findViewById(R.id.order);
		}
	}

}
