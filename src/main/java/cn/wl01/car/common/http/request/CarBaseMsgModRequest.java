/*
 * Builds the updateVhcInfo call that changes a vehicle's basic attributes, sending only the ones a
 * caller has filled in.
 */
package cn.wl01.car.common.http.request;

import android.text.TextUtils;

import cn.wl01.car.entity.CarBaseMsg;

public class CarBaseMsgModRequest extends Request {

	@Override
	public String getMethodIdentifier() {

		return "vhcService.updateVhcInfo";
	}
	
	
	public CarBaseMsgModRequest(String vhcId, CarBaseMsg carInfo ) {
		this.put("vhcId", vhcId);
		// Each attribute is added only when its value is neither null nor empty, so a blank field
		// is left out of the request rather than sent.
		if(!TextUtils.isEmpty(carInfo.getCarTypeId())){
			this.put("carTypeId", carInfo.getCarTypeId());//车型
		}
		if(!TextUtils.isEmpty(carInfo.getCarBoardTypeId())){
			this.put("carBoardTypeId", carInfo.getCarBoardTypeId());//车身
		}
			
		if(!TextUtils.isEmpty(carInfo.getCarBoardLenthId())){
			this.put("carBoardLenthId", carInfo.getCarBoardLenthId());//车长
		}
	
		if(!TextUtils.isEmpty(carInfo.getCarBoardWidth())){
			// Width and height values are sent under keys ending in Id, carBoardWidthId and
			// carBoxHeightId, even though their getters lack that suffix.
			this.put("carBoardWidthId", carInfo.getCarBoardWidth());//车宽
		}
		
		if(!TextUtils.isEmpty(carInfo.getCarBoxHeight())){
			this.put("carBoxHeightId", carInfo.getCarBoxHeight());//车高
		}
	
		if(!TextUtils.isEmpty(carInfo.getMaxLoadWeight())){
			this.put("maxLoadWeight", carInfo.getMaxLoadWeight());//最大载重
		}
		if(!TextUtils.isEmpty(carInfo.getMaxLoadVolume())){
			this.put("maxLoadVolume", carInfo.getMaxLoadVolume());//最大载货体积
		}

	}

	@Override
	public void setOptionalParams() {
	}
}
