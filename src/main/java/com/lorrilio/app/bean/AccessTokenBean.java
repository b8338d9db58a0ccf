package com.lorrilio.app.bean;

/**
 * Reply of access_token: the envelope with the Alipay user id of an auth code beside data, not
 * inside it.
 */
public class AccessTokenBean extends BaseBean<Object> {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
