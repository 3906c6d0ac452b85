/*
 * Builds the VhcOilCardService.checkDelete call for an oil card, sending both ids as ints.
 */
package cn.wl01.car.common.http.request;

public class DeleteOilCardRequest extends Request {
	@Override
	public String getMethodIdentifier() {
		return "VhcOilCardService.checkDelete";
		
	}
	
	public DeleteOilCardRequest(int user_id,int id ) {
		put("user_id", user_id);
		put("id", id);
				
	}
}
