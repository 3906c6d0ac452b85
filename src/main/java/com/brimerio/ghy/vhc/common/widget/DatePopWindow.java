/*
 * Shows a list of SearchDate entries in a drop-down popup and reports the entry the user taps.
 * setData stores the list and hands it to the adapter. Each row's click handler marks the tapped
 * entry as selected in that stored list, calls the listener and dismisses the popup. The popup is
 * not focusable and does not close on outside touches, so callers open it with showAsDropDown and
 * close it through dismiss or a selection.
 */
package com.brimerio.ghy.vhc.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.entity.SearchDate;

import java.util.List;

public class DatePopWindow {
    private final DateAdapter dateAdapter;
    private PopupWindow dateWindow;
    private ListView lv_date;
    private OnSelectedListener mListener;
    /**
     * The same list reference is given to the adapter; row clicks set the selected flags on its
     * entries.
     */
    private List<SearchDate> searchDateList;

    public DatePopWindow(Context context, int width,int height) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_date, null);
        lv_date = (ListView) view.findViewById(R.id.lv_date);
        dateWindow = new PopupWindow(view, width, height);
        dateWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
        dateWindow.setFocusable(false);
        // With outside touch turned off, touching outside the popup does not close it.
        dateWindow.setOutsideTouchable(false);
        // The adapter starts with no data until setData supplies the list.
        dateAdapter = new DateAdapter(context,null);
        lv_date.setAdapter(dateAdapter);
    }

    public void setData(List<SearchDate> searchDateList){
        this.searchDateList = searchDateList;
        dateAdapter.setData(searchDateList);
    }

    public void showAsDropDown(View v) {
        dateWindow.showAsDropDown(v);
    }

    public boolean isShowing() {
        return dateWindow.isShowing();
    }

    public void dismiss() {
        dateWindow.dismiss();
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dateWindow.setOnDismissListener(listener);
    }

    private class DateAdapter extends GenericityMuAdapter<SearchDate> {

        public DateAdapter(Context context, List<SearchDate> list) {
            super(context, list);
        }

        @Override
        public View getListItemView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in; otherwise the recycled view
            // is rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_date, parent, false);
            }
            TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
            final SearchDate item = getItem(position);
            tv_date.setText(item.getTime());
            // A new listener is set on each bind, so it captures the item currently shown in the
            // row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, tapping a row does nothing: the selection is not
                    // updated and the popup stays open.
                    if (mListener != null) {
                        for (SearchDate date: searchDateList) {
                            // Matching is by id, so every entry that shares the tapped id is
                            // marked selected and all other entries are cleared.
                            if(item.getId()==date.getId()){
                                date.setSelected(true);
                            }else {
                                date.setSelected(false);
                            }
                        }

                        mListener.onCitySelected(item);
                        dateWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    public interface OnSelectedListener {
        public void onCitySelected(SearchDate city);
    }

    public void setOnSelectedListener(OnSelectedListener mListener) {
        this.mListener = mListener;
    }
}
