/*
 * A service menu screen: it inflates a layout of one title bar and thirteen tappable rows, and
 * sends every row tap to a single onClick that branches on the view id. Three rows open screens
 * inside the app; the oil-price row is held back on newer Android versions by a dialog. The other
 * ten rows each send a map search intent with a fixed query and show a toast when no app can
 * handle it. initView must run before initData, because initData and setOnClike read the view
 * fields that initView fills.
 */
package cn.wl01.car.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.server.DieselOilActivity;
import cn.wl01.car.server.IllegalQueryActivity;
import cn.wl01.car.server.WeatherForecastActivity;

import com.brimerio.ghy.vhc.R;

/**
 * 服务Fragment
 */
public class ServiceFragment extends BaseFragment {

    /**
     * Title bar views from the shared layout; initData hides the cancel view and sets the title
     * text.
     */
    private TextView tv_title_bar_title;
    private TextView tv_title_bar_cancel;

    /**
     * Rows that open activities inside the app through BaseFragment's startActivity(Class).
     */
    private RelativeLayout rl_illegal_query;
    private RelativeLayout rl_oil_price_comparison;
    private RelativeLayout rl_weather_forecast;

    /**
     * Rows that each fire an ACTION_VIEW geo intent with their own search term; they stay null
     * until initView runs.
     */
    private RelativeLayout rl_gas_station;
    private RelativeLayout rl_service_area;
    private RelativeLayout rl_car_maintenance;
    private RelativeLayout rl_parking_plant;
    private RelativeLayout rl_restaurant;
    private RelativeLayout rl_supermarket;
    private RelativeLayout rl_accommodation;
    private RelativeLayout rl_toilet;
    private RelativeLayout rl_hospital;
    private RelativeLayout rl_bank;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the returned view is not added to container here; the caller
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_service, container, false);

        tv_title_bar_title = (TextView) view.findViewById(R.id.tv_title_bar_title);
        tv_title_bar_cancel = (TextView) view.findViewById(R.id.tv_title_bar_cancel);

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

    @Override
    public void initData() {
        // GONE rather than INVISIBLE, so the hidden cancel view takes no space in the title bar.
        tv_title_bar_cancel.setVisibility(View.GONE);
        tv_title_bar_title.setText("服务");

        // Listeners are attached here rather than in initView, so taps are handled only after the
        // title has been set up.
        setOnClike();
    }

    /**
     * Registers the fragment itself as the listener for all thirteen rows, so a new row needs a
     * field, a findViewById lookup, a line here and a case in onClick, or its taps do nothing.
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
     * Returns true, and shows a notice dialog as a side effect, when the device runs API 23
     * (Android 6.0) or later. For example, SDK_INT 22 gives false and the caller goes on, while
     * SDK_INT 23 gives true and the caller stops after the dialog.
     */
    private boolean checkSystemVersion() {
        boolean isFlag = false;
        if (Build.VERSION.SDK_INT >= 23) {
            isFlag = true;
            showTiShiDialog("导航提示", "6.0以上系统暂不支持导航功能，后续我们及时更新解决，敬请谅解。");
        }
        return isFlag;
    }


    /**
     * Dispatches on the tapped view's id. Every case ends with break, so a tap triggers exactly
     * one action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_illegal_query:
                startActivity(IllegalQueryActivity.class);
                break;
            case R.id.rl_oil_price_comparison:
                // Only the oil-price row is gated; when the check returns true, the dialog is the
                // only response and no activity starts.
                if (!checkSystemVersion()) {
                    startActivity(DieselOilActivity.class);
                }
                break;
            case R.id.rl_weather_forecast:
                startActivity(WeatherForecastActivity.class);
                break;
            case R.id.rl_gas_station:
                // The geo URI carries the search text after q=; the system picks whichever
                // installed app handles ACTION_VIEW for it. If none does, startActivity throws
                // ActivityNotFoundException, which is caught so the tap ends in a short toast and
                // not a crash. The nine cases below repeat this pattern and differ only in the
                // query text.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=加油站"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_service_area:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=服务区"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_car_maintenance:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=汽车维修"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_parking_plant:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=停车场"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_restaurant:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=餐馆"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_supermarket:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=超市"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_accommodation:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=住宿"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_toilet:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=厕所"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_hospital:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=医院"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            case R.id.rl_bank:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:q=银行"));
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {// 如果没有百度地图也没有高德地图等第三方地图客户端时
                    showToastShort("您暂未安装地图服务,请安装百度地图或高德地图");
                }
                break;
            // Any other clicked id, including views given this listener elsewhere, is ignored.
            default:
                break;
        }
    }

}
