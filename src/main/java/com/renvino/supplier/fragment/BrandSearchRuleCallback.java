package com.renvino.supplier.fragment;

/**
 * 品牌搜索委托.
 */
public interface BrandSearchRuleCallback {
    /**
     * 搜索规则改变了.
     *
     * @param keywords    搜索关键字.
     * @param goodsStatus 商品关联状态.
     */
    void onBrandRulesSubmitted(String keywords, String goodsStatus);
}
