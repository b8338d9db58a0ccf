/*
 * Wraps the banner list; each MList holds one picture address, and nothing is checked.
 */
package com.lorrilio.app.bean;

import java.util.List;

/**
 * Banner pictures.
 */
public class ImgBean {

    /**
     * Null until set; an empty list holds no banners.
     */
    private List<MList> list;

    public List<MList> getList() {
        return list;
    }

    public void setList(List<MList> list) {
        this.list = list;
    }

    /**
     * One banner picture.
     */
    public static class MList {
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
