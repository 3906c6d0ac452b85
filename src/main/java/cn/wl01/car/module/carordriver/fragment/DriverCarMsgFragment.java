/*
 * Shows a driver's name with a mapped status label and the driver's mobile number, both taken from
 * a CarDriver passed in the intent extras. When the "status" extra is true, it shows the modify
 * label and lets the mobile row open DriverMPhoneValActivity with the same driver and type 2.
 */
package cn.wl01.car.module.carordriver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.wl01.car.base.BaseFragment;
import cn.wl01.car.engine.MappingManager;
import cn.wl01.car.entity.CarDriver;
import cn.wl01.car.module.carordriver.DriverMPhoneValActivity;

import com.brimerio.ghy.vhc.R;

/**
 * 车主版：司机详情－基本资料
 * 
 */
public class DriverCarMsgFragment extends BaseFragment
{
    private CarDriver driver;
    private TextView tv_drivername;
    private TextView tv_mod_moblie;
    private boolean is_local;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_drive_moblie:
                Bundle bundle = new Bundle();
                // Passes the same driver object back under "driverobject", with type 2, to the
                // phone activity.
                bundle.putSerializable("driverobject", driver);
                bundle.putInt("type", 2);
                startActivity(DriverMPhoneValActivity.class, bundle);
                break;

            default:
                break;
        }

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container)
    {
        View view = inflater.inflate(R.layout.fragment_driver_carmsg, container, false);
        tv_drivername = (TextView) view.findViewById(R.id.tv_drivername);
        tv_mod_moblie = (TextView) view.findViewById(R.id.tv_mod_moblie);
        // Must run before the is_local check below, because it reads that flag from the extras.
        doIntenrt();

        if (is_local)
        {
            view.findViewById(R.id.tv_mod).setVisibility(View.VISIBLE);
            // The mobile row is clickable only in local mode.
            view.findViewById(R.id.layout_drive_moblie).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void initData()
    {

    }

    private void doIntenrt()
    {
        Bundle bdata = act.getIntent().getExtras();
        if (bdata != null)
        {
            // The extras must carry a "driverobject", since its fields are read right after for
            // the name and mobile.
            driver = (CarDriver) bdata.getSerializable("driverobject");
            is_local = bdata.getBoolean("status", false);
        }
        // The name is followed by a tab and the driver status text from MappingManager in
        // parentheses.
        tv_drivername.setText(driver.getDriverName() + "\t(" + MappingManager.getDriverStatus(driver.getDriverStatus())
                + ")");
        tv_mod_moblie.setText(driver.getMobile());
    }

}
