/*
 * Builds the services menu: thirteen clickable rows, each of which opens something when tapped.
 * initView looks up the rows, and initData hides the title bar's right-hand view, sets the title
 * and registers this fragment as the click listener for every row. onClick first drops rapid
 * repeat taps through ClickUtils.isFastClick and then dispatches on the view id. Three rows open
 * in-app activities, and the oil-price one is blocked by a dialog on Android 6.0 and above. The
 * other ten rows send an ACTION_VIEW intent with a geo: search URI for a place keyword to whatever
 * map app is installed.
 */
package com.brimerio.ghy.vhc.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseFragment;
import com.brimerio.ghy.vhc.common.util.ClickUtils;
import com.brimerio.ghy.vhc.server.DieselOilActivity;
import com.brimerio.ghy.vhc.server.IllegalQueryActivity;
import com.brimerio.ghy.vhc.server.WeatherForecastActivity;

public class ServiceFragment extends BaseFragment {

    private TextView tv_title_bar_title;// 标题
    private ImageView tv_title_bar_cancel;// title右侧
    private RelativeLayout rl_illegal_query;//非法查询
    private RelativeLayout rl_oil_price_comparison;//油价对比
    private RelativeLayout rl_weather_forecast;//天气预报
    private RelativeLayout rl_gas_station;//加油站
    private RelativeLayout rl_service_area;//服务区
    private RelativeLayout rl_car_maintenance;//车辆维修
    private RelativeLayout rl_parking_plant;//停车场
    private RelativeLayout rl_restaurant;//餐厅
    private RelativeLayout rl_supermarket;//超市
    private RelativeLayout rl_accommodation;//住宿
    private RelativeLayout rl_toilet;//厕所
    private RelativeLayout rl_hospital;//医院
    private RelativeLayout rl_bank;//银行


    /**
     * Only finds the views; the listeners are attached later in initData, so a row tapped in
     * between does nothing.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_service, container, false);

        tv_title_bar_title = (TextView) view.findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (ImageView) view.findViewById(R.id.iv_title_bar_cancel);
        rl_illegal_query = (RelativeLayout) view.findViewById(R.id.rl_illegal_query);
        rl_oil_price_comparison = (RelativeLayout) view.findViewById(R.id.rl_oil_price_comparison);
        rl_weather_forecast = (RelativeLayout) view.findViewById(R.id.rl_weather_forecast);
        rl_gas_station = (RelativeLayout) view.findViewById(R.id.rl_gas_station);
        rl_service_area = (RelativeLayout) view.findViewById(R.id.rl_service_area);
        rl_car_maintenance = (RelativeLayout) view.findViewById(R.id.rl_car_maintenance);
        rl_parking_plant = (RelativeLayout) view.findViewById(R.id.rl_parking_plant);
        rl_restaurant = (RelativeLayout) view.findViewById(R.id.rl_restaurant);
        rl_supermarket = (RelativeLayout) view.findViewById(R.id.rl_supermarket);
        rl_accommodation = (RelativeLayout) view.findViewById(R.id.rl_accommodation);
        rl_toilet = (RelativeLayout) view.findViewById(R.id.rl_toilet);
        rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
        rl_bank = (RelativeLayout) view.findViewById(R.id.rl_bank);

        return view;
    }

    /**
     * setOnClike passes this, so every row is handled by the single onClick below rather than by
     * separate listeners.
     */
    @Override
    public void initData() {

        tv_title_bar_cancel.setVisibility(View.GONE);
        tv_title_bar_title.setText("服务");
        setOnClike();
    }

    /**
     * 添加点击事件
     */
    private void setOnClike() {
        rl_illegal_query.setOnClickListener(this);
        rl_oil_price_comparison.setOnClickListener(this);
        rl_weather_forecast.setOnClickListener(this);
        rl_gas_station.setOnClickListener(this);
        rl_service_area.setOnClickListener(this);
        rl_car_maintenance.setOnClickListener(this);
        rl_parking_plant.setOnClickListener(this);
        rl_restaurant.setOnClickListener(this);
        rl_supermarket.setOnClickListener(this);
        rl_accommodation.setOnClickListener(this);
        rl_toilet.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_bank.setOnClickListener(this);
    }

    /**
     * 检查系统版本号
     */
    private boolean checkSystemVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showTiShiDialog("导航提示", "6.0以上系统暂不支持导航功能，后续我们及时更新解决，敬请谅解。");
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View view) {
        // A tap that ClickUtils treats as too fast is dropped before any dispatch, so repeated
        // taps do not open the same screen twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_illegal_query://非法查询
                startActivity(IllegalQueryActivity.class);
                break;
            case R.id.rl_oil_price_comparison://油价对比
                // Returning here skips opening DieselOilActivity; the dialog shown inside
                // checkSystemVersion is the user's only feedback.
                if (checkSystemVersion()) {
                    return;
                }
                startActivity(DieselOilActivity.class);
                break;
            case R.id.rl_weather_forecast://天气预报
                startActivity(WeatherForecastActivity.class);
                break;
            case R.id.rl_gas_station://加油站
                // A geo: URI with only a q= keyword asks a map app to search for that place type.
                // startActivity throws ActivityNotFoundException when no installed app can handle
                // it, so the catch shows a toast instead of crashing. The same pattern repeats for
                // each of the ten map rows below, with only the keyword changing.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=加油站"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_service_area://服务区
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=服务区"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_car_maintenance://车辆维修
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=汽车维修"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_parking_plant://停车场
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=停车场"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_restaurant://餐厅
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=餐馆"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_supermarket://超市
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=超市"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_accommodation://住宿
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=住宿"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_toilet://厕所
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=厕所"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_hospital://医院
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=医院"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            // The switch has no default branch, so a click from a view not listed here does
            // nothing after the fast-click check.
            case R.id.rl_bank://银行
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("geo:q=银行"));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
        }
    }
}
