/*
 * Holds one city as a numeric id and a display name, without checks; an unset id reads 0.
 */
package com.lorrilio.app.bean;

public class CityBean {

    private int city_id;
    private String city_name;

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }
}
