/*
 * Collects the string constants used for event tracking in three nested interfaces: event ids,
 * parameter keys and display labels. Every EventId constant has an EventLabel constant of the same
 * name, so a label can be matched to its id by name. Interface fields are implicitly public,
 * static and final.
 */
package com.brimerio.ghy.vhc.module.statistics;

/**
 * 埋点数据统计
 */
public class EventStatistics {

    /**
     * 事件
     */
    public interface EventId{

        public static final String REGIST = "EVENT_REGIST_BASICINFO";// 基本信息注册

        public static final String REGIST_CERTINFO = "EVENT_REGIST_CERTINFO";// 车辆证件信息注册

        public static final String REGIST_VHCBASIC = "EVENT_REGIST_VHCBASIC";// 车辆基本信息注册

        public static final String EDIT_OILCARD = "EVENT_EDIT_OILCARD";// 油卡维护

        public static final String PREVIEW_VHCAGENT = "EVENT_PREVIEW_VHCAGENT";// 车网贷查看事件

        public static final String PREVIEW_ORDERDETAIL = "EVENT_PREVIEW_ORDERDETAIL";// 我的运单详情预览事件

        public static final String PREVIEW_MYORDER = "EVENT_PREVIEW_MYORDER";// 我的运单浏览事件

        public static final String FIND_CARGO = "EVENT_FIND_CARGO";//查看找货列表事件

        /**
         * The id text reads ADD_VHCLINE although the constant is named VHC_LINE, so search by the
         * value when tracing this event.
         */
        public static final String VHC_LINE = "EVENT_ADD_VHCLINE";//新增常跑线路

    }

    /**
     * 参数
     */
    public interface EventParam{

        /**
         * Parameter keys carry no EVENT_ prefix, unlike the ids above.
         */
        public static final String REGIST_MOBILE = "MOBILE";// 基本信息注册_手机号

        public static final String REGIST_PLATE = "PLATE";// 基本信息注册_车牌号

    }

    /**
     * 标签
     */
    public interface EventLabel{

        public static final String REGIST = "基本信息注册";// 基本信息注册事件

        public static final String REGIST_CERTINFO = "车辆证件信息维护";// 车辆证件信息维护事件

        public static final String REGIST_VHCBASIC = "车辆基本信息维护";// 车辆基本信息维护事件

        public static final String EDIT_OILCARD = "油卡维护";// 油卡维护事件

        public static final String PREVIEW_VHCAGENT = "车网贷查看";// 车网贷查看事件

        public static final String PREVIEW_ORDERDETAIL = "运单详情预览";// 我的运单详情预览事件

        public static final String PREVIEW_MYORDER = "查看我的运单";// 我的运单浏览事件

        public static final String FIND_CARGO = "查看找货列表";//查看找货事件

        public static final String VHC_LINE = "常跑线路";//常跑线路

    }

}
