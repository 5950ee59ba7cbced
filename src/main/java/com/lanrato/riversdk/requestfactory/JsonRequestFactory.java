package com.lanrato.riversdk.requestfactory;

import okhttp3.OkHttpClient;

/**
 * Hands out requests on HttpClient's shared OkHttp client.
 */
public class JsonRequestFactory<T> {

    private final OkHttpClient client;

    public JsonRequestFactory(OkHttpClient client) {
        this.client = client;
    }
}
