/*
 * Submits how a driver handles an abnormal record through "abnormalService.dealAbnormal", carrying
 * the ab_id, an int deal_type and a free-text reason.
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderUnusualMsgDoRequest extends Request {


        public OrderUnusualMsgDoRequest(String driverId, int ab_id, int deal_type,String reason) {
            put("driver_id", driverId);
            put("ab_id", ab_id);
            put("deal_type", deal_type);
            put("reason", reason);

        }

        /**
         * Empty override, so the four constructor keys are the only ones.
         */
        public void setOptionalParams() {
        }

        @Override
        public String getMethodIdentifier() {
            return "abnormalService.dealAbnormal";
        }

    }
