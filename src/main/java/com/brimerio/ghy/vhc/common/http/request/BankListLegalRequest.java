/*
 * Looks up legal entries by name for a vehicle through VhcFnService.listLegal.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankListLegalRequest extends Request {

	public BankListLegalRequest(String vhcId, String legalName) {
		put("vhc_id", vhcId);
		put("legal_name", legalName);
	}

	@Override
	public String getMethodIdentifier() {
		return "VhcFnService.listLegal";
	}

}
