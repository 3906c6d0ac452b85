/*
 * List adapter over RegionInfo rows that shows each city followed by its province, with the
 * province part coloured. Filtering matches a case-insensitive substring of the city. The first
 * filter run keeps a snapshot of the list, and every later filter searches that snapshot.
 * publishResults replaces the displayed list with the result.
 */
package cn.wl01.car.base;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.wl01.car.common.util.ViewHolder;
import cn.wl01.car.entity.RegionInfo;

import com.brimerio.ghy.vhc.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends GenericityMuAdapter implements Filterable {

	private Context context;
	private ArrayFilter mFilter;
	/**
	 * Snapshot of mData taken on the first filter run; later filters, including an empty one, read
	 * this copy rather than the current mData.
	 */
	private ArrayList<RegionInfo> mUnfilteredData;

	public PlaceAdapter(Context context, List data) {
		super(context, data);
		this.mData = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which happens if a filter result sets mData to null.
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
	public View getListItemView(int position, View convertView,ViewGroup parent) {
		// For positions past the end, convertView is returned unchanged, which may be null.
		if (position < this.mData.size()) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_order_city, null);
			}

			RegionInfo temp= (RegionInfo) mData.get(position);
			TextView tv_list_msg = ViewHolder.get(convertView, R.id.tv_place);
			// Example: city Hangzhou and province Zhejiang give "Hangzhou\tZhejiang", and the span
			// starts at index 8 and colours the tab and province; the city must be non-null here.
			SpannableString sp = new SpannableString(temp.getCity() +"\t"+ temp.getProvince());
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_323232)), 
					temp.getCity().length(), sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_list_msg.setText(sp);
			
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		@Override
		@SuppressWarnings("unchecked")
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Filter runs performFiltering on a worker thread, so this snapshot is copied from
			// mData off the UI thread.
			if (mUnfilteredData == null) {
				mUnfilteredData = new ArrayList<RegionInfo>(mData);
			}
			// A null or empty constraint restores the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<RegionInfo> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Both sides are lowercased and contains is used, so "ZHOU" matches Hangzhou; null
				// entries and null cities are skipped.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<RegionInfo> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();

				ArrayList<RegionInfo> newValues = new ArrayList<RegionInfo>(
						count);

				for (int i = 0; i < count; i++) {
					RegionInfo place = unfilteredValues.get(i);
					if (place != null) {
						if (place.getCity() != null
								&& place.getCity().toLowerCase().contains(prefixString)) {
							newValues.add(place);
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread; a count of 0 invalidates the list instead of just reporting a
			// change.
			mData = (List<RegionInfo>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

}
