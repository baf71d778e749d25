package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for JsBridge (lzyzsd, not served), with its own small protocol:
 * native to page: loadUrl("javascript:window.bridgeReceive(" + json + ")"), json being
 * {"handlerName", "data", "callbackId"} (handlerName "" with a callbackId is the reply to a page
 * message); page to native: window.NativeBridge.send(handlerName, data, callbackId), where a
 * handlerName "" with a callbackId is the reply to a native callHandler. Handlers and callbacks
 * run on the main thread.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long nextCallbackId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), "NativeBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of this name; its reply, if any, goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        String callbackId = null;
        if (responseCallback != null) {
            callbackId = "native_cb_" + (++nextCallbackId);
            callbacks.put(callbackId, responseCallback);
        }
        dispatch(handlerName, data, callbackId);
    }


    private void dispatch(String handlerName, String data, String callbackId) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName == null ? "" : handlerName);
            message.put("data", data == null ? "" : data);
            if (callbackId != null) {
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        loadUrl("javascript:window.bridgeReceive(" + message + ")");
    }

    /** What the page calls through window.NativeBridge. */
    private class NativeBridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(handlerName, data, callbackId);
                }
            });
        }
    }

    private void receive(String handlerName, String data, final String callbackId) {
        final boolean hasCallbackId = callbackId != null && !callbackId.isEmpty();
        if ((handlerName == null || handlerName.isEmpty()) && hasCallbackId && callbacks.containsKey(callbackId)) {
            callbacks.remove(callbackId).onCallBack(data);
            return;
        }
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        // Without a callbackId the page awaits no reply, and whatever the handler replies is dropped.
        CallBackFunction reply = new CallBackFunction() {
            @Override
            public void onCallBack(String replyData) {
                if (hasCallbackId) {
                    dispatch("", replyData, callbackId);
                }
            }
        };
        if (handler != null) {
            handler.handler(data, reply);
        }
    }
}

