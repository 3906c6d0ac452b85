/*
 * Shows the driver's list of frequently run cities and lets them remove entries. Each onStart
 * calls getList, which either shows the offline retry panel or sends a list request. Every request
 * carries a RequestCallback tagged LIST or DELETE, and successful responses go to handlerMsg,
 * which rebuilds or updates the adapter and then picks between the list and the empty panel. A
 * row's delete icon asks for confirmation, stores that row in deleteObj, then sends the delete
 * request. The DELETE response acts on that same stored row, so deleteObj must be set before
 * deleteObj() is called.
 */
package com.brimerio.ghy.vhc.module.carordriver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.base.GenericityMuAdapter;
import com.brimerio.ghy.vhc.common.http.ClientAPI;
import com.brimerio.ghy.vhc.common.http.ClientAPIAbstract;
import com.brimerio.ghy.vhc.common.http.request.DriverCityListRequest;
import com.brimerio.ghy.vhc.common.http.request.DriverDelCityRequest;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.common.util.DeviceUtils;
import com.brimerio.ghy.vhc.common.util.GsonUtils;
import com.brimerio.ghy.vhc.common.util.IActivityManager;
import com.brimerio.ghy.vhc.common.util.ViewHolder;
import com.brimerio.ghy.vhc.engine.CityManager;
import com.brimerio.ghy.vhc.entity.BaseResponse;
import com.brimerio.ghy.vhc.entity.ProvinceAndCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机常跑城市删除Activity
 */
public class DriverCityDeleteActivity extends BaseActivity {
    private TextView tv_title_bar_title;
    private ImageView iv_title_bar_cancel;

    private Button btn_finish;
    private View view_list, view_notcity;
    private ImageView iv_error;
    private TextView tv_error;
    private ListView lv_citylist;

    private CityListAdapter adapter;
    /**
     * Row picked in the confirm dialog. It is read again when the DELETE response arrives, so a
     * second confirmation before the first answer overwrites it.
     */
    private ProvinceAndCity deleteObj;

