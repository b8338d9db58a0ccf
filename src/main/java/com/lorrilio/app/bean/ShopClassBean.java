/*
 * Holds one shop category as an id, a name and a cover picture address, without logic; unset
 * fields read 0 or null.
 */
package com.lorrilio.app.bean;

/**
 * A shop category.
 */
public class ShopClassBean {

    private int id;
    private String class_name;
    private String cover;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
