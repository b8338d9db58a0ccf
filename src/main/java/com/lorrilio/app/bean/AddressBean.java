/*
 * Plain holder of one delivery address, with a getter and setter per field and no checks: unset
 * strings read null and unset ints read 0. It is Serializable because NewOrderBean, itself
 * Serializable, keeps an AddressBean as a field, so writing an order writes its address too.
 */
package com.lorrilio.app.bean;

import java.io.Serializable;

/**
 * A delivery address.
 */
public class AddressBean implements Serializable {

    private int id;
    private String username;
    /**
     * Kept as text, so leading zeros and a leading plus sign survive.
     */
    private String tel;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * An int, not a boolean; compare it with 1.
     */
    private int is_default; //1 = default address

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
