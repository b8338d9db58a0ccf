/*
 * Holds one goods category as an id, a title and an icon address; there is no logic, and unset
 * fields read 0 or null.
 */
package com.lorrilio.app.bean;

/**
 * A goods category.
 */
public class ClassifyBean {

    private int id;
    private String title;
    private String url; //icon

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
