/*
 * Shows an about screen whose title bar cancel icon closes the activity and whose version line
 * combines the app name with the installed version name.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ApkUtils;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initUI() {
        ImageView iv_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
        TextView tv_header = (TextView) findViewById(R.id.tv_title_bar_title);
        iv_cancel.setOnClickListener(this);
        tv_header.setText("关于我们");
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        // The two literals differ, so temp is always empty: a version of "1.2" displays as
        // "共好运V1.2", and an empty version leaves the text blank.
        String temp = "正式版".equals("(演示版)") ? "正式版" : "";
        String version = ApkUtils.getVersionName(AboutUsActivity.this);
        if (!TextUtils.isEmpty(version)) {
            tv_version.setText("共好运" + temp + "V" + version);
        } else {
            tv_version.setText("");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils.isFastClick() flags are dropped before any view id is checked.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_bar_cancel:
                iActManage.finishActivity(this);
                break;
            default:
                break;
        }
    }
}
