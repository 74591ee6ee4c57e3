// Stand-in for the OkGo HTTP library, written from the app's calls: a request's settings and its execution.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {

    private static final MediaType CACHED_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Headers.Builder headers = new Headers.Builder();
    protected Object tag;
    protected CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    protected long cacheTime = OkGo.getInstance().getCacheTime();
    protected String cacheKey;

    protected Request(String url) {
        this.url = url;
    }

    /** Builds the HTTP request for url with these parameters (the common ones already merged in). */
    protected abstract okhttp3.Request.Builder generateRequest(HttpParams allParams);

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(String key, int value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, long value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, float value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, double value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R params(String key, boolean value) {
        params.put(key, String.valueOf(value));
        return self();
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    /** Milliseconds a cached body stays valid; -1 = never expires. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return self();
    }

    /**
     * onStart on the main looper, then on a worker: the cached body (FIRST_CACHE_THEN_REQUEST) -> onCacheSuccess,
     * the network call -> onSuccess or onError, then onFinish; every callback on the main looper.
     */
    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable start = new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                final OkHttpClient client = OkGo.getInstance().getOkHttpClient();
                client.dispatcher().executorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        load(client, callback, main);
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            main.post(start);
        }
    }

    private void load(OkHttpClient client, final Callback<T> callback, Handler main) {
        Response<T> result;
        try {
            HttpParams all = OkGo.getInstance().getCommonParams();
            all.values.putAll(params.values);
            okhttp3.Request.Builder builder = generateRequest(all).headers(headers.build());
            if (tag != null) {
                builder.tag(tag);
            }
            okhttp3.Request request = builder.build();
            String key = cacheKey != null ? cacheKey : defaultCacheKey();
            if (cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
                deliverCache(key, request, callback, main);
            }

            okhttp3.Response raw = call(client, request);
            ResponseBody rawBody = raw.body();
            MediaType type = rawBody == null ? null : rawBody.contentType();
            byte[] bytes = rawBody == null ? new byte[0] : rawBody.bytes();
            raw = raw.newBuilder().body(ResponseBody.create(type, bytes)).build();
            if (!raw.isSuccessful()) {
                throw new IOException("HTTP " + raw.code() + " " + raw.message() + " for " + url);
            }
            T body = callback.convertResponse(raw);
            if (cacheMode != CacheMode.NO_CACHE) {
                Charset charset = type == null ? null : type.charset();
                try {
                    OkGo.getInstance().writeCache(key, new String(bytes, charset == null ? Charset.forName("UTF-8") : charset));
                } catch (RuntimeException ignored) {
                    // a body that can't be stored is still delivered
                }
            }
            result = new Response<>(body, null);
        } catch (Throwable t) {
            result = new Response<>(null, t);
        }
        final Response<T> done = result;
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (done.getException() == null) {
                        callback.onSuccess(done);
                    } else {
                        callback.onError(done);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    /** Converts the cached body on this worker and hands it to onCacheSuccess; one that can't be read or converted is skipped. */
    private void deliverCache(String key, okhttp3.Request request, final Callback<T> callback, Handler main) {
        try {
            String cached = OkGo.getInstance().readCache(key, cacheTime);
            if (cached == null) {
                return;
            }
            // The cached response is rebuilt here with status 200, a fixed JSON content type and
            // none of the network response's headers; OkGo itself keeps the response headers in
            // its cache entry.
            okhttp3.Response fromCache = new okhttp3.Response.Builder()
                    .request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(CACHED_TYPE, cached)).build();
            final Response<T> result = new Response<>(callback.convertResponse(fromCache), null);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(result);
                }
            });
        } catch (Throwable ignored) {
            // the network result follows
        }
    }

    /** Runs the call, trying again up to the retry count while it fails with an IOException. */
    private okhttp3.Response call(OkHttpClient client, okhttp3.Request request) throws IOException {
        int retriesLeft = OkGo.getInstance().getRetryCount();
        while (true) {
            try {
                return client.newCall(request).execute();
            } catch (IOException e) {
                if (retriesLeft-- <= 0) {
                    throw e;
                }
            }
        }
    }

    private String defaultCacheKey() {
        StringBuilder key = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.values.entrySet()) {
            key.append(separator).append(e.getKey()).append('=').append(e.getValue());
            separator = '&';
        }
        return key.toString();
    }
}
