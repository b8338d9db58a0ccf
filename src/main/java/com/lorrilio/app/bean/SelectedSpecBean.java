/*
 * Pairs an int id with one GoodsSpecPrice. The only constructor needs both values, and the setters
 * can replace either one later.
 */
package com.lorrilio.app.bean;

public class SelectedSpecBean {

    private int id;
    private GoodsSpecPrice data;

    public SelectedSpecBean(int id, GoodsSpecPrice data) {
        this.id = id;
        this.data = data;
    }

    @Override
    public String toString() {
        // data prints through GoodsSpecPrice.toString, or as null when it is absent.
        return "SelectedSpecBean{" +
                "id=" + id +
                ", data=" + data +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public GoodsSpecPrice getData() {
        return data;
    }

    public void setData(GoodsSpecPrice data) {
        this.data = data;
    }
}
