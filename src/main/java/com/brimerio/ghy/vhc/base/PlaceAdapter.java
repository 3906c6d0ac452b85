/*
 * List adapter for RegionInfo entries that shows each city followed by a tab and its province,
 * with everything after the city drawn in a fixed color. Filtering keeps the entries whose city
 * contains the lowercased constraint. The first filter run copies the current data into
 * mUnfilteredData, and every later run works from that copy. publishResults then replaces mData
 * with the result.
 */
package com.brimerio.ghy.vhc.base;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市
 */
public class PlaceAdapter extends GenericityMuAdapter implements Filterable {

    private ArrayFilter mFilter;
    private ArrayList<RegionInfo> mUnfilteredData;
    private Context context;

    public PlaceAdapter(Context context, List mData) {
        super(context, mData);
        this.mData = mData;
        this.context=context;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {

        // A position past the end returns convertView unchanged, which may be null.
        if (position >= mData.size())
            return convertView;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_order_city, null);
        }

        RegionInfo place = (RegionInfo) mData.get(position);
        final TextView tv_place = (TextView) ViewHolder.get(convertView, R.id.tv_place);
        SpannableString builder = new SpannableString(place.getCity()+"\t"+place.getProvince());
        // The span starts at the end of the city, so it colors the tab and the province; for city
        // "AB" and province "CD" the text "AB\tCD" has length 5 and the span covers 2 to 5.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_323232)), place.getCity().length(), builder.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE );
        tv_place.setText(builder);
        return convertView;
    }

    /**
     * <p>An array with elements filtered.</p>
     * <p>
     * <p>The goal of this class is to make the manipulation of the data
     * contained in the adapter easier.</p>
     */
    private class ArrayFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The copy is taken only once, so the full list is still available after mData has
            // been replaced by a filtered one.
            if (mUnfilteredData == null) {
                mUnfilteredData = new ArrayList<>(mData);
            }

            // A null or empty constraint restores the full list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<RegionInfo> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<RegionInfo> unfilteredValues = mUnfilteredData;
                int count = unfilteredValues.size();

                ArrayList<RegionInfo> newValues = new ArrayList<RegionInfo>(count);

                for (int i = 0; i < count; i++) {
                    RegionInfo order = unfilteredValues.get(i);
                    // Entries that are null or have no city are left out of filtered results.
                    if (order != null&&order.getCity()!=null) {
                        if (order.getCity().contains(prefixString)) {
                            newValues.add(order);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mData = (List<RegionInfo>) results.values;
            // An empty result invalidates the data set, while a non-empty one only notifies a
            // change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so all filtering shares one mUnfilteredData copy.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }
}
