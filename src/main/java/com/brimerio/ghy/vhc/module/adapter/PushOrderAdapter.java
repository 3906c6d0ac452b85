/*
 * Plain BaseAdapter listing PushOrderEntity items as rows of order number and amount. Row views
 * are found once, kept in a ViewHolder set as the view's tag, and reused for recycled rows. An
 * empty amount is shown as a fixed not-quoted label instead of blank text.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.entity.PushOrderEntity;

import java.util.List;

public class PushOrderAdapter extends BaseAdapter
{
	private List<PushOrderEntity> list;
	private Context context;
	
	public PushOrderAdapter(Context context, List<PushOrderEntity> list)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PushOrderEntity entity = list.get(position);
		ViewHolder holder;
		if(convertView == null) 
		{
			holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.push_order_item,null);
			holder.setView(view);
			view.setTag(holder);
			convertView = view;
		}
		else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.no.setText(entity.getNo());
		// Both branches set the text, so a recycled row never keeps the previous item's amount.
		if (StringUtil.isEmpty(entity.getAmount()))
		{
			holder.amount.setText("未报价");
		}
		else
		{
			holder.amount.setText(entity.getAmount());
		}
		
		return convertView;
	}
	
	/**
	 * Caches a row's two TextViews; setView must run on a freshly inflated row before getView
	 * reads them.
	 */
	public static class ViewHolder
	{
		private TextView no;// 单号
		private TextView amount;// 金额
		
		void setView(View view)
		{
			no = (TextView)view.findViewById(R.id.no);
			amount = (TextView)view.findViewById(R.id.amount);
		}
	}

}
