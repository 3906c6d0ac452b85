package com.brimerio.ghy.vhc.carnet;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.DriverRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权路线的始发地：左侧选省，右侧单选一个城市，选中后交给AddNewAccreditLineActivity2
 */
public class StartAddressFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView lv_region;
    private ListView lv_city;
    private List<DriverRegion> regions = new ArrayList<>();
    private List<DriverRegion.DriverCity> citys = new ArrayList<>();
    private RegionAdapter regionAdapter;
    private CityAdapter cityAdapter;
    private int regionIndex = 0;
    /**
     * The single chosen start city. It is kept when the province changes and matched by id, so its
     * tick reappears when its province is reopened.
     */
    private DriverRegion.DriverCity startCity;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_accredit_address, container, false);
        lv_region = (ListView) v.findViewById(R.id.lv_region);
        lv_city = (ListView) v.findViewById(R.id.lv_city);
        regionAdapter = new RegionAdapter(regions);
        cityAdapter = new CityAdapter(citys);
        lv_region.setAdapter(regionAdapter);
        lv_city.setAdapter(cityAdapter);
        lv_region.setOnItemClickListener(this);
        // Both lists share this listener, and onItemClick tells them apart by comparing parent
        // with lv_region.
        lv_city.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void initData() {
        showRegion();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 地区数据加载完成后由Activity传入，打开标记为选中的省
     */
    public void setCityData(List<DriverRegion> data) {
        regions.clear();
        if (data != null) {
            regions.addAll(data);
        }
        // Same opening rule as the destination list: the first province marked selected, otherwise
        // the first province.
        regionIndex = 0;
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).isSelected()) {
                regionIndex = i;
                break;
            }
        }
        // Data may come before initView. initData shows it once the adapters exist.
        if (regionAdapter != null) {
            showRegion();
        }
    }

    private void showRegion() {
        citys.clear();
        if (regionIndex < regions.size() && regions.get(regionIndex).getCitys() != null) {
            citys.addAll(regions.get(regionIndex).getCitys());
        }
        regionAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lv_region) {
            regionIndex = position;
            showRegion();
        } else {
            startCity = citys.get(position);
            // Redrawing clears the tick on the previously chosen row. The cast below throws
            // ClassCastException unless act is an AddNewAccreditLineActivity2.
            cityAdapter.notifyDataSetChanged();
            ((AddNewAccreditLineActivity2) act).setSelectStartAddr(startCity);
        }
    }

    private class RegionAdapter extends GenericityMuAdapter<DriverRegion> {

        RegionAdapter(List<DriverRegion> data) {
            super(act, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mData.get(position).getName());
            convertView.setBackgroundColor(Color.parseColor(position == regionIndex ? "#B5B5B5" : "#e1e1e1"));
            return convertView;
        }
    }

    private class CityAdapter extends GenericityMuAdapter<DriverRegion.DriverCity> {

        CityAdapter(List<DriverRegion.DriverCity> data) {
            super(act, data);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
            }
            CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            DriverRegion.DriverCity city = mData.get(position);
            tv.setText(city.getShort_name());
            // The tick is worked out from startCity on every bind rather than from the list's
            // choice mode. startCity's id must not be null for equals to be called.
            tv.setChecked(startCity != null && startCity.getId().equals(city.getId()));
            return convertView;
        }
    }
}
