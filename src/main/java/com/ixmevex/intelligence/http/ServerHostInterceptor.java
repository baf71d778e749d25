package com.ixmevex.intelligence.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务器地址设置: the system property "intelligence.server" (host:port, read at each request) sends the
 * platform server (www.server.example) and the upload host (up-z2.qiniup.com), http or https, to
 * http://host:port, and the WebSocket (ws.example:8181) to ws://host:(port + 1). Unset, as on a device, the
 * addresses in the code stay.
 */
public class ServerHostInterceptor implements Interceptor {

    public static final String PROPERTY = "intelligence.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String address = System.getProperty(PROPERTY);
        HttpUrl url = request.url();
        if (address != null && !address.isEmpty()
                && ("www.server.example".equals(url.host()) || "up-z2.qiniup.com".equals(url.host()))) {
            int colon = address.lastIndexOf(':');
            HttpUrl local = url.newBuilder()
                    .scheme("http")
                    .host(address.substring(0, colon))
                    .port(Integer.parseInt(address.substring(colon + 1)))
                    .build();
            request = request.newBuilder().url(local).build();
        }
        return chain.proceed(request);
    }

    /**
     * WebSocket地址
     */
    public static String wsUri(String uri) {
        String address = System.getProperty(PROPERTY);
        if (address == null || address.isEmpty()) {
            return uri;
        }
        int colon = address.lastIndexOf(':');
        return "ws://" + address.substring(0, colon) + ":" + (Integer.parseInt(address.substring(colon + 1)) + 1);
    }
}
