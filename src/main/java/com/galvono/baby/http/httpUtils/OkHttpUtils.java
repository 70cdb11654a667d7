package com.galvono.baby.http.httpUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that every Retrofit service of the app shares (one connection pool and
 * dispatcher). Plain HTTP is allowed next to TLS: the backend host is a setting and may be a
 * server on loopback that speaks HTTP.
 */
public class OkHttpUtils {

    private static final long CONNECT_TIMEOUT_SECONDS = 15;
    private static final long READ_TIMEOUT_SECONDS = 30;
    private static final long WRITE_TIMEOUT_SECONDS = 30;

    private static volatile OkHttpClient client;

    private OkHttpUtils() {
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                                    ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                            .retryOnConnectionFailure(true)
                            .build();
                }
            }
        }
        return client;
    }
}
