/*
 * Holds what the server returns for a group-buy QR code; every field is a String, so times and the
 * amount keep the server's formatting and nothing is parsed here.
 */
package com.lorrilio.app.bean;

/**
 * A group-buy order found by its QR code.
 */
public class CheckOrderBean {

    private String title;
    private String order_sn;
    private String create_time;
    /**
     * Text, not a number; Double.parseDouble on it throws on null or non-numeric input.
     */
    private String pay_amount;
    /**
     * A String, unlike the int code of BaseBean; the two are unrelated.
     */
    private String code; //group-buy code, sent back to confirm the order
    private String utime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }
}
