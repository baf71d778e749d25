package com.lzy.okgo.model;

/**
 * Replacement for OkGo 3 (com.lzy.okgo, not served): what a callback gets, the converted body or
 * the failure, with the raw OkHttp response when there was one.
 */
public class Response<T> {

    private T body;
    private Throwable exception;
    private boolean isFromCache;
    private okhttp3.Response rawResponse;

    public Response() {
    }

    public static <T> Response<T> success(boolean isFromCache, T body, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.isFromCache = isFromCache;
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(Throwable exception, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.exception = exception;
        response.rawResponse = rawResponse;
        return response;
    }

    public T body() {
        return body;
    }


    /** The HTTP status message, or the failure's message when there was no response. */
    public String message() {
        if (rawResponse != null) return rawResponse.message();
        return exception == null ? null : exception.getMessage();
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

}
