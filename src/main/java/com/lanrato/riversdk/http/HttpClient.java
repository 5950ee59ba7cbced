package com.lanrato.riversdk.http;

import com.lanrato.riversdk.net.progress.DownloadCallback;
import com.lanrato.riversdk.net.okhttp.plus.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.netparams.NetworkParams;
import com.lanrato.riversdk.progress.CallFactory;
import com.lanrato.riversdk.requestfactory.JsonRequestFactory;
import com.lanrato.riversdk.requestfactory.RawRequestFactory;
import com.lanrato.riversdk.requestfactory.XmlRequestFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Http请求管理器
 *
 */

public class HttpClient {

    private NetworkParams params;
    private OkHttpClient client;

    /**
     * Only reachable through Builder; the OkHttp client is built here, so settings changed on the
     * Builder after build() do not reach it.
     */
    private HttpClient(NetworkParams params) {
        this.params = params;
        buildClient();

    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 长连接
        ConnectionPool connectionPool = new ConnectionPool(5, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        // Keeps up to 5 idle connections, each for KEEP_ALIVE_SECONDS (60 s), before they are
        // evicted.
        builder.connectionPool(connectionPool);
        // Timeouts are in seconds; in OkHttp a value of 0 means no timeout.
        builder.connectTimeout(params.getConnectTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(params.getReadTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(params.getWriteTimeout(), TimeUnit.SECONDS);
        // When null, OkHttp keeps its default system DNS lookup.
        if (params.getDns() != null) {
            builder.dns(params.getDns());
        }
        if (params.getEventListenerFactory() != null) {
            builder.eventListenerFactory(params.getEventListenerFactory());
        }

        // Application interceptors run once per call; network interceptors run for each network
        // request, including redirects and retries.
        List<Interceptor> okHttpInterceptors = params.getInterceptors();
        if (okHttpInterceptors != null && !okHttpInterceptors.isEmpty()) {
            builder.interceptors().addAll(okHttpInterceptors);
        }
        List<Interceptor> okHttpNetInterceptor = params.getNetInterceptors();
        if (okHttpNetInterceptor != null && !okHttpNetInterceptor.isEmpty()) {
            builder.networkInterceptors().addAll(okHttpNetInterceptor);
        }
        // add the logging as last interceptor
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Added after the caller's network interceptors, so it logs the request as they left it.
        builder.addNetworkInterceptor(logging);
        client = builder.build();
        return client;
    }

    public JsonRequestFactory getJsonFactory() {
        // Every factory returned shares this one client, and with it the connection pool and
        // dispatcher.
        return new JsonRequestFactory<>(client);
    }

    public OkHttpClient getClient() {
        return client;
    }

    public XmlRequestFactory getXmlFactory() {
        return new XmlRequestFactory<>(client);
    }

    public RawRequestFactory getRawFactory() {
        return new RawRequestFactory<>(client);
    }

    /**
     * Runs asynchronously; the callback is invoked on an OkHttp worker thread, not the main
     * thread. The returned Call can be used to cancel.
     */
    public Call download(String url, DownloadCallback downloadCallback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient dwClient = CallFactory.createClient(client, downloadCallback);
        Call call = dwClient.newCall(request);
        call.enqueue(downloadCallback);
        return call;
    }

    /**
     * tag must be non-null. Cancels both queued and running calls on this client's dispatcher
     * whose request tag equals it.
     */
    public void cancelByTag(Object tag) {
        Dispatcher dispatcher = client.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }


    private static final long KEEP_ALIVE_SECONDS = 60;

    public static final class Builder {

        private final NetworkParams params;

        public Builder() {
            params = new NetworkParams();
        }

        public Builder addOkHttpInterceptor(Interceptor okHttpInterceptor) {
            this.params.addInterceptor(okHttpInterceptor);
            return this;
        }

        /**
         * Copies the varargs into a new list, so later changes to the caller's array do not reach
         * the params.
         */
        public Builder addOkHttpInterceptors(Interceptor... okHttpInterceptors) {
            this.params.addInterceptors(new ArrayList<>(Arrays.asList(okHttpInterceptors)));
            return this;
        }

        public Builder addOkHttpNetInterceptor(Interceptor okHttpNetInterceptor) {
            this.params.addNetInterceptor(okHttpNetInterceptor);
            return this;
        }

        public Builder addOkHttpNetInterceptors(Interceptor... okHttpNetInterceptor) {
            this.params.addNetInterceptors(new ArrayList<>(Arrays.asList(okHttpNetInterceptor)));
            return this;
        }

        public HttpClient build() {

            return new HttpClient(params);
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.params.setEventListenerFactory(eventListenerFactory);
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.params.setConnectTimeout(connectTimeout);
            return this;
        }

        public Builder setCookie(boolean cookie) {

            this.params.setCookie(cookie);
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.params.setDebug(isDebug);
            return this;
        }

        public Builder setDns(Dns dns) {
            this.params.setDns(dns);
            return this;
        }

        public Builder setOkHttpInterceptor(Interceptor... interceptors) {
            this.params.setInterceptors(new ArrayList<>(Arrays.asList(interceptors)));
            return this;
        }

        public Builder setOkHttpNetInterceptor(Interceptor... interceptors) {
            this.params.setNetInterceptors(new ArrayList<>(Arrays.asList(interceptors)));
            return this;
        }


        public Builder setReadTimeout(int readTimeout) {

            this.params.setReadTimeout(readTimeout);
            return this;
        }


        public Builder setWriteTimeout(int writeTimeout) {

            this.params.setWriteTimeout(writeTimeout);
            return this;
        }

    }

}
