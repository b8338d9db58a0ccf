/*
 * Carries order_id, order_sn and pay_integral as Strings and payment_type as an int, with getters,
 * setters and a toString that quotes each String field. Unlike in GoodsPayBean, order_id is text,
 * so an id of 42 arrives as "42".
 */
package com.lorrilio.app.bean;

public class PayOkBean {

    private String order_id;
    private String order_sn;
    private String pay_integral;
    private int payment_type;

    @Override
    public String toString() {
        // payment_type is the only unquoted field, so it shows as payment_type=0 when it was never
        // set.
        return "PayOkBean{" +
                "order_id='" + order_id + '\'' +
                ", order_sn='" + order_sn + '\'' +
                ", pay_integral='" + pay_integral + '\'' +
                ", payment_type=" + payment_type +
                '}';
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPay_integral() {
        return pay_integral;
    }

    public void setPay_integral(String pay_integral) {
        this.pay_integral = pay_integral;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }
}
