package com.lorrilio.app.activity;

/**
 * 积分商品详情: the goods details screen, bought with points.
 */
public class IntegralGoodsDetailsActivity extends GoodsDetailsActivity {

    @Override
    protected String getOrderTag() {
        return "积分";
    }
}
