/*
 * Shows SOrderListInfo entries in item_order_list rows, caching each row's views in a nested
 * ViewHolder kept as the view tag. Each row gets consignee and shipper contacts, addresses, times
 * cut to month-day hour-minute, a sign-off summary, a status word worked out from the signed and
 * total counts, and a sequence label. The row's two buttons open FeedDetailAct and SOrderDetailAct
 * with its oms_id and order id, both through one Intent field shared by all rows.
 */
package cn.wl01.car.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.entity.SOrderListInfo;
import cn.wl01.car.subida.FeedDetailAct;
import cn.wl01.car.subida.SOrderDetailAct;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class SOrderListAdapter extends GenericityMuAdapter<SOrderListInfo> {

    private Context context;
    private List<SOrderListInfo> data;
    /**
     * A single Intent is shared by every row's buttons; each click resets its target class and
     * both extras before starting, so the current row's values are the ones sent.
     */
    private Intent intent = new Intent();

    public SOrderListAdapter(Context context,List<SOrderListInfo> mList) {
        super(context, mList);
        this.context = context;
        this.data = mList;
    }

    @Override
    public View getListItemView(int position, View convertView,ViewGroup parent) {
        // Declared final so the click listeners below capture this row's item.
        final SOrderListInfo item = data.get(position);
        ViewHolder holder;
        // Views are looked up once per inflated row and then reused from the tag on recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
            holder = new ViewHolder();
            holder.setView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Listeners are replaced on every bind, so a recycled row's buttons open the item it now
        // shows.
        holder.feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//反馈详情
				intent.setClass(context, FeedDetailAct.class);
				intent.putExtra("oms_id", item.getOms_id());
				intent.putExtra("orderId", item.getId());
				context.startActivity(intent);
			}
		});
        
        holder.sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//签单
				intent.setClass(context, SOrderDetailAct.class);
				intent.putExtra("oms_id", item.getOms_id());
				intent.putExtra("orderId", item.getId());
				context.startActivity(intent);
			}
		});
        
        //设置控件
        holder.no.setText(item.getNo());
        // praseTiem assumes each time string has at least 16 characters.
        holder.arri_time.setText(praseTiem(item.getArri_time()));
        holder.link_man.setText(item.getArri_linkman() + " " + item.getArri_mobile());
        holder.sign_detail.setText("共" + item.getAmt() + " 签收"
        		+ item.getSigned() + " 拒绝" 
        		+ item.getReject() + " 破损" + item.getBroken());
        holder.status.setText(setStatus(item.getAmt(), 
        		item.getSigned(), item.getReject(), 
        		item.getReject()));
        holder.deli_link_man.setText(item.getDeli_linkman() + " " + item.getDeli_mobile());
        holder.deli_time.setText(praseTiem(item.getDeli_time()));
        holder.deli_location.setText(item.getDeli_city() + item.getDeli_address());
        holder.location.setText(item.getArri_city() + item.getArri_address());
        //订单序号
        holder.order.setText("订单" + (position + 1));
        
        return convertView;
    }
    
    /**
     * 处理时间
     */
    private String praseTiem(String time) {
    	return time.substring(5, 16);
    }
    
    /**
     * Each count arrives as a String and goes through Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String setStatus(String total, String sign, String rej, String broken) {
    	int Total = Integer.parseInt(total);
    	int Sign = Integer.parseInt(sign);
    	@SuppressWarnings("unused")
		int Rej = Integer.parseInt(rej);
    	@SuppressWarnings("unused")
		int Broken = Integer.parseInt(broken);
    	
    	// For example, total 10: signed 0 gives 未签收, signed 3 gives 部分签收, and signed 10 or more
    	// gives 全部签收.
    	if (Sign == 0) {
			return"未签收";
		} else if (Sign > 0 && Sign < Total) {
			return "部分签收";
		} else {
			return "全部签收";
		}
    }
    
    /**
     * Holds the row's views after setView has looked them up, so binding needs no further
     * findViewById calls.
     */
    public static class ViewHolder {

		private TextView no;
		private TextView arri_time;
		private TextView link_man;
		private TextView sign_detail;
		private TextView status;
		private Button feedback;
		private Button sign;
		private TextView deli_time;
		private TextView deli_link_man;
		private TextView deli_location;
		private TextView location;
		private TextView order;
		
		public void setView(View v) {
			this.feedback = (Button) v.findViewById(R.id.feedback);
			this.sign = (Button) v.findViewById(R.id.sign);
			this.no = (TextView) v.findViewById(R.id.no);
			this.arri_time = (TextView) v.findViewById(R.id.arri_time);
			this.link_man = (TextView) v.findViewById(R.id.link_man);
			this.sign_detail = (TextView) v.findViewById(R.id.sign_detail);
			this.status = (TextView) v.findViewById(R.id.status);
			this.deli_time = (TextView) v.findViewById(R.id.deli_time);
			this.deli_link_man = (TextView) v.findViewById(R.id.deli_link_man);
			this.deli_location = (TextView) v.findViewById(R.id.deli_location);
			this.location = (TextView) v.findViewById(R.id.location);
			this.order = (TextView) v.findViewById(R.id.order);
			
		}
    }
}
