package com.github.lzyzsd.jsbridge;

/**
 * Replacement for JsBridge (lzyzsd, not served): handles page messages that name no registered
 * handler by replying with an empty string.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
