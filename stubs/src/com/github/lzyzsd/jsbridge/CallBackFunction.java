package com.github.lzyzsd.jsbridge;

/**
 * Replacement for JsBridge (lzyzsd, not served): receives the reply to a message.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
