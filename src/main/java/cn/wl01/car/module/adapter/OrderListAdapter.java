/*
 * Binds PushOrder items into rows of the goods_item_order layout, using the context and list that
 * GenericityMuAdapter exposes as mContext and mData. getListItemView fills in the route, pick-up
 * time, mileage, attention and quote counts for each row. It then decides whether the row shows
 * the operation label or the agent block, and picks a colour dot. The orderType fixed at
 * construction selects the mode: in push-order mode, tapping the agent area opens OrderActivity,
 * or goes through needLogin when no user is logged in; in the other mode a status text is shown
 * instead. A recycled row keeps the previous row's settings, so each branch that toggles the
 * divider, quote, agent or type views sets both the shown and the hidden state.
 */
package cn.wl01.car.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.wl01.car.base.GenericityMuAdapter;
import cn.wl01.car.common.util.StringUtils;
import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.db.sharedpreferences.KVUsers;
import cn.wl01.car.engine.MyUserManager;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.PushOrder;
import cn.wl01.car.module.order.OrderActivity;
import cn.wl01.car.module.person.LoginNoAccountActivity;
import cn.wl01.car.module.person.LoginWithAccountActivity;

import com.brimerio.ghy.vhc.R;

import java.util.List;

public class OrderListAdapter extends GenericityMuAdapter<PushOrder> {

