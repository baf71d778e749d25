package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served): entry point. Requests run over the
 * OkHttpClient set with setOkHttpClient; calls are kept per tag for cancelTag; converted bodies
 * are cached in memory per cache key.
 */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient;
    private final Map<Object, List<Call>> callsByTag = new HashMap<>();
    private final Map<String, Object[]> cache = new HashMap<>();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        // another application (a new process, or a new test's) starts with an empty cache, and what the last one
        // asked for and was not handed yet is dropped with it
        if (app != context) {
            clearCache();
            List<Object> tags;
            synchronized (callsByTag) {
                tags = new ArrayList<>(callsByTag.keySet());
            }
            for (Object tag : tags) cancelTag(tag);
        }
        this.context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) okHttpClient = new OkHttpClient();
        return okHttpClient;
    }

    /** Cancels the calls started with this tag that have not finished yet. */
    public void cancelTag(Object tag) {
        List<Call> calls;
        synchronized (callsByTag) {
            calls = callsByTag.remove(tag);
        }
        if (calls == null) return;
        for (Call call : calls) call.cancel();
    }

    public void addCall(Object tag, Call call) {
        if (tag == null) return;
        synchronized (callsByTag) {
            List<Call> calls = callsByTag.get(tag);
            if (calls == null) {
                calls = new ArrayList<>();
                callsByTag.put(tag, calls);
            }
            calls.add(call);
        }
    }

    public void removeCall(Object tag, Call call) {
        if (tag == null) return;
        synchronized (callsByTag) {
            List<Call> calls = callsByTag.get(tag);
            if (calls != null && calls.remove(call) && calls.isEmpty()) callsByTag.remove(tag);
        }
    }

    /** The body cached under key, or null when there is none or it is older than maxAgeMs (-1: any age). */
    public Object readCache(String key, long maxAgeMs) {
        synchronized (cache) {
            Object[] entry = cache.get(key);
            if (entry == null) return null;
            if (maxAgeMs >= 0 && System.currentTimeMillis() - (Long) entry[1] > maxAgeMs) return null;
            return entry[0];
        }
    }

    public void writeCache(String key, Object body) {
        synchronized (cache) {
            cache.put(key, new Object[]{body, System.currentTimeMillis()});
        }
    }

    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
