/*
 * Holds one goods row of a list: id, titles, prices, picture and the way it is paid. Prices are
 * Strings, so they keep the server's formatting and must be parsed before any arithmetic.
 */
package com.lorrilio.app.bean;

/**
 * A goods row of the goods lists.
 */
public class GoodsBean {

    private int id;
    private String title;
    private String subtitle;
    private String price;
    private String markey_price;
    private String pic;
    /**
     * An int; an unset value reads 0, which is not 2, so such a row counts as not paid with
     * points.
     */
    private int payment_type; //2 = paid with points
    /**
     * Text like the prices, and null when unset.
     */
    private String pay_integral; //积分

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarkey_price() {
        return markey_price;
    }

    public void setMarkey_price(String markey_price) {
        this.markey_price = markey_price;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public String getPay_integral() {
        return pay_integral;
    }

    public void setPay_integral(String pay_integral) {
        this.pay_integral = pay_integral;
    }
}
