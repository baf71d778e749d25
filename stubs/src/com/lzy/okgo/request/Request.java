package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served): a request being built, then run over the
 * OkHttpClient given to OkGo (so its interceptors run). The cache is OkGo's in-memory copy of the
 * converted body per cache key (default: the full URL with the text parameters).
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    /** Longest age in ms a cached copy may have to be used; -1: no limit. */
    protected long cacheTime = -1;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    /** The URL with the text parameters as its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            for (String value : e.getValue()) builder.addQueryParameter(e.getKey(), value);
        }
        return builder.build();
    }

    protected abstract okhttp3.Request buildRequest();

    public void execute(final AbsCallback<T> callback) {
        final String key = cacheKey != null ? cacheKey : urlWithParams().toString();
        // Registered before anything is delivered: a call cancelled through cancelTag delivers
        // nothing afterwards, also what is already queued for the main thread.
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(buildRequest());
        OkGo.getInstance().addCall(tag, call);
        if (cacheMode != CacheMode.NO_CACHE) {
            // The cache read here is OkGo's in-memory map, which is lost with the process, while
            // OkGo 3 keeps cached bodies in a database.
            final Object cached = OkGo.getInstance().readCache(key, cacheTime);
            if (cached != null) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) OkGo.getInstance().removeCall(tag, call);
                        if (call.isCanceled()) return;
                        callback.onCacheSuccess(Response.success(true, (T) cached, null));
                        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) callback.onFinish();
                    }
                });
                if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) return;
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // A network failure is delivered at once with no retry, while OkGo 3 retries a
                // failed call, by default up to three times.
                deliver(call, callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                if (call.isCanceled()) {
                    raw.close();
                    OkGo.getInstance().removeCall(tag, call);
                    return;
                }
                if (!raw.isSuccessful()) {
                    raw.close();
                    deliver(call, callback, Response.<T>error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    raw.close();
                    deliver(call, callback, Response.<T>error(t, raw));
                    return;
                }
                if (cacheMode != CacheMode.NO_CACHE && body != null) OkGo.getInstance().writeCache(key, body);
                deliver(call, callback, Response.success(false, body, raw));
            }
        });
    }

    private void deliver(final Call call, final AbsCallback<T> callback, final Response<T> response) {
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OkGo.getInstance().removeCall(tag, call);
                if (call.isCanceled()) return;
                if (response.isSuccessful()) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
