package com.lorrilio.app.bean;

/**
 * Reply of access_token: the Alipay user id of an auth code, not wrapped in BaseBean.
 */
public class AccessTokenBean {

    private int code;
    private String msg;
    private String user_id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
