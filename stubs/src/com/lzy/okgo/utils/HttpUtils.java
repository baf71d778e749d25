package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served): posts work to the main thread.
 */
public class HttpUtils {

    private static Handler mainHandler;

    public static void runOnUiThread(Runnable runnable) {
        synchronized (HttpUtils.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
