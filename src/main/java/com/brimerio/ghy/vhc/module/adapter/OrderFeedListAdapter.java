/*
 * Plain BaseAdapter that shows the feedback orders in dataList, one row each with number,
 * operation time and name. A row's TextViews are found once and kept in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. Tapping a row opens FeedListDeatilAct with the
 * item's id as the event_id extra, unless ClickUtils reports a fast repeat click.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.entity.FeedOrderListInfo;
import com.brimerio.ghy.vhc.subida.FeedListDeatilAct;

import java.util.List;

public class OrderFeedListAdapter extends BaseAdapter
{
	private Context context;
	private List<FeedOrderListInfo> dataList;
	
	public OrderFeedListAdapter(Context context, List<FeedOrderListInfo> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}
	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the item id; the data supplies no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final FeedOrderListInfo item = dataList.get(position);
		ViewHolder holder;
		if(convertView == null) 
		{
			holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.item_order_feed_list,null);
			holder.setView(view);
			view.setTag(holder);
			convertView = view;
		}
		else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.no.setText(item.getNo());
		holder.opt_time.setText(item.getOpt_time());
		holder.name.setText(item.getName());
		// A new listener is attached on every bind so that a recycled row opens the item it now
		// shows, captured through the final item.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ClickUtils.isFastClick()) {
		            return;
		        }
				Intent intent = new Intent(context, FeedListDeatilAct.class);
				intent.putExtra("event_id", item.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * setView must run on a freshly inflated row before getView reads these fields.
	 */
	public static class ViewHolder
	{
		TextView no;// 单号
		TextView opt_time;// 日期
		TextView name; //  姓名
		
		/**
		  * 描述： 初始化对象
		 * @param convertView
		 */
		public void setView(View convertView)
		{
			no = (TextView)convertView.findViewById(R.id.no);
			opt_time  = (TextView)convertView.findViewById(R.id.opt_time);
			name  = (TextView)convertView.findViewById(R.id.name);
		}
	}

}
