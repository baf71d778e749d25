package com.lzy.okgo.request;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served): a GET with the parameters in the query.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        return new okhttp3.Request.Builder().url(urlWithParams()).get().tag(tag).build();
    }
}
