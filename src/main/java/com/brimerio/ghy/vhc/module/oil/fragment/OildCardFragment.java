/*
 * Hosts an oil card ListView next to an empty-page placeholder and switches between them. The
 * views are looked up once in initView. setList then decides which one is visible, attaching a
 * fresh OilCardListAdapter over the list whenever it is non-empty.
 */
package com.brimerio.ghy.vhc.module.oil.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.module.oil.adapter.OilCardListAdapter;
import com.brimerio.ghy.vhc.module.oil.entity.OiCardInfo;

import java.util.List;

public class OildCardFragment extends BaseFragment{
    private ListView listview;
    private FrameLayout fl_empty;//空页面
    private OilCardListAdapter adapter;

    public OildCardFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_listview, container, false);
        listview = (ListView) view.findViewById(R.id.list_view);
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);

        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
    }

    private void showContent(){
        fl_empty.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    private void showEmpty(){
        fl_empty.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    /**
     * Requires initView to have run and a non-null list; for an empty list the placeholder is
     * shown while the old adapter stays attached to the hidden list.
     */
    public void setList(List<OiCardInfo> list){
        if (list.size()==0) {
            showEmpty();
        }else {
            adapter = new OilCardListAdapter(act,list);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            showContent();
        }

    }

}
