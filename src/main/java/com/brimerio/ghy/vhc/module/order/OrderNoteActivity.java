/*
 * Displays a waybill's number, description and note taken from the starting intent's extras, under
 * a title bar whose cancel icon closes the screen. initUI binds the views that initData later
 * fills, so it has to run first.
 */
package com.brimerio.ghy.vhc.module.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimerio.ghy.vhc.R;
import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.util.ClickUtils;

/**
 * @Description:运单备注界面
 */

public class OrderNoteActivity extends BaseActivity {
	
	private TextView tv_runorder_no;//运单号
	private TextView tv_runorder_des;//运单描述
	private TextView tv_order_notice;//运单备注
	
	private TextView tv_title_bar_title;//标题栏
	private ImageView tv_title_bar_cancel;//取消按钮
	
	@Override
	public void onClick(View v) {
		// Taps that ClickUtils judges too close to the previous one are dropped, so a quick double
		// tap does not ask to finish the activity twice.
		if(ClickUtils.isFastClick()){
			return;
		}
		switch (v.getId()) {
		case R.id.iv_title_bar_cancel:
			iActManage.finishActivity(this);
			break;
		}
	}
	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_order_note);
	}
	@Override
	public void initUI() {
		tv_runorder_no=(TextView)findViewById(R.id.tv_runorder_no);
		tv_runorder_des=(TextView)findViewById(R.id.tv_runorder_des);
		tv_order_notice=(TextView)findViewById(R.id.tv_order_notice);
		
		tv_title_bar_title=(TextView) findViewById(R.id.tv_title_bar_title);
		tv_title_bar_cancel = (ImageView) findViewById(R.id.iv_title_bar_cancel);
		tv_title_bar_title.setText(getString(R.string.order_run_note));
		tv_title_bar_cancel.setOnClickListener(this);
		
	}
	@Override
	public void initData() {
		// Without extras the three text views keep whatever text the layout gives them; each value
		// is read by its key, and a missing key yields null.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// The order number is inserted into the runorder_no format string rather than shown
			// bare.
			tv_runorder_no.setText(String.format(getString(R.string.runorder_no), bundle.getString("order_no")));
			tv_runorder_des.setText(bundle.getString("order_remark"));
			tv_order_notice.setText(bundle.getString("order_notice"));
		}
	}

	
}
