/*
 * Builds a "orderService.modifyTdoAddr" call for a change id. setAccept adds the boolean accept
 * key, which the constructor leaves out.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class ModifyAddrRequest  extends Request{
	
	public ModifyAddrRequest(int chg) {
		put("chg", chg);
	}
	
	public void setAccept(boolean b){
		put("accept", b);
	}

	@Override
	public String getMethodIdentifier() {
		return "orderService.modifyTdoAddr";
	}

}
