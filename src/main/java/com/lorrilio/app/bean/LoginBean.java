/*
 * Holds the mobile number and token of a login reply, both as text; neither is checked, so either
 * may be null.
 */
package com.lorrilio.app.bean;

public class LoginBean {

    private String mobile;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
