package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served). convertResponse runs on the worker thread
 * that received the response; every other method runs on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns the raw response into the body handed to onSuccess (and kept in the cache). */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
        Throwable exception = response == null ? null : response.getException();
        if (exception != null) exception.printStackTrace();
    }

    public void onFinish() {
    }
}
