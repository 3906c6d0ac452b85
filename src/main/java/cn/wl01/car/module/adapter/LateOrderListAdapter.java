/*
 * Fills one order row for each LateOrder. It reuses or inflates the row, looks up its child views
 * through ViewHolder.get, then sets the route, status text and color, a freight-change note, the
 * failure detail, mileage, order number, pickup time, the dividers, the type marker and the agent
 * block. The status text comes from the order's status name, with
 * MappingManager.getOrderState(status)[0] as the fallback. The vehicle and quoted-vehicle fields
 * decide whether the row reads as a won or a lost bid. Each visibility and text that can change is
 * set on both branches, so a recycled row keeps nothing from the order it showed before.
 */
package cn.wl01.car.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.engine.MappingManager;
import cn.wl01.car.entity.LateOrder;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 订单
 */
public class LateOrderListAdapter extends GenericityMuAdapter<LateOrder> {
    /**
     * Dot drawables cycled by row position for ordinary orders; for example, position 7 with five
     * entries uses index 2.
     */
    private int[] imgIds = {R.drawable.point_0aa5f8, R.drawable.point_5ad173, R.drawable.point_6996ea, R.drawable.point_fb7e06,
            R.drawable.point_ffba15};

    public LateOrderListAdapter(Context context, List<LateOrder> data) {
        super(context, data);
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the list supplies the row's layout params.
            convertView = View.inflate(mContext, R.layout.item_order, null);
        }
        View iv_goods = ViewHolder.get(convertView, R.id.iv_goods);// 圆点图标
        TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
        TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
        TextView tv_fail_status = ViewHolder.get(convertView, R.id.tv_fail_status);//竞价失败原因
        LinearLayout layout = ViewHolder.get(convertView, R.id.tv_status_layout);//竞价失败　整体状态
        TextView tv_des = ViewHolder.get(convertView, R.id.tv_des);
        ImageView iv_red = ViewHolder.get(convertView, R.id.iv_red);
        TextView order_location = ViewHolder.get(convertView, R.id.order_location);
        TextView tv_order_no = ViewHolder.get(convertView, R.id.tv_order_no);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        // 代理人 展示
        LinearLayout agent_layout = ViewHolder.get(convertView, R.id.agent_layout);
        TextView agent_name = ViewHolder.get(convertView, R.id.agent_name);
        TextView agent_status = ViewHolder.get(convertView, R.id.agent_status);
        TextView tv_owner_change = ViewHolder.get(convertView, R.id.tv_owner_change);

        LateOrder order = mData.get(position);
        // Only index 0 is read below, as the fallback status text when the order has no status
        // name.
        int[] prompts = MappingManager.getOrderState(order.getStatus());

        tv_from.setText(order.getFromcity());
        tv_to.setText(order.getTocity());
        // Reset to green before the branches, because a recycled row may still be red from its
        // previous order.
        tv_status.setTextColor(Color.parseColor("#1CC4AB"));
        // Cleared first so a recycled row does not keep an earlier "(运费有变动)" note on the paths
        // that never set it.
        tv_owner_change.setText("");
        //利用是否有车辆ID来判定竞价失败还是竞价成功
        if (TextUtils.isEmpty(order.getVhc())) {
            if (TextUtils.isEmpty(order.getStatus_name())) {
                tv_status.setText(prompts[0]);
            } else {
                tv_status.setText(order.getStatus_name());
            }
        } else {
            // A vehicle equal to the quoted vehicle takes the normal status path; any other
            // vehicle turns the text red and shows a bid-failure status.
            if (order.getVhc().equals(order.getQuote_vhc())) {
                if (TextUtils.isEmpty(order.getStatus_name())) {
                    tv_status.setText(prompts[0]);
                } else {
                    tv_status.setText(order.getStatus_name());
                    // 运费发生变动标识
                    if(order.getChg_id() > 0){
                        tv_owner_change.setText("(运费有变动)");
                    } else {
                        tv_owner_change.setText("");
                    }

                }
            } else {
                tv_status.setTextColor(Color.parseColor("#FF3F3C"));
                // A negative status shows the server's status name; zero or above shows the fixed
                // text 竞价失败.
                if (order.getStatus() < 0) {
                    tv_status.setText(order.getStatus_name());
                } else {
                    tv_status.setText("竞价失败");
                }
            }
        }

        // 状态小于等于0或为26时，状态文字显示红色
        if (order.getStatus() <= 0 || order.getStatus() == 26) {
            // Runs after the branches above, so status 0 or below, or 26, turns the text red even
            // on the matching-vehicle path.
            tv_status.setTextColor(Color.parseColor("#FF3F3C"));
        }

        //竞价失败原因
        if (TextUtils.isEmpty(order.getDetail())) {
            tv_fail_status.setVisibility(View.GONE);
        } else {
            tv_fail_status.setText(order.getDetail());
            tv_fail_status.setVisibility(View.VISIBLE);
        }

        tv_des.setText(order.getWeightDes());
        // An empty mileage is shown as zero, giving "总里程：0公里".
        order_location.setText("总里程：" + (StringUtils.isEmpty(order.getMileage())?"0":order.getMileage()) + "公里");
        tv_order_no.setText("运单号：" + order.getNo());
        tv_time.setText("提货时间：" + order.getDeli_time());

        View line_bottom = ViewHolder.get(convertView, R.id.line_bottom);
        View line_bottom2 = ViewHolder.get(convertView, R.id.line_bottom2);

        // Only the last row shows line_bottom2 in place of line_bottom; both are set on every call
        // because rows are recycled.
        if (position == mData.size() - 1) {
            line_bottom.setVisibility(View.GONE);
            line_bottom2.setVisibility(View.VISIBLE);
        } else {
            line_bottom.setVisibility(View.VISIBLE);
            line_bottom2.setVisibility(View.GONE);
        }

        // Order modes 5 and 15 hide the goods type, show iv_red and use the red dot in place of
        // the cycled color.
        if (order.getOrd_mode() == 5 || order.getOrd_mode() == 15) {
            tv_type.setVisibility(View.GONE);
            iv_red.setVisibility(View.VISIBLE);
            iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
        } else {
            tv_type.setText(order.getGoostype());
            tv_type.setVisibility(View.VISIBLE);
            iv_red.setVisibility(View.GONE);
            // The modulo keeps the index inside imgIds for any list length.
            iv_goods.setBackgroundResource(imgIds[position % imgIds.length]);
        }

        // 是否有代理人  订单是否有权限
        if (order.getAgent() == 1) {
            // The agent block is shown only when both agent and orderRight equal 1; every other
            // combination hides it.
            if (order.getOrderRight() == 1) {
                agent_layout.setVisibility(View.VISIBLE);
                agent_name.setText(order.getAgent_name());
                agent_status.setText(order.getAgent_status());
            } else {
                agent_layout.setVisibility(View.GONE);
            }
        } else {
            agent_layout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
