/*
 * Shows a screen titled 修改注册手机 whose finish button and title bar cancel icon both close the
 * activity; it loads no data.
 */
package com.brimerio.ghy.vhc.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

public class OwnerPhoneSuceedActivity extends BaseActivity {
	private Button btn_finish;
	private ImageView bn_back;
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_owner_phone_suceed);
	}
	@Override
	public void initUI() {
		bn_back =  (ImageView) findViewById(R.id.iv_title_bar_cancel);
		btn_finish=(Button) findViewById(R.id.btn_finish);
		TextView tv_header = (TextView) findViewById(R.id.tv_title_bar_title);
		tv_header.setText("修改注册手机");	
		btn_finish.setOnClickListener(this);
		bn_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
			// Taps flagged by ClickUtils.isFastClick() return before the switch, so neither button
			// acts on them.
			if (ClickUtils.isFastClick()) {
				return;
			}
		switch (v.getId()) {
		// btn_finish and the cancel icon have the same effect: each hands this activity to
		// iActManage.finishActivity.
		case R.id.btn_finish:
			iActManage.finishActivity(this);
			break;
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		default:
			break;
		}
		
	}
		
}
