package com.brimerio.ghy.vhc.carnet;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.DriverRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权路线的目的地：左侧选省，右侧多选城市并可勾选回程；
 * 选择记在城市对象上，AddNewAccreditLineActivity2保存时读取
 */
public class EndAddressFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView lv_region;
    private List<DriverRegion> regions = new ArrayList<>();
    /**
     * Both lists are handed to the adapters once in initView and afterwards only cleared and
     * refilled, never reassigned.
     */
    private List<DriverRegion.DriverCity> citys = new ArrayList<>();
    private RegionAdapter regionAdapter;
    private CityAdapter cityAdapter;
    /**
     * Index into regions of the province whose cities are shown. It also picks the highlighted
     * row, and it stays 0 when regions is empty.
     */
    private int regionIndex = 0;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.fragment_accredit_address, container, false);
        lv_region = (ListView) v.findViewById(R.id.lv_region);
        ListView lv_city = (ListView) v.findViewById(R.id.lv_city);
        regionAdapter = new RegionAdapter(regions);
        cityAdapter = new CityAdapter(citys);
        lv_region.setAdapter(regionAdapter);
        lv_city.setAdapter(cityAdapter);
        lv_region.setOnItemClickListener(this);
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
        regionIndex = 0;
        // The first province marked selected is opened. If none is marked, the first province is
        // opened.
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).isSelected()) {
                regionIndex = i;
                break;
            }
        }
        // setCityData can arrive before initView has built the adapters. The data then waits in
        // regions until initData calls showRegion.
        if (regionAdapter != null) {
            showRegion();
        }
    }

    private void showRegion() {
        citys.clear();
        // With no regions, or a province whose city list is null, the city column is left empty.
        if (regionIndex < regions.size() && regions.get(regionIndex).getCitys() != null) {
            citys.addAll(regions.get(regionIndex).getCitys());
        }
        // The province list is redrawn too, because its highlight follows regionIndex.
        regionAdapter.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        regionIndex = position;
        showRegion();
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
            // Rows are recycled, so the background is set for both the highlighted and the plain
            // case.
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
                convertView = View.inflate(mContext, R.layout.item_accredit_end_city, null);
            }
            final DriverRegion.DriverCity city = mData.get(position);
            ((TextView) convertView.findViewById(R.id.tv_city)).setText(city.getShort_name());
            final CheckBox cb_end = (CheckBox) convertView.findViewById(R.id.cb_end);
            final CheckBox cb_back = (CheckBox) convertView.findViewById(R.id.cb_back);
            // Checked state comes from the city on every bind because rows are recycled. Click
            // listeners, not change listeners, are used, so these setChecked calls do not write
            // back to the city.
            cb_end.setChecked(city.isSelectEnd());
            cb_back.setChecked(city.isSelectBack());
            // 取消目的地同时取消回程；勾选回程同时勾选目的地
            cb_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is stored on the DriverCity itself, so it survives switching
                    // provinces.
                    city.setSelectEnd(cb_end.isChecked());
                    if (!cb_end.isChecked()) {
                        city.setSelectBack(false);
                        cb_back.setChecked(false);
                    }
                }
            });
            cb_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    city.setSelectBack(cb_back.isChecked());
                    if (cb_back.isChecked()) {
                        city.setSelectEnd(true);
                        cb_end.setChecked(true);
                    }
                }
            });
            return convertView;
        }
    }
}
