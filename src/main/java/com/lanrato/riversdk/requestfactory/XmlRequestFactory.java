package com.lanrato.riversdk.requestfactory;

import okhttp3.OkHttpClient;

/**
 * Hands out requests on HttpClient's shared OkHttp client.
 */
public class XmlRequestFactory<T> {

    private final OkHttpClient client;

    public XmlRequestFactory(OkHttpClient client) {
        this.client = client;
    }
}
