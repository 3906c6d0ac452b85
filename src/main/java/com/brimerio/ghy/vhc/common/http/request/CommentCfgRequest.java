package com.brimerio.ghy.vhc.common.http.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取评论配置：车主评货主(V2S)和货主评车主(S2V)的评分档次，只带方法名
 */
public class CommentCfgRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getCommentCfg";
    }

    /**
     * 评论配置：V2S 为车主评货主的各评分项(提货及时性、卸货及时性、运单信息准确)及其档次，S2V 为货主评车主的档次；开始即为空
     */
    public static class CommentCfgs {
        /**
         * LinkedHashMap keeps insertion order, so "first" in getV2S means the first item added.
         */
        private Map<String, List<CommentCfg>> V2S = new LinkedHashMap<String, List<CommentCfg>>();
        private List<CommentCfg> S2V = new ArrayList<CommentCfg>();

        /**
         * 车主评货主的评分档次：各评分项档次相同，取第一项的
         */
        public List<CommentCfg> getV2S() {
            // With V2S empty, each call returns a new empty list, so adding to it changes nothing
            // stored.
            return V2S.isEmpty() ? new ArrayList<CommentCfg>() : V2S.values().iterator().next();
        }

        public List<CommentCfg> getS2V() {
            return S2V;
        }
    }

    /**
     * 一个评分档次的名字
     */
    public static class CommentCfg {
        private String name;

        public String getName() {
            return name;
        }
    }
}
