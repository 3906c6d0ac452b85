/*
 * Raises profile reminders from a shared static VhcStatus. openActivity checks the vehicle, city
 * and driver flags in that order. Each flag at 0 is set to 1 before its prompt, so the same prompt
 * is not raised again. vs is cleared once a pass ends without jumping to the driver card screen.
 */
package com.brimerio.ghy.vhc.engine;

import android.os.Bundle;
import android.view.View;

import com.brimerio.ghy.vhc.base.BaseActivity;
import com.brimerio.ghy.vhc.common.widget.dialog.CustomDialog1;
import com.brimerio.ghy.vhc.entity.MyUser;
import com.brimerio.ghy.vhc.entity.VhcStatus;
import com.brimerio.ghy.vhc.module.carordriver.DriverCarCardActivity;
import com.brimerio.ghy.vhc.module.carordriver.DriverCityActivity;
import com.brimerio.ghy.vhc.module.carordriver.ModCarCardsActivity;

public class VhcStatusManager {

	private static VhcStatus vs;
	private static CustomDialog1 dialog2;
	private static CustomDialog1 dialog1;
	/**
	 * Static user read by the city and driver steps; it starts as an empty MyUser.
	 */
	public static MyUser myuser=new MyUser();
	
	
	public static VhcStatus getVs() {
		return vs;
	}
	
	public static void setVs(VhcStatus vs) {
		VhcStatusManager.vs = vs;
	}
	/**
	 * Both dialogs can open in one call. The city prompt also needs the static myuser to have
	 * UserInfo. The driver jump needs isFirstLogin to be true, and then clears it.
	 */
	public static void openActivity(final BaseActivity acv)
	{
		if(vs != null)
		{
			
			if(vs.getVhc_status() == 0)
			{
				dialog2 = new CustomDialog1(acv);
				vs.setVhc_status(1);
				dialog2.showDialog2("温馨提示", "您的车辆资料还不完善，现在维护？","取消", "确定",
	            	   new View.OnClickListener() {

			   			@Override
			   			public void onClick(View view) {
			   				dialog2.dismiss();	
			   				
			   			}
			   		}, new View.OnClickListener() {

			   			@Override
			   			public void onClick(View view) {
			   				Bundle bundle1 = new Bundle();
							bundle1.putInt("status", 0);
			   				acv.startActivity(ModCarCardsActivity.class,bundle1);
			   				dialog2.dismiss();
			   				
			   			}
			   		});
			}
			
			if(vs.getCity_status() == 0)
			{
				if((myuser != null)&&(myuser.getUserInfo()!=null)){
					vs.setCity_status(1);
					dialog1 = new CustomDialog1(acv);
					dialog1.showDialog2("温馨提示", "您还未维护常跑城市，现在添加？","取消", "确定",
		            	   new View.OnClickListener() {

				   			@Override
				   			public void onClick(View view) {
				   				dialog1.dismiss();	
				   				
				   			}
				   		}, new View.OnClickListener() {

				   			@Override
				   			public void onClick(View view) {
				   				acv.startActivity(DriverCityActivity.class);
				   				dialog1.dismiss();
				   				
				   			}
				   		}); 
				}
				
			}
			
			if(vs.getDriver_status() == 0)
			{
				if((myuser != null)&&(myuser.isFirstLogin()==true))
				{
					myuser.setFirstLogin(false);
					vs.setDriver_status(1);
					Bundle bundle = new Bundle();
					bundle.putString("driverId", acv.myuser.getcDriver().getDriverId());
					acv.startActivity(DriverCarCardActivity.class,bundle);
					// Returns before vs is cleared, so the status is kept for a later call.
					return;
				}
			} 
			
			vs = null;
			
			
		
		}



	}

}
