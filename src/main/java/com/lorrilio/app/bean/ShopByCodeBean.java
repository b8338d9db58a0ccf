/*
 * Holds the shop found for a scanned pay code: its id, name and discount.
 */
package com.lorrilio.app.bean;

/**
 * The shop of a scanned pay code.
 */
public class ShopByCodeBean {

    private int id;
    private String shop_name;
    /**
     * For a bill of 200, 85 gives 200 * 85 / 100 = 170 to pay; as a double it can also hold 85.5.
     */
    private double discount; //percent, 85 = pay 85%

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
