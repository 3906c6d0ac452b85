/*
 * List adapter over a caller-supplied list that inflates one fixed layout resource for every row.
 * getCount and getItem read straight from the list, and getItemId uses the position itself as the
 * id. The list is held by reference, so changes the caller makes to it show up after the adapter
 * is notified.
 */
package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动化适配器
 *
 * @param <T> 要设置的实体类型
 */
public class AutoAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> data;
    private int view;
    private HashMap<Class<T>, Integer> viewMap;

    public AutoAdapter(Context context, List<T> data, int view, HashMap<Class<T>, Integer> viewMap) {
        this.data = data;
        this.context = context;
        this.view = view;
        this.viewMap = viewMap;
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
        // The position is the id, so ids change whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = data.get(position);
        Class<?> clazz = item.getClass();
        Field[] files = clazz.getDeclaredFields();

        // Inflated with a null parent, so the list, not the layout's root XML, supplies the row's
        // layout params.
        return LayoutInflater.from(context).inflate(view, null);
    }


    public static class ViewHolder {
        private HashMap<Class<View>, Integer> viewMap;

        public ViewHolder(HashMap<Class<View>, Integer> viewMap) {
            this.viewMap = viewMap;
        }

        public void setView(View v) {
            for (Map.Entry<Class<View>, Integer> entry : viewMap.entrySet()) {
            }
        }

        public void setData() {

        }
    }
}
