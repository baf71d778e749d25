/*
 * Copies status, code and msg into a new HttpComResult<Void>; data stays null, so answers without
 * data share the common envelope type.
 */
package com.ixmevex.intelligence.http;

/**
 * Gson target for answers without data (HttpComResult<Void>).
 */
public class SimpleNewResponse {

    private boolean status;
    private int code;
    private String msg;

    public HttpComResult<Void> toLzyResponse() {
        HttpComResult<Void> result = new HttpComResult<>();
        result.setStatus(status);
        result.setCode(code);
        result.setMsg(msg);
        return result;
    }
}
