/*
 * Feeds single-token text cells to an adapter view, switching between the comma-separated
 * provinces resource and a fixed digit-and-letter list. The constructor builds both lists and
 * starts on provinces, and changeData swaps the shown list in place and notifies the view.
 */
package com.brimerio.ghy.vhc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimerio.ghy.vhc.common.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> data;
    private List<String> provinces;
    private List<String> numbers;

    public MyAdapter(Context context) {
        mContext = context;
        String strProvinces = mContext.getResources().getString(R.string.provinces);
        String la = "0,1,2,3,4,5,6,7,8,9,A,B,C,D,E,F,G,H,J,K,L,M,N,P,Q,R,S,T,U,V,W,X,Y,Z";
        String strNumbers = la;
        String[] pros = strProvinces.split(",");
        String[] nums = strNumbers.split(",");
        data = new ArrayList<>();
        provinces = new ArrayList<>();
        numbers = new ArrayList<>();
        for (int i = 0; i < pros.length; i++) {
            provinces.add(pros[i]);
        }
        // provinces is padded with empty strings up to the size of numbers; e.g. 31 provinces get
        // blanks at i = 31, 32 and 33, giving 34 items. When there are more provinces than
        // numbers, no padding is added.
        for (int i = 0; i < nums.length; i++) {
            numbers.add(nums[i]);
            if (i >= pros.length) {
                provinces.add("");
            }
        }
        data.addAll(provinces);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_carno, null);
        }
        TextView tv = ViewHolder.get(convertView, R.id.tv_pro);
        tv.setText(data.get(position));
        return convertView;
    }

    /**
     * Provinces come back only when isProvince is true and position is 0; every other call shows
     * numbers. data is refilled in place, so getCount, getItem and getView always read the same
     * list object.
     */
    public void changeData(boolean isProvince, int position) {
        if (isProvince) {
            if (position == 0) {
                data.clear();
                data.addAll(provinces);
                notifyDataSetChanged();
            } else {
                data.clear();
                data.addAll(numbers);
                notifyDataSetChanged();
            }

        } else {
            data.clear();
            data.addAll(numbers);
            notifyDataSetChanged();
        }
    }

}
