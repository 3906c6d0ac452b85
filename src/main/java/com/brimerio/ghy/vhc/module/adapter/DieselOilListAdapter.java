/*
 * Binds fuel-station rows and gives each row its own click handler. The price string is split on
 * ':' into a fuel label and a price. Stations of type "1" show the hui marker, and a tap opens
 * OilGuideAct with the station's coordinates and name. Any other station opens an external map app
 * through a geo URI. The visibility and marker state are set on every branch, because rows are
 * recycled.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brimerio.ghy.vhc.Oil.OilGuideAct;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.OilItem;
import com.brimerio.ghy.vhc.common.util.ViewHolder;

import com.brimerio.ghy.vhc.R;

import java.util.List;

/**
 * 柴油list
 */
public class DieselOilListAdapter extends GenericityMuAdapter<OilItem> {
    public DieselOilListAdapter(Context context, List<OilItem> data) {
        super(context, data);
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.oil_list_item, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_distc = ViewHolder.get(convertView, R.id.tv_distc);
        TextView tv_dieseloil_price = ViewHolder.get(convertView, R.id.tv_dieseloil_price);
        TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
        TextView oil_type = ViewHolder.get(convertView, R.id.oil_type);
        // type为1的加油站显示的标识
        ImageView hui = ViewHolder.get(convertView, R.id.hui);

        final OilItem oilItem = mData.get(position);
        if (oilItem != null) {
            if (!TextUtils.isEmpty(oilItem.getDieseloil_price())) {
                // For example, "diesel:7.50" gives the label "diesel" and the price "7.50"; with
                // no colon, only the label is shown, and any parts after the second are ignored.
                String[] data = oilItem.getDieseloil_price().split(":");
                if (data.length == 1) {
                    oil_type.setText(data[0]);
                    tv_dieseloil_price.setVisibility(View.GONE);
                } else {
                    oil_type.setText(data[0]);
                    tv_dieseloil_price.setText(data[1]);
                    tv_dieseloil_price.setVisibility(View.VISIBLE);
                }

            } else {
                // An empty price shows 暂无信息 in both views and makes the price view visible again,
                // since a recycled row may have hidden it.
                tv_dieseloil_price.setText("暂无信息");
                tv_dieseloil_price.setVisibility(View.VISIBLE);
                oil_type.setText("暂无信息");
            }
            // TextUtils.isEmpty returns true for null, so a null type is checked before equals is
            // reached.
            if (!TextUtils.isEmpty(oilItem.getType()) && oilItem.getType().equals("1")) {
                hui.setVisibility(View.VISIBLE);
            } else {
                hui.setVisibility(View.GONE);
            }
            tv_name.setText(oilItem.getName());
            tv_distc.setText(oilItem.getDistc());
            tv_address.setText(oilItem.getAddress());
        }

        // A new listener is set on each bind and replaces the one on the recycled view, so a tap
        // always acts on this position's oilItem.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = oilItem.getType();
                if (TextUtils.isEmpty(type) || !type.equals("1")) {
                    try {
                        // 使用地图定位到加油站
                        Uri mUri = Uri.parse("geo:0,0?q=" + Uri.encode(oilItem.getAddress() + oilItem.getName()));
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        mContext.startActivity(mIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "您暂未安装地图服务,请安装百度地图或高德地图", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 跳转到加油导航页
                    Intent intent = new Intent(mContext, OilGuideAct.class);
                    // Sent as a single "lat,lon" string, for example "31.2,121.4".
                    intent.putExtra("location", oilItem.getLat() + "," + oilItem.getLon());
                    intent.putExtra("zoneName", oilItem.getAddress() + oilItem.getName());
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
