package com.brimerio.ghy.vhc.common.http.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取评论配置：车主评货主(V2S)和货主评车主(S2V)的评分档次，只带方法名
 */
public class CommentCfgRequest extends Request {

    @Override
    public String getMethodIdentifier() {
        return "reputeService.getCommentCfg";
    }

    /**
     * 评论配置，两个列表开始即为空列表
     */
    public static class CommentCfgs {
        private List<CommentCfg> V2S = new ArrayList<CommentCfg>();
        private List<CommentCfg> S2V = new ArrayList<CommentCfg>();

        public List<CommentCfg> getV2S() {
            return V2S;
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
