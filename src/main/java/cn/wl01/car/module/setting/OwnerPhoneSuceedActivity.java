/*
 * Confirmation screen shown after the registered phone number has been changed. Both the finish
 * button and the title-bar back button just close the activity through iActManage, and initData
 * loads nothing.
 */
package cn.wl01.car.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.wl01.car.base.BaseActivity;

import com.brimerio.ghy.vhc.R;

public class OwnerPhoneSuceedActivity extends BaseActivity{
    private Button bn_back;
    private Button btn_finish;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_owner_phone_suceed);
	}

	@Override
	public void initUI() {
        // The title-bar cancel view is cast to Button here, so the layout must declare it as one
        // or the cast fails at runtime.
        bn_back = (Button) findViewById(R.id.tv_title_bar_cancel);
        btn_finish = (Button) findViewById(R.id.btn_finish);
		TextView tv_title_bar_title = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_title.setText("修改注册手机");
		btn_finish.setOnClickListener(this);
        bn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.btn_finish:
			 	iActManage.finishActivity(this);
			 break;
		 case R.id.tv_title_bar_cancel:
		 	 iActManage.finishActivity(this);
		 	 break;
		default:
			break;
		}
	}
}
