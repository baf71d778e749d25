package com.github.lzyzsd.jsbridge;

/**
 * Replacement for JsBridge (lzyzsd, not served): native handler of a message sent by the page.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
