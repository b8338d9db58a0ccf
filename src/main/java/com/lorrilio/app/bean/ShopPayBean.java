/*
 * Holds a scan-to-pay order; Serializable, so it can be passed whole in an Intent extra or Bundle.
 */
package com.lorrilio.app.bean;

import java.io.Serializable;

/**
 * A scan-to-pay order.
 */
public class ShopPayBean implements Serializable {

    private String order_no;
    /**
     * A String, so compare with "1" or "3" through equals, not with an int or ==.
     */
    private String pay_type; //"1" Alipay, "3" gold beans
    private String order_amount;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }
}
