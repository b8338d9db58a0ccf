package com.lorrilio.app.bean;

import java.util.List;

/**
 * One order with its address and goods (orderDetail): an order of the list with more details.
 */
public class OrderDetailsBean extends OrderListBean {

    private String username;
    private String tel;
    private String address; //province, city, county and address in one text
    private String info;
    private String create_time;
    private List<GoodList> goods_list;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<GoodList> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodList> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * One goods of the order; the same fields as a goods of the order list.
     */
    public static class GoodList extends OrderListBean.Detail {
    }
}
