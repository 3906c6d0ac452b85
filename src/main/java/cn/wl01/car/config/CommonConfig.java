/*
 * Process-wide mutable static state: a list of messages, a map from long message IDs to strings,
 * and window width and height that stay 0 until assigned.
 */
package cn.wl01.car.config;

import cn.wl01.car.entity.MsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonConfig {

	/**
	 * 作为消息存放的ArrayList
	 */
	public static List<MsgInfo> list_msg = new ArrayList<MsgInfo>();
	
	/**
	 * 消息Id存储
	 */
	public static HashMap<Long, String> MsgIDArray = new HashMap<Long,String>();
	
	public static int WIN_WIDTH = 0;
	public static int WIN_HEIGHT = 0;
	
}
