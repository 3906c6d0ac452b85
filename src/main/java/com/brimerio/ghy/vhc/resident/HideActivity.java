package com.brimerio.ghy.vhc.resident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brimerio.ghy.vhc.R;

/**
 * 小窗口界面，点击或收到关闭广播时结束
 */
public class HideActivity extends FragmentActivity {

	private HideControlReceiver mBroadcastReceiver;
	public static final String ACTION_KEY_CLOSE_HIDE_ACT = "is_close_hide_act";	
	public static final String BROADCAT_CONTROL_HIDE_ACT_ACTION = "com.smart4c.resident.control.hideAct.action";

	private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hide_activity);
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		getWindowManager();
		Window window=getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.y = 0;
		// Shrinks the window to 100 by 100 pixels so the activity shows only as a small box.
		params.height =100;
		params.width = 100;
		params.alpha = 1f;
		getWindow().setAttributes(params);
		
		LinearLayout rootLay = (LinearLayout) findViewById(R.id.root_layout);
		// Tapping anywhere in the root layout closes the window.
		rootLay.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		registerCtrlReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering on destroy keeps the receiver from outliving the activity; the null check
		// stops a second unregister from throwing.
		unregisterCtrlReceiver();
	}

	private void registerCtrlReceiver(){
		mBroadcastReceiver = new HideControlReceiver();  
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAT_CONTROL_HIDE_ACT_ACTION);  
        
        registerReceiver(mBroadcastReceiver, filter);
	}
	
	private void unregisterCtrlReceiver(){
		if(mBroadcastReceiver != null){
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	private class HideControlReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction is called without a null check, so an intent with no action throws here.
			if (intent != null && (intent.getAction().equals(BROADCAT_CONTROL_HIDE_ACT_ACTION))) {
				// The broadcast closes the window only when the extra is true; a missing extra
				// defaults to false and leaves it open.
				boolean isClose = intent.getBooleanExtra(ACTION_KEY_CLOSE_HIDE_ACT, false);
				if(isClose){
					finish();
				}
			}
		}
		
	}
	
}
