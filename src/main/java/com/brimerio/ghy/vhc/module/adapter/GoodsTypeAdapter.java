package com.brimerio.ghy.vhc.module.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.entity.GoodsType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 货物种类多选列表, 勾选的种类按勾选顺序记在 code -> name 表里
 */
public class GoodsTypeAdapter extends GenericityMuAdapter<GoodsType> {
    /**
     * LinkedHashMap keeps check order. Unchecking and then checking a type again moves it to the
     * end.
     */
    private final Map<String, String> currentMap = new LinkedHashMap<>();

    public GoodsTypeAdapter(Context context, List<GoodsType> data) {
        super(context, data);
    }

    /**
     * 当前勾选的种类, key 为种类编码, value 为名称
     */
    public Map<String, String> getCurrentMap() {
        // This returns the live map, not a copy. Changes made by the caller change the checked
        // state on the next bind.
        return currentMap;
    }

    @Override
    public View getListItemView(int position, View convertView, ViewGroup parent) {
        // The cast relies on recycled views always being CheckBoxes created below.
        CheckBox cb_type = (CheckBox) convertView;
        if (cb_type == null) {
            cb_type = new CheckBox(mContext);
            cb_type.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            cb_type.setTextColor(0xFF333333);
            // 12dp in pixels, e.g. 24 at density 2.0.
            int pad = Math.round(12 * mContext.getResources().getDisplayMetrics().density);
            cb_type.setPadding(pad, pad, pad, pad);
            cb_type.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final GoodsType type = mData.get(position);
        // 先去掉旧监听再按记录设置勾选, 复用的行不会改动记录
        cb_type.setOnCheckedChangeListener(null);
        cb_type.setText(type.getName());
        // The checked state is keyed by code, so two types that share a code are checked together.
        cb_type.setChecked(currentMap.containsKey(type.getCode()));
        cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    currentMap.put(type.getCode(), type.getName());
                } else {
                    currentMap.remove(type.getCode());
                }
            }
        });
        return cb_type;
    }
}
