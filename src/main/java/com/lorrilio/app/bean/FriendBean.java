/*
 * Holds one invited user: mobile number, registration time, and a name and picture address; all
 * four are text and none is checked.
 */
package com.lorrilio.app.bean;

/**
 * An invited user.
 */
public class FriendBean {

    private String mobile;
    private String ctime; //registration time
    /**
     * Decode before display, since shown as stored it reads as Base64 characters; check for null
     * before decoding.
     */
    private String wechat_name; //Base64 text
    private String wechat_img;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getWechat_name() {
        return wechat_name;
    }

    public void setWechat_name(String wechat_name) {
        this.wechat_name = wechat_name;
    }

    public String getWechat_img() {
        return wechat_img;
    }

    public void setWechat_img(String wechat_img) {
        this.wechat_img = wechat_img;
    }
}
