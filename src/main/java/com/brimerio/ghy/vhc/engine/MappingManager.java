/*
 * Turns server codes into display text or Android resource ids: quote states into button or price
 * labels, numeric order statuses into text and color resources, and small integer codes into
 * address, cargo and driver labels. Every method is a static lookup with no shared state, and
 * unrecognised codes fall back to a default label instead of failing.
 */
package com.brimerio.ghy.vhc.engine;

import com.brimerio.ghy.vhc.R;

public class MappingManager {

    /**
     * state is matched case-insensitively through toUpperCase; a null state gives 抢, like any
     * unrecognised state, and price is concatenated as a double, e.g. 1500 shows as ¥1500.0元.
     */
    public static String getTransnameMate(String state,double price,int quotedPrice){
        if(state == null){
            return "抢";
        }else if("SYSTE_RECO_VHC".equals(state.toUpperCase())){//SYSTE_RECO_VHC 智能推荐
            // Any non-zero quotedPrice counts as already quoted.
            if(quotedPrice==0){
                return "立即报价";
            }else{
                return "您已报价";
            }
        }else if("ASK_VHC".equals(state.toUpperCase())){//ASK_VHC 竞价
            return "¥"+price+"元";
        }else if("STOCK_VHC".equals(state.toUpperCase())){//STOCK_VHC 一口价
            return "¥"+price+"元";
        }else return "抢";
    }
    /**
     * Unlike the overload above, state must not be null because toUpperCase is called on it at
     * once; prices come out without the ¥ sign, e.g. 80.5元.
     */
    public static String getTransnameMate(String state,double price){
        if("SYSTE_RECO_VHC".equals(state.toUpperCase())){//SYSTE_RECO_VHC 智能推荐
            return "竞价";
        }else if("ASK_VHC".equals(state.toUpperCase())){//ASK_VHC 竞价
            return price+"元";
        }else if("STOCK_VHC".equals(state.toUpperCase())){//STOCK_VHC 一口价
            return price+"元";
        }else return "竞价";
    }

    /**返回状态状态流程：textId,textRetId,textRetColor */
    public static int[] getOrderState(int status){
        // Case order in the switch does not matter; codes 20 and 22 share their second id, the
        // cancel codes -1, -2 and -3 share order_cancel and Grey, and any unlisted code, such as
        // 3, falls to order_error_cancel.
        int[] ret = new int[3];
        switch (status){
            case 0:
                ret[0] = R.string.order_draft;
                ret[1] = R.string.order_draft;
                ret[2] = R.color.Grey;
                break;
            case 1:
                ret[0] = R.string.order_matching_status;
                ret[1] = R.string.order_matching;
                ret[2] = R.color.blue_0AA5F8;
                break;
            case 5:
                ret[0] = R.string.order_wait_take_status;
                ret[1] = R.string.order_wait_take;
                ret[2] = R.color.orange_ff8a00;
                break;
            case 10:
                ret[0] = R.string.order_takeing_status;
                ret[1] = R.string.order_takeing;
                ret[2] = R.color.PaleGreen;
                break;
            case 15:
                ret[0] = R.string.order_onway_status;
                ret[1] = R.string.order_onway;
                ret[2] = R.color.PaleGreen;
                break;
            case 20:
                ret[0] = R.string.order_array_status;
                ret[1] = R.string.order_array;
                ret[2] = R.color.PaleGreen;
                break;
            case 22:
                ret[0] = R.string.order_arri_complate;
                ret[1] = R.string.order_array;
                ret[2] = R.color.PaleGreen;
                break;
            case 30:
                ret[0] = R.string.order_back_confirm_status;
                ret[1] = R.string.order_back_confirm;
                ret[2] = R.color.blue_3a97ef;
                break;
            case 26:
                ret[0] = R.string.order_back_refuse_status;
                ret[1] = R.string.order_back_refuse;
                ret[2] = R.color.red_ff5c5c;
                break;
            case 25:
                ret[0] = R.string.order_back_up_status;
                ret[1] = R.string.order_back_up;
                ret[2] = R.color.blue_3a97ef;
                break;
            case -2:
                ret[0] = R.string.order_gooder_cancel;
                ret[1] = R.string.order_cancel;
                ret[2] = R.color.Grey;
                break;
            case -1:
                ret[0] = R.string.order_system_cancel;
                ret[1] = R.string.order_cancel;
                ret[2] = R.color.Grey;
                break;
            case -3:
                ret[0] = R.string.order_exception_cancel;
                ret[1] = R.string.order_cancel;
                ret[2] = R.color.Grey;
                break;
            default:
                ret[0] = R.string.order_error_cancel;
                ret[1] = R.string.order_cancel;
                ret[2] = R.color.Grey;
                break;
        }
        return  ret;
    }

    public static String getAddress(int locate){
        // Only 1 means the pickup address; every other value, including 0, gives the delivery
        // address.
        switch (locate){
            case 1:
                return "提货地址";
            default:
                return "送达地址";
        }
    }

    public static String getCargo(int type){
        // 1 and 2 are named explicitly; any other type, such as 0 or 3, is labelled 泡货.
        switch (type){
            case 1:
                return "重货";
            case 2:
                return "重泡货";
            default:
                return "泡货";
        }
    }

    public static String getDriverStatus(int status){
        // Codes 0 to 3 map to a driver account state; anything else reads as 状态未知.
        switch (status){
            case 0:
                return "已停用";
            case 1:
                return "新注册";
            case 2:
                return "认证失败";
            case 3:
                return "已认证";
            default:
                return "状态未知";
        }
    }
}
