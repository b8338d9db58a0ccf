/*
 * Holds one spec group of a goods: an id, a title and its choices as SpecItem objects, whose tag
 * marks the one selected on screen.
 */
package com.lorrilio.app.bean;

import java.util.List;

/**
 * A spec group of a goods, e.g. colour.
 */
public class GoodsSpec {

    private int id;
    private String title;
    /**
     * Null until set; check before iterating.
     */
    private List<SpecItem> item;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SpecItem> getItem() {
        return item;
    }

    public void setItem(List<SpecItem> item) {
        this.item = item;
    }
}
