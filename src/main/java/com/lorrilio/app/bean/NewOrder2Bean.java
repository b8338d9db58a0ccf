/*
 * Holds an order that is created but not yet paid. It is Serializable, so a whole instance can be
 * put into an Intent extra or Bundle and passed between screens.
 */
package com.lorrilio.app.bean;

import java.io.Serializable;

/**
 * An order waiting for payment.
 */
public class NewOrder2Bean implements Serializable {

    private int order_id;
    /**
     * The order number as text, beside the numeric order_id; both are kept.
     */
    private String order_sn;
    /**
     * Text, so parse it before arithmetic.
     */
    private String price;
    private String pay_integral; //积分
    private int payment_type; //1 cash, 2 points

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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
