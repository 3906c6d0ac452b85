/*
 * Builds the updateVhcLic call that saves the ids of a vehicle's document pictures. Each of the
 * six document ids is always sent. A null or empty id becomes the integer 0; otherwise the string
 * from CarCardPics is passed, so the parameter's type depends on the case.
 */
package cn.wl01.car.common.http.request;

import android.text.TextUtils;

import cn.wl01.car.entity.CarCardPics;

public class CarCardPicsModRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "vhcService.updateVhcLic";
	}

//	vhcId
//	vhcLicenceId  行驶证
//	roadLicenceId  道路运输证
//	insuranceId  保险单
//	vhcPurchaseTaxId 车辆购置税
//	空的证件id以0提交
	
	public CarCardPicsModRequest(String vhcId, CarCardPics carCardPics ) {
		this.put("vhcId", vhcId);
		
		if (TextUtils.isEmpty(carCardPics.getVhcLicenceId() )){
			// For example, an empty vhcLicenceId sends the int 0, while an id of "15" is sent as
			// the string "15".
			this.put("vhcLicenceId", (int)0);
		}
		else{
			this.put("vhcLicenceId", carCardPics.getVhcLicenceId());//行驶证
		}
	
		if (TextUtils.isEmpty(carCardPics.getRoadLicenceId())){
			this.put("roadLicenceId", (int)0);
		}
		else
		{		
			this.put("roadLicenceId", carCardPics.getRoadLicenceId());//道路运输证
		}
		
		if (TextUtils.isEmpty(carCardPics.getInsuranceId())){
			this.put("insuranceId", (int)0);
		}
		else
		{	
			this.put("insuranceId", carCardPics.getInsuranceId());
		}
		// mancarId and sweepId follow the same zero-for-empty rule as the other ids.
		if (TextUtils.isEmpty(carCardPics.getMancarId()))
		{
			this.put("mancarId", (int)0);			
		}		
		else{
			this.put("mancarId", carCardPics.getMancarId());
		}
		
		if (TextUtils.isEmpty(carCardPics.getVhcPurchaseTaxId()))
		{
			this.put("vhcPurchaseTaxId", (int)0);//车辆购置税
		}else
		{
			this.put("vhcPurchaseTaxId", carCardPics.getVhcPurchaseTaxId());//车辆购置税
		}

		
		if (TextUtils.isEmpty(carCardPics.getSweepId()))
		{
			this.put("sweepId", (int)0);
		}else{
			this.put("sweepId", carCardPics.getSweepId());
		}
		
		
	}

	@Override
	public void setOptionalParams() {
	}
}
