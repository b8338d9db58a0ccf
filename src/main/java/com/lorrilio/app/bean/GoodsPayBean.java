/*
 * Holds a status code and message together with order fields, each exposed by a getter and a
 * setter, and toString prints them all. order_id is an int here, while PayOkBean keeps order_id as
 * a String, so carrying one into the other needs a conversion such as String.valueOf.
 */
package com.lorrilio.app.bean;

public class GoodsPayBean {
    private int code;
    private String msg;
    private int order_id;
    private String order_sn;
    private String goods_revalue;
    private String data;

    @Override
    public String toString() {
        // Prints order_sn without quotes, unlike the other String fields, so a null order_sn shows
        // as order_sn=null while a null msg shows as msg='null'.
        return "GoodsPayBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", order_id=" + order_id +
                ", order_sn=" + order_sn +
                ", goods_revalue='" + goods_revalue + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getGoods_revalue() {
        return goods_revalue;
    }

    public void setGoods_revalue(String goods_revalue) {
        this.goods_revalue = goods_revalue;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
