package com.ixmevex.intelligence.http;

/**
 * The server's JSON envelope {status, code, msg, data}. code 1 means the token is no longer
 * valid, and JsonCall logs in again. On success msg may carry an id (addBroad, addLive).
 */
public class HttpComResult<T> {

    private boolean status;
    private int code;
    private String msg;
    private T data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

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
}
