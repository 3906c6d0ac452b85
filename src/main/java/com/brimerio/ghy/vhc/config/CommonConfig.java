package com.brimerio.ghy.vhc.config;

import com.brimerio.ghy.vhc.entity.MsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存放App的配置项，会不定期更改。
 */
public class CommonConfig  {

	/**公用消息列表*/
	public static List<MsgInfo> list_msg =new ArrayList<MsgInfo>();
	/***详情ID**/
	public static HashMap<Long,String> MsgIDArray=new HashMap<Long,String>();
	/**窗口宽**/
	public static int WIN_WIDTH=0;
	/**窗口高**/
	public static int WIN_HEIGHT=0;
	
}
