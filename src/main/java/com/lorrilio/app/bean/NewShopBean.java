/*
 * Holds one shop of the shop lists: id, name, address, labels, discount, distance and picture,
 * with no logic; unset fields read 0 or null.
 */
package com.lorrilio.app.bean;

import java.util.List;

/**
 * A shop row of the shop lists, also the shop of shopDetail.
 */
public class NewShopBean {

    private int id;
    private String shop_name;
    private String address;
    /**
     * May be null or empty; read index 0 only after a size check.
     */
    private List<String> label; //only the first one is shown
    /**
     * A tenths-of-price figure held as text, unlike the double percent of ShopByCodeBean: "8.5"
     * here matches 85 there.
     */
    private String discount; //e.g. "8.5" (折)
    private String distance;
    private String img;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
