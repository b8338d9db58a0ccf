package com.lorrilio.app.bean;

/**
 * One choice of a spec group. The ids of the chosen items, joined by "_", make the key of a
 * GoodsSpecPrice.
 */
public class SpecItem {

    private int id;
    private String title;
    private boolean tag; //selected on screen; local only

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

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }
}
