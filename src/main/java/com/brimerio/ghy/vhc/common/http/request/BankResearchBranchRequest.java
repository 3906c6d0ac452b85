/*
 * Searches bank branches through vhcFnService.listSubBank by bank, city, branch name and branch
 * id. All four keys are always sent, even when blank.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class BankResearchBranchRequest extends Request {

	public BankResearchBranchRequest(String bankName, String cityName,
			String subBankName, int subBankId) {
		put("bankName", bankName);
		put("cityName", cityName);
		put("subBankName", subBankName);
		put("subBankId", subBankId);
	}

	@Override
	public String getMethodIdentifier() {
		return "vhcFnService.listSubBank";
	}

}
