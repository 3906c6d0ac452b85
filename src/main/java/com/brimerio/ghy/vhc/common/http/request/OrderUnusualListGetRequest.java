/*
 * Lists the abnormal records for a td_id and ab_id through "abnormalService.listTdAbnormal".
 */
package com.brimerio.ghy.vhc.common.http.request;

public class OrderUnusualListGetRequest extends Request {

    public OrderUnusualListGetRequest(String tdId, int abId) {
        put("td_id", tdId);
        put("ab_id", abId);
    }

        /**
         * Empty override, so the two constructor keys are the only ones.
         */
        public void setOptionalParams() {
        }

        @Override
        public String getMethodIdentifier() {
            return "abnormalService.listTdAbnormal";
        }

    }
