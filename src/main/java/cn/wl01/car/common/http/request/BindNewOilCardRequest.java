/*
 * Builds the request that binds a new oil card, sending only its number under key no.
 */
package cn.wl01.car.common.http.request;

public class BindNewOilCardRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.bindNewOilCard";
	}
		
	public BindNewOilCardRequest(String cardno) {
		put("no", cardno);
	}
}
