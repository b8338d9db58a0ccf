package com.lorrilio.app.bean;

/**
 * Reply of scan_pay: the envelope with the order number and amount beside data (the Alipay order
 * string), not inside it.
 */
public class ZFBPayBean<T> extends BaseBean<T> {
    private String order_no;
    private String goods_revalue; //amount to pay

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getGoods_revalue() {
        return goods_revalue;
    }

    public void setGoods_revalue(String goods_revalue) {
        this.goods_revalue = goods_revalue;
    }
}
