/*
 * Wraps a response body so that reading it reports percent done to a listener looked up by the
 * request's URL string. Listeners live in a static concurrent map, so registration on one thread
 * and lookup on OkHttp's thread can overlap. A listener stays registered until removeListener is
 * called with the same string. Progress is reported from whichever thread reads the body, not when
 * the response arrives.
 */
package com.ixmevex.intelligence.helper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor that reports how much of a response body has been read, to the listener
 * registered for the request's URL. It only sees downloads made by a client it was added to.
 */
public class ProgressInterceptor implements Interceptor {

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        // The key must equal the request URL's toString exactly; a request with no listener, or a
        // response with no body, is returned untouched.
        ProgressListener listener = LISTENERS.get(url);
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and then reused, so every caller of source() reads through the same
            // counting wrapper and totalRead is never reset.
            if (source == null) {
                source = Okio.buffer(new ProgressSource(body.source()));
            }
            return source;
        }

        private class ProgressSource extends ForwardingSource {

            private long totalRead;
            private int lastProgress = -1;

            ProgressSource(Source delegate) {
                super(delegate);
            }

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                long length = contentLength();
                if (read != -1) {
                    totalRead += read;
                }
                // contentLength is -1 when the size is unknown, and then nothing is reported.
                // Example: a length of 2000 with 500 bytes read gives 100 * 500 / 2000 = 25.
                // Starting lastProgress at -1 lets 0 be reported. The final read returns -1, adds
                // nothing and so repeats no value.
                if (length > 0) {
                    int progress = (int) (100 * totalRead / length);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress);
                    }
                }
                return read;
            }
        }
    }
}
