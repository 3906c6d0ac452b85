package cn.wl01.car.common.http.request;

public class BankResearchBranchRequest extends Request {
	@Override
	public String getMethodIdentifier() {

		return "vhcFnService.listSubBank";
	}

	/**
	 * 
	 * 查询银行支行
	 * @param bankName
	 *            : 银行名称
	 * @param cityName
	 *           : 城市
	 * @param subBank
	 *            : 输入的支行名称
	 * @param subBankId
	 *            : 支行id
	 */
	public BankResearchBranchRequest(String bankName, String cityName,
			String subBank,int subBankId) {
		// All four keys are always sent, even when the subbank name is only partly typed.
		put("bankName", bankName);
		put("cityName", cityName);
		put("subBankName", subBank);
		put("subBankId", subBankId);
	}
}
