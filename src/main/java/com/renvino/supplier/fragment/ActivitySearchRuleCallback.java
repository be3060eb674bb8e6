package com.renvino.supplier.fragment;

/**
 * 活动搜索规则设置功能.
 */
public interface ActivitySearchRuleCallback {
    /**
     * 搜索规则改变了.
     *
     * @param keywords      搜索关键词.
     * @param overdueStatus 逾期状态.
     * @param promoteStatus 是否推广状态.
     * @param promoteStyle  推广规则状态.
     */
    void onSearchRulesSubmitted(String keywords, String overdueStatus, String promoteStatus, String promoteStyle);
}
