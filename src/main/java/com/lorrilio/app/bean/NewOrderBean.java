package com.lorrilio.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods and the address of an order being placed; built on the device, never parsed.
 */
public class NewOrderBean implements Serializable {

    private List<CartBean> list;
    private AddressBean address;

    public List<CartBean> getList() {
        return list;
    }

    public void setList(List<CartBean> list) {
        this.list = list;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "NewOrderBean{" +
                "list=" + list +
                ", address=" + address +
                '}';
    }
}