    /**
     * Five dot colours for ordinary orders; the row position modulo the array length picks one, so
     * row 7 gets index 2 and the colours repeat every five rows.
     */
    private int[] imgIds = new int[]{R.drawable.point_0aa5f8,R.drawable.point_5ad173,R.drawable.point_6996ea,
                        R.drawable.point_fb7e06,R.drawable.point_ffba15};
    /**
     * Set once in the constructor; OrderType.PUSHORDER turns on the agent display and the click
     * handler, and any other value shows the status text.
     */
    private int orderType;
    public interface OrderType {
        /**推单*/
        public static final int PUSHORDER = 0;
        /**
         * This value, like any value other than PUSHORDER, sends getListItemView into the
         * status-text branch.
         */
        public static final int NEARORDER = 1;
    }
    /**
     * needLogin casts mContext to Activity, so the context passed here must be an Activity for the
     * login path to work.
     */
    public OrderListAdapter(Context mContext, List<PushOrder> mData,int orderType) {
        super(mContext, mData);
        this.orderType = orderType;
    }
    long millis1;
    long millis2;
    @Override
    public View getListItemView(final int position,View convertView,ViewGroup parent) {
        if (convertView == null) {
            // The layout is inflated only when no recycled row is offered; a reused row has all
            // the fields below written over.
            convertView = View.inflate(mContext,
                    R.layout.goods_item_order, null);
        }
       final View iv_goods = ViewHolder.get(convertView, R.id.iv_goods);
        TextView tv_from = ViewHolder.get(convertView, R.id.tv_from);
        TextView tv_to = ViewHolder.get(convertView, R.id.tv_to);
        TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
        TextView order_location = ViewHolder.get(convertView,R.id.order_location);
        TextView tv_status = ViewHolder.get(convertView, R.id.tv_status);
        TextView order_opt = ViewHolder.get(convertView,R.id.order_opt);
        TextView tv_des = ViewHolder.get(convertView, R.id.tv_des);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        ImageView iv_red = ViewHolder.get(convertView, R.id.iv_red);
        TextView attention_txt = ViewHolder.get(convertView,R.id.attention_txt);
        ImageView quote_img = ViewHolder.get(convertView,R.id.quote_img);
        TextView quote_txt = ViewHolder.get(convertView,R.id.quote_txt);
        //****************************************代理人布局***********************************
        LinearLayout agent_layout = ViewHolder.get(convertView, R.id.agent_layout);
        TextView agent_title = ViewHolder.get(convertView, R.id.agent_title);
        TextView agent_name = ViewHolder.get(convertView, R.id.agent_name);
        TextView agent_status= ViewHolder.get(convertView, R.id.agent_status);

        ImageView agent_arrow= ViewHolder.get(convertView,R.id.agent_arrow);
        View line_bottom = ViewHolder.get(convertView,R.id.line_bottom);
        View line_bottom2= ViewHolder.get(convertView, R.id.line_bottom2);
        // The last row swaps line_bottom for line_bottom2, so with five orders row 4 shows the
        // second divider and rows 0 to 3 show the first.
        if (position == mData.size() - 1) {
            line_bottom.setVisibility(View.GONE);
            line_bottom2.setVisibility(View.VISIBLE);
        } else {
            line_bottom.setVisibility(View.VISIBLE);
            line_bottom2.setVisibility(View.GONE);
        }
        PushOrder order = mData.get(position);
        tv_from.setText(order.getFromcity());
        tv_to.setText(order.getTocity());
        tv_type.setText(order.getGoostype());
        tv_time.setText("提货时间："+order.getDeli_time());
        // An empty mileage is shown as 0, giving 总里程：0公里 rather than a gap before the unit.
        order_location.setText("总里程："+((StringUtils.isEmpty(order.getMileage())) ? "0":order.getMileage()) + "公里");
        attention_txt.setText("关注 "+order.getAttention());
        quote_txt.setText("报价 "+order.getQu_amt());
        // The emptiness check runs first, so toUpperCase is never called on a null or empty name;
        // upper-casing makes ask_vhc or Ask_Vhc hide the quote icon and count as well.
        if(!TextUtils.isEmpty(order.getTransname()) && ("ASK_VHC").equals(order.getTransname().toUpperCase())){
            quote_img.setVisibility(View.GONE);
            quote_txt.setVisibility(View.GONE);
        }else{
            quote_img.setVisibility(View.VISIBLE);
            quote_txt.setVisibility(View.VISIBLE);
        }
        if(orderType == OrderType.PUSHORDER){
            tv_status.setVisibility(View.GONE);
            // The agent details replace the operation label only when agent is 1 and orderRight is
            // 1; every other combination shows the label with getTransnameDesWithStatus.
            if(order.getAgent() == 1){//代理人
                //check is agent
                if(order.getOrderRight() == 1){
                    order_opt.setVisibility(View.GONE);
                    agent_title.setVisibility(View.VISIBLE);
                    agent_name.setVisibility(View.VISIBLE);
                    agent_status.setVisibility(View.VISIBLE);
                    agent_arrow.setVisibility(View.VISIBLE);
                    agent_name.setText(order.getAgent_name());
                    agent_status.setText(order.getAgent_status());
                }else{
                    order_opt.setVisibility(View.VISIBLE);
                    agent_title.setVisibility(View.GONE);
                    agent_name.setVisibility(View.GONE);
                    agent_status.setVisibility(View.GONE);
                    agent_arrow.setVisibility(View.GONE);
                    order_opt.setText(order.getTransnameDesWithStatus());
                }
            }else{
                order_opt.setVisibility(View.VISIBLE);
                agent_title.setVisibility(View.GONE);
                agent_name.setVisibility(View.GONE);
                agent_status.setVisibility(View.GONE);
                agent_arrow.setVisibility(View.GONE);
                order_opt.setText(order.getTransnameDesWithStatus());
            }
            //*******************************************代理人*****************************************
            // the row position is kept in the view id so the click can find its order
            agent_layout.setId(position);
            // The listener is attached only in push-order mode, so in the other mode this method
            // leaves the agent area without a click handler.
            agent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user is read at tap time, so a login completed after the row was drawn
                    // takes effect without rebinding.
                    MyUser myuser = MyUserManager.getInstance(mContext).getUser();
                    if (myuser == null) {
                        needLogin();
                    }else{
                        // The order is looked up in mData when the tap happens, so it is whatever
                        // order sits at that index in the list at that moment.
                        PushOrder order = mData.get(view.getId());
                        Intent data = new Intent(mContext, OrderActivity.class);
                        data.putExtra("orderid", order.getId());
                        data.putExtra("status",order.getStatus());
                        mContext.startActivity(data);
                    }
                }
            });

        }else{
            // In this mode only the text of tv_status is set; its visibility stays as the layout
            // defines it.
            tv_status.setText(order.getTransnameDes());
        }
        tv_des.setText(order.getWeightDes());
        // Order modes 5 and 15 get the red marker: the goods type is hidden, iv_red is shown, and
        // a fixed red dot replaces the rotating colour.
        if(order.getOrd_mode() == 5 || order.getOrd_mode() == 15 ){
            tv_type.setVisibility(View.GONE);
            iv_red.setVisibility(View.VISIBLE);
            iv_goods.setBackgroundResource(R.drawable.point_e72a2a);
        }else{
            tv_type.setVisibility(View.VISIBLE);
            iv_red.setVisibility(View.GONE);
            tv_type.setText(order.getGoostype());
            iv_goods.setBackgroundResource(imgIds[position%imgIds.length]);
        }
        return convertView;
    }
    //**************************************未登陆*********************************************
    /**
     * 跳转到登录页面
     */
    public void needLogin() {
        // Opens one of two login screens with is_show_back set to true, then applies the right_in
        // slide animation; both calls go through mContext cast to Activity.
        Bundle data = new Bundle();
        data.putBoolean("is_show_back", true);//是否显示返回按钮
        Intent intent = new Intent();
        intent.putExtras(data);
        KVUsers kvUsers = new KVUsers(mContext);
        String tel_no = kvUsers.getCarNo();
        // An empty stored car number leads to LoginNoAccountActivity, and a stored one to
        // LoginWithAccountActivity.
        if(TextUtils.isEmpty(tel_no)){
            intent.setClass(mContext, LoginNoAccountActivity.class);
            ((Activity)mContext).startActivity(intent);
        }else{
            intent.setClass(mContext, LoginWithAccountActivity.class);
            ((Activity)mContext).startActivity(intent);
        }
        ((Activity)mContext).overridePendingTransition(R.anim.right_in, R.anim.none_to);
    }
}
