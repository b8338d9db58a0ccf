package com.lorrilio.app.bean;

/**
 * Reply envelope of the shop server: code, msg and the data of type T.
 */
public class BaseBean<T> {

    private int code; //1011 = success
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
