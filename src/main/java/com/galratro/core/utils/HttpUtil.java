package com.galratro.core.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One OkHttp client for every request of the SDK; replies arrive on OkHttp's threads.
 * When the system property {@code zk.server} is set (e.g. http://127.0.0.1:8090), every request
 * keeps its path and query and goes to that scheme, host and port instead.
 */
public class HttpUtil {
    public static final String SERVER_PROPERTY = "zk.server";
    private static HttpUtil sInstance;
    private final OkHttpClient client = new OkHttpClient();

    private HttpUtil() {
    }

    public static HttpUtil getInstance() {
        if (sInstance == null) {
            synchronized (HttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new HttpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Posts the params as a form; a null value is sent empty.
     */
    public void post(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        LogUtil.d("post " + url + " " + params);
        client.newCall(new Request.Builder().url(target(url)).post(body.build()).build()).enqueue(callback);
    }

    public void get(String url, Callback callback) {
        LogUtil.d("get " + url);
        client.newCall(new Request.Builder().url(target(url)).get().build()).enqueue(callback);
    }

    static HttpUrl target(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
