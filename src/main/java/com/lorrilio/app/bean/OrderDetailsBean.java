package com.lorrilio.app.bean;

import java.util.List;

/**
 * One order with its address and goods (orderDetail).
 */
public class OrderDetailsBean {

    private int order_id;
    private String order_sn;
    private int order_type; //1 cash, 2 points
    private int order_state; //1 待付款, 2 已取消, 3 待发货, 4 待收货, 6 已完成
    private String price;
    private String pay_price;
    private String jf_price;
    private String username;
    private String tel;
    private String address; //province, city, county and address in one text
    private String info;
    private String create_time;
    private List<GoodList> goods_list;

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

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getJf_price() {
        return jf_price;
    }

    public void setJf_price(String jf_price) {
        this.jf_price = jf_price;
    }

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
     * A goods line of the order.
     */
    public static class GoodList {
        private int goods_id;
        private String title;
        private String spec_item;
        private int amount;
        private String price;
        private String jf_price;
        private String pic;

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSpec_item() {
            return spec_item;
        }

        public void setSpec_item(String spec_item) {
            this.spec_item = spec_item;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getJf_price() {
            return jf_price;
        }

        public void setJf_price(String jf_price) {
            this.jf_price = jf_price;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
