package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.DriverRegion;

import java.util.List;

/**
 * 下拉选择地址: 左边省份, 右边所选省份的城市, 选中城市后交给监听并关闭
 */
public class AddressPopWindow {
	private PopupWindow addressWindow;
	private RegionAdapter provinceAdapter;
	private RegionAdapter cityAdapter;
	private List<DriverRegion> regions;
	private int provincePosition = 0;
	private OnSelectedListener mListener;

	public interface OnSelectedListener {
		public void onCitySelected(DriverRegion.DriverCity level1);
	}

	public AddressPopWindow(Context context, int width, int height) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		ListView lv_province = new ListView(context);
		lv_province.setBackgroundColor(0xFFF2F2F2);
		ListView lv_city = new ListView(context);
		root.addView(lv_province, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
		root.addView(lv_city, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));

		provinceAdapter = new RegionAdapter(context, true);
		cityAdapter = new RegionAdapter(context, false);
		lv_province.setAdapter(provinceAdapter);
		lv_city.setAdapter(cityAdapter);
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showCities(position);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onCitySelected((DriverRegion.DriverCity) cityAdapter.getItem(position));
				}
				addressWindow.dismiss();
			}
		});

		addressWindow = new PopupWindow(root, width, height);
		addressWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
		addressWindow.setFocusable(false);
		addressWindow.setOutsideTouchable(false);
	}

	/**
	 * 省份列表, 默认显示第一个省份的城市
	 */
	public void setCityData(List<DriverRegion> regions) {
		this.regions = regions;
		provinceAdapter.setData(regions);
		showCities(0);
	}

	private void showCities(int position) {
		provincePosition = position;
		provinceAdapter.notifyDataSetChanged();
		if (regions != null && position < regions.size()) {
			cityAdapter.setData(regions.get(position).getCitys());
		} else {
			cityAdapter.setData(null);
		}
	}

	public void setOnSelectedListener(OnSelectedListener listener) {
		mListener = listener;
	}

	public void setDismissListener(PopupWindow.OnDismissListener listener) {
		addressWindow.setOnDismissListener(listener);
	}

	public void showAsDropDown(View v) {
		addressWindow.showAsDropDown(v);
	}

	public boolean isShowing() {
		return addressWindow.isShowing();
	}

	public void dismiss() {
		addressWindow.dismiss();
	}

	private class RegionAdapter extends GenericityMuAdapter {
		private final boolean isProvince;

		RegionAdapter(Context context, boolean isProvince) {
			super(context, null);
			this.isProvince = isProvince;
		}

		@Override
		public View getListItemView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(mContext);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				int pad = Math.round(15 * mContext.getResources().getDisplayMetrics().density);
				tv.setPadding(pad, 0, pad, 0);
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						Math.round(44 * mContext.getResources().getDisplayMetrics().density)));
			}
			Object item = mData.get(position);
			if (isProvince) {
				boolean selected = position == provincePosition;
				tv.setText(((DriverRegion) item).getShort_name());
				tv.setTextColor(selected ? 0xFF0AA5F8 : 0xFF333333);
				tv.setBackgroundColor(selected ? 0xFFFFFFFF : 0x00000000);
			} else {
				tv.setText(((DriverRegion.DriverCity) item).getShort_name());
				tv.setTextColor(0xFF333333);
			}
			return tv;
		}
	}
}
