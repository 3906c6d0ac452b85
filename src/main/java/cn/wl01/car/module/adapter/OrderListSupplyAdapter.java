/*
 * Binds PushOrder items into rows of the goods_item_supplyorder layout. Route, pick-up time,
 * mileage, goods type and colour dot are shown as in the order list, but the row has an attention
 * count in place of quote data and no agent block. In push-order mode the operation label is
 * shown, and tapping it opens OrderActivity for that row's order, or a login screen through
 * needLogin when no user is logged in. The orderType passed to the constructor is the only switch
 * between the two modes.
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

public class OrderListSupplyAdapter extends GenericityMuAdapter<PushOrder> {

    /**
     * Five dot colours chosen by position modulo five, so rows 0 and 5 share a colour.
     */
    private int[] imgIds = new int[]{R.drawable.point_0aa5f8,R.drawable.point_5ad173,R.drawable.point_6996ea,
            R.drawable.point_fb7e06,R.drawable.point_ffba15};
    /**
     * Set once in the constructor; PUSHORDER shows the tappable operation label, and any other
     * value takes the status-text branch.
     */
    private int orderType;
    public interface OrderType {
        /**推单*/
        public static final int PUSHORDER = 0;
        public static final int NEARORDER = 1;
    }
    /**
     * The context must be an Activity, because needLogin casts it to start the login screen and
     * set its transition.
     */
    public OrderListSupplyAdapter(Context mContext, List<PushOrder> mData, int orderType) {
        super(mContext, mData);
        this.orderType = orderType;
    }
    long millis1;
    long millis2;
    @Override
    public View getListItemView(final int position,View convertView,ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.goods_item_supplyorder, null);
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
        TextView tv_attention = ViewHolder.get(convertView, R.id.tv_attention);
        // tv_status is hidden on every bind before either mode branch runs.
        tv_status.setVisibility(View.GONE);
        if (position == mData.size() - 1) {
        }
        PushOrder order = mData.get(position);
        tv_from.setText(order.getFromcity());
        tv_to.setText(order.getTocity());
        tv_type.setText(order.getGoostype());
        tv_time.setText("提货时间："+order.getDelitime());
        // An empty mileage is replaced by 0, so the row reads 总里程：0公里.
        order_location.setText("总里程："+((StringUtils.isEmpty(order.getMileage())) ? "0":order.getMileage()) + "公里");
        // The attention value is shown as given, without the label the order list adds.
        tv_attention.setText(order.getAttention());
        if(orderType == OrderType.PUSHORDER){
            tv_status.setVisibility(View.GONE);
            order_opt.setVisibility(View.VISIBLE);
            order_opt.setText(order.getTransnameDesWithStatus());
            // the row position is kept in the view id so the click can find its order
            order_opt.setId(position);
            // The click target here is the operation label itself, and it gets a listener only in
            // push-order mode.
            order_opt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login state is checked at tap time; a missing user leads to needLogin
                    // instead of the order screen.
                    MyUser myuser = MyUserManager.getInstance(mContext).getUser();
                    if (myuser == null) {
                        needLogin();
                    }else{
                        // The position stored in the label's id selects the order from the current
                        // mData when tapped.
                        PushOrder order = mData.get(view.getId());
                        Intent data = new Intent(mContext, OrderActivity.class);
                        data.putExtra("orderid", order.getId());
                        data.putExtra("status",order.getStatus());
                        mContext.startActivity(data);
                    }
                }
            });

        }else{
            tv_status.setText(order.getTransnameDes());
        }
        tv_des.setText(order.getWeightDes());
        // Modes 5 and 15 hide the goods type, show iv_red and use the fixed red dot; other modes
        // show the type and a rotating colour.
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
        // Starts a login screen with is_show_back set to true, then sets the slide-in transition
        // on the Activity behind mContext.
        Bundle data = new Bundle();
        data.putBoolean("is_show_back", true);//是否显示返回按钮
        Intent intent = new Intent();
        intent.putExtras(data);
        KVUsers kvUsers = new KVUsers(mContext);
        String tel_no = kvUsers.getCarNo();
        // The screen depends only on whether a car number is stored: empty goes to
        // LoginNoAccountActivity, otherwise LoginWithAccountActivity.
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
