package com.lorrilio.app.bean;

/**
 * Reply of scan_pay, not wrapped in BaseBean.
 */
public class ZFBPayBean<T> {

    private int code;
    private String msg;
    private T data; //the Alipay order string
    private String order_no;
    private String goods_revalue; //amount to pay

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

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
