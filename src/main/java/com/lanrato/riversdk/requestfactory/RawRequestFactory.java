package com.lanrato.riversdk.requestfactory;

import okhttp3.OkHttpClient;

/**
 * Hands out requests on HttpClient's shared OkHttp client.
 */
public class RawRequestFactory<T> {

    private final OkHttpClient client;

    public RawRequestFactory(OkHttpClient client) {
        this.client = client;
    }
}
