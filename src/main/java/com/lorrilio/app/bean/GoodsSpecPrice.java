/*
 * Describes one priced variant: an id, a key and a name, two price strings, a pay_integral string,
 * and stock and sales counts. Each field has a setter and a getter, and toString prints all eight.
 * The prices stay text, so comparing price with deal_price means parsing both.
 */
package com.lorrilio.app.bean;

public class GoodsSpecPrice {

    private int id;
    private String key;
    private String key_name;    //规格名称
    private String price;       //原价
    private String deal_price;  //现价
    private String pay_integral; //积分
    /**
     * stock and sales are ints with no lower bound enforced, so a setter stores a negative value
     * unchanged.
     */
    private int stock;          //剩余
    private int sales;          // 已售

    @Override
    public String toString() {
        // Quotes every String field, so a price of "12.50" prints as price='12.50' and a null one
        // as price='null'.
        return "GoodsSpecPrice{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", key_name='" + key_name + '\'' +
                ", price='" + price + '\'' +
                ", deal_price='" + deal_price + '\'' +
                ", pay_integral='" + pay_integral + '\'' +
                ", stock=" + stock +
                ", sales=" + sales +
                '}';
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setDeal_price(String deal_price) {
        this.deal_price = deal_price;
    }

    public String getDeal_price() {
        return deal_price;
    }

    public void setPay_integral(String pay_integral) {
        this.pay_integral = pay_integral;
    }

    public String getPay_integral() {
        return pay_integral;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStock() {
        return stock;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getSales() {
        return sales;
    }
}
