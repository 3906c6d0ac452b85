package com.brimerio.ghy.vhc.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器: 持有上下文和数据列表, 子类只需实现每行的视图
 */
public abstract class GenericityMuAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public GenericityMuAdapter(Context context, List<T> data) {
        this.mContext = context;
        // The caller's list is kept, not copied, so clean and delete also change it.
        this.mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * 替换数据并刷新列表
     */
    public void setData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * 删除一条数据并刷新列表
     */
    public void delete(T item) {
        // Refreshes only when remove found an equal item.
        if (mData != null && mData.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据并刷新列表
     */
    public void clean() {
        if (mData != null) {
            mData.clear();
        }
        // Refreshes even when there is no list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getListItemView(position, convertView, parent);
    }

    public abstract View getListItemView(int position, View convertView, ViewGroup parent);
}
