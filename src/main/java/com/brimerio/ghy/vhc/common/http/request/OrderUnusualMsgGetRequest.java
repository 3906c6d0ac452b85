/*
 * Fetches one abnormal record for a vehicle through "abnormalService.getAbnormal", given vhc_id
 * and ab_id as ints.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderUnusualMsgGetRequest extends Request {


        public OrderUnusualMsgGetRequest(int vhc_id, int ab_id) {
            put("vhc_id", vhc_id);
            put("ab_id", ab_id);
        }

        /**
         * Empty override, so only vhc_id and ab_id are present.
         */
        public void setOptionalParams() {
        }

        @Override
        public String getMethodIdentifier() {
            return "abnormalService.getAbnormal";
        }

}