    /**
     * Tags stored in each RequestCallback so that the shared handlerMsg and onFailure know which
     * request answered.
     */
    private final int LIST = 0, DELETE = 1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_city_delete);
    }

    @Override
    public void initUI() {
        // 标题
        tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
        tv_title_bar_title.setText("删除常跑城市");
        iv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        iv_title_bar_cancel.setOnClickListener(this);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);

        view_list = findViewById(R.id.view_list);
        view_notcity = findViewById(R.id.view_notcity);
        view_notcity.setOnClickListener(this);
        iv_error = (ImageView) findViewById(R.id.iv_error);
        tv_error = (TextView) findViewById(R.id.tv_error);

        lv_citylist = (ListView) findViewById(R.id.lv_citylist);
    }

    @Override
    public void initData() {
        // Both panels stay hidden until the first response, or the offline check, decides which
        // one to show.
        view_list.setVisibility(View.GONE);
        view_notcity.setVisibility(View.GONE);
    }

    private void getList() {
        // A result of 0 is treated as offline, so the request is skipped and the retry panel is
        // shown instead.
        if (DeviceUtils.checkNetworkConnection(this) == 0) {
            nonet();
            return;
        }
        DriverCityListRequest req = new DriverCityListRequest(myuser
                .getUserInfo().getUserId());
        ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(
                LIST));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling this here refreshes the list every time the activity becomes visible again, not
        // only on first creation.
        getList();
    }

    private void deleteObj() {
        DriverDelCityRequest req = new DriverDelCityRequest(
                myuser.getUserInfo().getUserId() + "", deleteObj.getId());
        ClientAPI.requestAPIServer(this, req.getMap(), new RequestCallback(
                DELETE));
    }

    /** 处理数据 **/
    public void handlerMsg(String data, int status) {
        switch (status) {
            case LIST:
                // Non-empty data is parsed, deduplicated and replaces any previous adapter. Empty
                // data clears the existing adapter in place, if there is one.
                if (!TextUtils.isEmpty(data)) {
                    List<ProvinceAndCity> list = GsonUtils.fromJsonList(data,
                            ProvinceAndCity.class);
                    adapter = new CityListAdapter(this, filterDuplicateData(list));
                    lv_citylist.setAdapter(adapter);
                } else {
                    if (adapter != null) {
                        adapter.clean(); // 清除
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case DELETE:
                // Only a value equal to "true", ignoring case, counts as success. Anything else,
                // including null, leaves the list unchanged.
                boolean isDdelete = Boolean.parseBoolean(data);
                if (isDdelete) {
                    adapter.delete(deleteObj);
                }
                break;
        }
        // 判断数据
        if (adapter != null && adapter.getData() != null
                && adapter.getData().size() > 0) {
            view_list.setVisibility(View.VISIBLE);
            view_notcity.setVisibility(View.GONE);
        } else {
            nodata(null);
        }

    }

    /** 按编码去掉重复数据 **/
    public List<ProvinceAndCity> filterDuplicateData(
            List<ProvinceAndCity> prolist) {

        // Keeps the first row for each code and preserves order. For example, codes A, B, A become
        // rows A, B. The contains check scans tlist, so cost grows with the square of the list
        // size.
        List<ProvinceAndCity> list = new ArrayList<ProvinceAndCity>();
        List<String> tlist = new ArrayList<String>();

        for (ProvinceAndCity areaobj : prolist) {
            if (!tlist.contains(areaobj.getCode())) {
                tlist.add(areaobj.getCode()); // 防止重复
                list.add(areaobj); // 添加地区
            }
        }
        return list;
    }

    /** 没有网络 **/
    private void nonet() {
        view_list.setVisibility(View.GONE);
        view_notcity.setVisibility(View.VISIBLE);
        // Shares the view_notcity panel with nodata and differs only in icon and text. The panel
        // is clickable, and onClick retries getList.
        iv_error.setImageResource(R.drawable.neterror);
        tv_error.setText("网络不稳定，点击刷新");
        showToastLong(getString(R.string.net_timeout_error));
    }

    /** 没有数据 **/
    private void nodata(String strerror) {
        view_list.setVisibility(View.GONE);
        view_notcity.setVisibility(View.VISIBLE);
        iv_error.setImageResource(R.drawable.location);
        // A server description, when given, replaces the default empty-list message.
        tv_error.setText(TextUtils.isEmpty(strerror) ? "暂无常跑城市" : strerror);
    }

    /** 点击事件 **/
    @Override
    public void onClick(View v) {
        // Taps arriving too soon after a previous one are ignored, which stops duplicate finishes
        // or repeated refresh requests.
        if (ClickUtils.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.iv_title_bar_cancel:
            case R.id.btn_finish:
                iActManage.finishActivity(this);
                break;

            case R.id.view_notcity:
                getList();
                break;
        }
    }

    /** 网络请求监听 **/
    class RequestCallback implements ClientAPIAbstract.MyHttpRequestCallback {
        /**
         * Fixed when the callback is created, one per request, and passed on to handlerMsg.
         */
        private int status;

        private RequestCallback(int status) {
            this.status = status;
        }

        @Override
        public void onStart() {
            // The progress dialog opened here is hidden again in both onSuccess and onFailure.
            popDialog.show(IActivityManager.getCurrentAct());
        }

        @Override
        public void onSuccess(String object) {
            popDialog.hide();
            BaseResponse resp = new BaseResponse(object);
            // When the flag is false, the empty panel shows the server's description for either
            // request type.
            if (resp.getFlag()) {
                handlerMsg(resp.getData(), status);
            } else {
                nodata(resp.getDescription());
                showToastShort(resp.getDescription());
            }
        }

        @Override
        public void onFailure(int errorNo, String message) {
            // A failed LIST request swaps in the retry panel only when no rows are showing, so
            // existing rows stay visible. A failed DELETE only produces a toast.
            if (status == LIST) {
                if (adapter == null || adapter.getData() == null
                        || adapter.getData().size() == 0) {
                    nonet();
                }
            }
            popDialog.hide();

            // Error number 0 is reported as a lost connection. Any other number is shown with its
            // message, for example "message(500)".
            if (errorNo == 0) {
                showToastShort("网络已断开，请连接网络");
            } else {
                showToastLong(message + "(" + errorNo + ")");
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /** 列表的适配器 **/
    class CityListAdapter extends GenericityMuAdapter<ProvinceAndCity> {

        public CityListAdapter(Context mContext,
                List<ProvinceAndCity> list) {
            super(mContext, list);
        }

        @Override
        public View getListItemView(int position, View convertView,
                ViewGroup parent) {
            // Recycled row views are reused, and only new ones are inflated. ViewHolder.get then
            // finds the children on the row view.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_drivercity, null);
            }

            TextView tv_province = (TextView) ViewHolder.get(convertView,
                    R.id.tv_province);
            TextView tv_city = (TextView) ViewHolder.get(convertView,
                    R.id.tv_city);
            ImageView iv_delete = (ImageView) ViewHolder.get(convertView,
                    R.id.iv_delete);

            final ProvinceAndCity obj = mData.get(position);

            // The province name comes from CityManager using the city id, while the city text is
            // the row's own name.
            String province = CityManager.getProvinceByCityId(
                    DriverCityDeleteActivity.this, obj.getId());
            String city = obj.getName();

            tv_province.setText(province);
            tv_city.setText(city);

            iv_delete.setVisibility(View.VISIBLE);
            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog. Confirm closes it, records this row's final
                    // obj as deleteObj, then sends the delete request.
                    showConfirmDialog(0, "确认删除", "确认删除常跑路线？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideDialog();
                            deleteObj = obj;
                            deleteObj();
                        }
                    }, "取消", "确定");
                }
            });
            return convertView;
        }

    }
}
