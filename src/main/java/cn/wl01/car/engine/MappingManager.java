/*
 * Static lookups that turn order, cargo, address and driver codes into display text, or, for order
 * state, into three field values of R. Each method is a stateless switch or if-chain with a
 * fallback branch, so any unmatched code still yields a value.
 */
package cn.wl01.car.engine;

import com.brimerio.ghy.vhc.R;

public class MappingManager {
	/** 订单类型映射转换处理 */
	public static String getTransnameMate(String ordertype, double price, int isAsk) {
		String name = "";
		// A null type gets the same label as an unknown type. Other types are upper-cased first,
		// so "ask_vhc" matches ASK_VHC.
		if (ordertype == null) {
			name = "抢";
		} else if ("SYSTE_RECO_VHC".equals(ordertype.toUpperCase())) {
			// isAsk of 0 shows 抢; any other value, such as 1 or -1, shows 已报价.
			name = isAsk == 0 ? "抢" : "已报价";
		} else if ("ASK_VHC".equals(ordertype.toUpperCase())) {
			// The double is appended as Java prints it, so a price of 120 becomes "定价\n120.0元",
			// with the label on a separate line.
			name = "定价\n" + price + "元";
		} else if ("STOCK_VHC".equals(ordertype.toUpperCase())) {
			name = price + "元";
		} else {
			name = "抢";
		}
		return name;
	}

	/**
	 * Both ASK_VHC and STOCK_VHC map to the plain price text. The recommended type and unknown
	 * types map to 竞价, and there is no isAsk choice.
	 */
	public static String getTransnameMate(String ordertype, double price) {
		String name = "";
		if ("SYSTE_RECO_VHC".equals(ordertype.toUpperCase())) {
			name = "竞价";
		} else if ("ASK_VHC".equals(ordertype.toUpperCase())) {
			name = price + "元";
		} else if ("STOCK_VHC".equals(ordertype.toUpperCase())) {
			name = price + "元";
		} else {
			name = "竞价";
		}
		return name;
	}

	/** 货物类型映射转换处理 */
	public static String getCargo(int cargotype) {
		String name = "";
		// Only 1 and 2 are named; 0, 3 or any other value falls through to 泡货.
		switch (cargotype) {
		case 1:
			name = "重货";
			break;
		case 2:
			name = "重泡货";
			break;
		default:
			name = "泡货";
			break;
		}
		return name;
	}

	/** 地址类型映射转换处理 */
	public static String getAddress(int addresstype) {
		String name = "";
		// Only 1 maps to the pickup label; every other value, including 0, maps to the delivery
		// label.
		switch (addresstype) {
		case 1:
			name = "提货地址";
			break;
		default:
			name = "送达地址";
			break;
		}
		return name;
	}

	/** 订单状态映射 */
	public static int[] getOrderState(int state) {
		// Slot 0 holds the detailed status string, slot 1 the short label and slot 2 the color,
		// all taken from R fields. A new array is built on each call.
		int[] orderState = new int[3];
		switch (state) {
		case -1:// -1:物流系统取消
			orderState[0] = R.string.order_system_cancel;
			orderState[1] = R.string.order_cancel;
			orderState[2] = R.color.Grey;
			break;
		case -2:// -2:货主发起;
			orderState[0] = R.string.order_gooder_cancel;
			orderState[1] = R.string.order_cancel;
			orderState[2] = R.color.Grey;
			break;
		case -3:
			orderState[0] = R.string.order_exception_cancel;
			orderState[1] = R.string.order_cancel;
			orderState[2] = R.color.Grey;
			break;
		case 0:
			orderState[0] = R.string.order_draft;// 订单草稿状态
			orderState[1] = R.string.order_draft;// 订单草稿状态
			orderState[2] = R.color.Grey;
			break;
		case 1:
			orderState[0] = R.string.order_matching_status;
			orderState[1] = R.string.order_matching;
			orderState[2] = R.color.blue_0AA5F8;
			break;
		case 5:
			orderState[0] = R.string.order_wait_take_status;// 待提货
			orderState[1] = R.string.order_wait_take;// 待提货
			orderState[2] = R.color.orange_ff8a00;
			break;
		case 10:
			orderState[0] = R.string.order_takeing_status;// 提货中
			orderState[1] = R.string.order_takeing;// 提货中
			orderState[2] = R.color.PaleGreen;
			break;
		case 15:
			orderState[0] = R.string.order_onway_status;// 在途
			orderState[1] = R.string.order_onway;// 在途
			orderState[2] = R.color.PaleGreen;
			break;
		case 20:
			orderState[0] = R.string.order_array_status;// 已到达
			orderState[1] = R.string.order_array;// 已到达
			orderState[2] = R.color.PaleGreen;
			break;
		case 25:
			orderState[0] = R.string.order_back_up_status;// 回单审核
			orderState[1] = R.string.order_back_up;// 回单审核
			orderState[2] = R.color.blue_3a97ef;
			break;
		case 26:
			orderState[0] = R.string.order_back_refuse_status;// 回单被拒
			orderState[1] = R.string.order_back_refuse;// 回单被拒
			orderState[2] = R.color.red_ff5c5c;
			break;
		case 30:
			orderState[0] = R.string.order_back_confirm_status;// 回单确认
			orderState[1] = R.string.order_back_confirm;// 回单确认
			orderState[2] = R.color.blue_3a97ef;
			break;
		// State 22 reuses the short label of state 20 but has its own detailed text.
		case 22:
			orderState[0] = R.string.order_arri_complate;
			orderState[1] = R.string.order_array;// 已到达
			orderState[2] = R.color.PaleGreen;
			break;
		// Unlisted states such as 2 or 27 are shown as a cancelled order.
		default:
			orderState[0] = R.string.order_error_cancel;
			orderState[1] = R.string.order_cancel;
			orderState[2] = R.color.Grey;
			break;
		}

		return orderState;
	}

	/** 司机状态 */
	public static String getDriverStatus(int status) {
		String state = "";
		// Values outside 0 to 3, including negatives, give 状态未知.
		switch (status) {
		case 0:
			state = "已停用";
			break;
		case 1:// 新注册
			state = "新注册";
			break;
		case 2:// 认证失败
			state = "认证失败";
			break;
		case 3:// 已认证
			state = "已认证";
			break;
		default:
			state = "状态未知";
			break;
		}
		return state;
	}
}
