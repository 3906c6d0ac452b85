/*
 * Holds one static VhcStatus that openActivity uses to prompt for missing vehicle or city data and
 * to open the driver card screen. setVs must be called first, because openActivity does nothing
 * while vs is null. Each flag that is 0 is set to 1 before its prompt appears, so each prompt is
 * offered once per VhcStatus.
 */
package cn.wl01.car.engine;

import android.os.Bundle;
import android.view.View;

import cn.wl01.car.base.BaseActivity;
import cn.wl01.car.common.widget.dialog.CustomDialog1;
import cn.wl01.car.entity.MyUser;
import cn.wl01.car.entity.VhcStatus;
import cn.wl01.car.module.carordriver.DriverCarCardActivity;
import cn.wl01.car.module.carordriver.DriverCityActivity;
import cn.wl01.car.module.carordriver.ModCarCardsActivity;

public class VhcStatusManager {
	private static VhcStatus vs;

	public static VhcStatus getVs() {
		return vs;
	}

	public static void setVs(VhcStatus vs) {
		VhcStatusManager.vs = vs;
	}

	public static MyUser myuser = new MyUser();
	private static CustomDialog1 dialog1;
	private static CustomDialog1 dialog2;

	public static void openActivity(final BaseActivity mActivity) {
		if (vs == null) {
			return;
		}
		if (vs.getVhc_status() == 0) {
			dialog2 = new CustomDialog1(mActivity);
			vs.setVhc_status(1);
			dialog2.showDialog2("温馨提示", "您的车辆资料还不完善，现在维护？", "取消", "确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog2.dismiss();

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putInt("status", 0);
							mActivity.startActivity(
									ModCarCardsActivity.class, bundle);
							dialog2.dismiss();

						}
					});
		}
		if (vs.getCity_status() == 0) {
			vs.setCity_status(1);
			dialog1 = new CustomDialog1(mActivity);
			dialog1.showDialog2("温馨提示", "您还未维护常跑城市，现在添加？", "取消", "确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();

						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.startActivity(DriverCityActivity.class);
							dialog1.dismiss();

						}
					});
		}
		// Needs both driver status 0 and the static myuser marked as first login. The driver id,
		// however, comes from the activity's own myuser field.
		if (vs.getDriver_status() == 0 && myuser != null
				&& myuser.isFirstLogin()) {
			myuser.setFirstLogin(false);
			vs.setDriver_status(1);

			Bundle bundle = new Bundle();
			bundle.putString("driverId", mActivity.myuser.getcDriver()
					.getDriverId());
			mActivity.startActivity(DriverCarCardActivity.class, bundle);

		} else {
			// When the driver screen is not opened, vs is cleared, so later calls return at once
			// until setVs supplies a new status.
			vs = null;
		}

	}

}
