/*
 * Wraps each call. It logs the request line, then the headers and a text body as the level allows,
 * times chain.proceed, and logs the response line, headers and text body the same way. Each
 * message is one java.util.logging record at colorLevel, on the logger named by tag.
 */
package com.ixmevex.intelligence.http;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response through java.util.logging, as much as the print level asks
 * for, and passes both on unchanged. Only text bodies are printed.
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,       //不打印log
        BASIC,      //只打印 请求首行 和 响应首行
        HEADERS,    //打印请求和响应的所有 Header
        BODY        //所有数据全部打印
    }

    /**
     * volatile, so a level set from another thread applies to the next request; at NONE the call
     * passes straight through with nothing logged.
     */
    private volatile Level printLevel = Level.NONE;
    /**
     * The java.util.logging level of every record; a logger or handler set above it drops the
     * messages.
     */
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private final Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = printLevel == Level.HEADERS || printLevel == Level.BODY;
        boolean logBody = printLevel == Level.BODY;

        log("--> " + request.method() + ' ' + request.url());
        if (logHeaders) {
            logHeaders(request.headers());
        }
        RequestBody requestBody = request.body();
        if (logBody && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer for the log and decoded as UTF-8,
            // whatever charset the content type names. The network still writes it again from
            // requestBody.
            requestBody.writeTo(buffer);
            log(buffer.readString(UTF8));
        }

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // Covers the rest of the chain up to the response being returned, not the reading of its
        // body. Example: 250,000,000 ns gives 250 ms.
        long tookMs = (System.nanoTime() - startNs) / 1000000;

        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null && isText(responseBody.contentType())) {
            // peekBody reads a copy, so the caller still gets the whole body.
            log(response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            log("\t" + headers.name(i) + ": " + headers.value(i));
        }
    }

    /**
     * Example: "application/json; charset=utf-8" has the subtype json and passes, "image/png" does
     * not, and a body with no content type is never printed.
     */
    private static boolean isText(MediaType mediaType) {
        if (mediaType == null) return false;
        if ("text".equals(mediaType.type())) return true;
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("json") || subtype.contains("xml") || subtype.contains("html")
                || subtype.contains("x-www-form-urlencoded");
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }
}
