package com.lorrilio.app.bean;

/**
 * A picture of the goods detail slider.
 */
public class GoodsSlide {

    private String pic_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
