/*
 * Wraps one OkHttpClient for the SDK and sends requests on it. getInstance lazily builds a shared
 * instance through Builder, whose NetworkParams buildClient turns into timeouts, DNS, listeners
 * and interceptors. execute turns a NetRequestMessage into a GET or POST through RequestBuilder,
 * tags it with its URL, enqueues it, resends on I/O failure and parses the reply into a
 * JSONObject. deliver then posts the outcome to the main thread and picks the HttpCallback method
 * by its type.
 */
package com.lanrato.riversdk.http;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.callback.NetCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.net.HttpResponse;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.net.NetResponse;
import com.lanrato.riversdk.net.progress.DownloadCallback;
import com.lanrato.riversdk.net.okhttp.plus.logging.HttpLoggingInterceptor;
import com.lanrato.riversdk.netparams.NetworkParams;
import com.lanrato.riversdk.progress.CallFactory;
import com.lanrato.riversdk.requestfactory.JsonRequestFactory;
import com.lanrato.riversdk.requestfactory.RawRequestFactory;
import com.lanrato.riversdk.requestfactory.XmlRequestFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http请求管理器
 *
 */

public class HttpClient {

    private NetworkParams params;
    private OkHttpClient client;

    /**
     * Builds the OkHttpClient at once, so every setting must be in params before construction;
     * nothing here rebuilds the client later.
     */
    private HttpClient(NetworkParams params) {
        this.params = params;
        buildClient();

    }

    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 长连接
        ConnectionPool connectionPool = new ConnectionPool(5, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        builder.connectionPool(connectionPool);
        // Params timeouts are read as seconds; in OkHttp a value of 0 means no timeout.
        builder.connectTimeout(params.getConnectTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(params.getReadTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(params.getWriteTimeout(), TimeUnit.SECONDS);
        if (params.getDns() != null) {
            builder.dns(params.getDns());
        }
        if (params.getEventListenerFactory() != null) {
            builder.eventListenerFactory(params.getEventListenerFactory());
        }

        List<Interceptor> okHttpInterceptors = params.getInterceptors();
        // Application interceptors run once per call, network interceptors once per network
        // attempt, each in list order.
        if (okHttpInterceptors != null && !okHttpInterceptors.isEmpty()) {
            builder.interceptors().addAll(okHttpInterceptors);
        }
        List<Interceptor> okHttpNetInterceptor = params.getNetInterceptors();
        if (okHttpNetInterceptor != null && !okHttpNetInterceptor.isEmpty()) {
            builder.networkInterceptors().addAll(okHttpNetInterceptor);
        }
        // add the logging as last interceptor
        if (params.isDebug()) {
            // Placed after the other network interceptors, so it logs the request as they left it.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
        }
        client = builder.build();
        return client;
    }

    /**
     * Each call makes a new factory around the same client, so all factories share its pool and
     * dispatcher.
     */
    public JsonRequestFactory getJsonFactory() {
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
     * Starts the download at once and returns the Call so the caller can cancel it; the request
     * carries no tag.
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
     * tag must not be null, since tag.equals is called on it. Pass the URL string to reach calls
     * made by execute, including their resends, which carry the same tag.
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


    private static final String TAG = "HttpClient";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile HttpClient instance;
    /**
     * Bound to the main looper, so every callback from deliver runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The shared client that the SDK's requests go through. */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    // Built from a bare Builder with default NetworkParams; settings given to
                    // other Builders never reach this instance.
                    instance = new Builder().build();
                }
            }
        }
        return instance;
    }

    public void sendRequest(NetRequestMessage<?> message) {
        execute(message);
    }

    /** What a request reports to: the JSON reply, or how it failed. */
    public interface HttpCallback<T> {
        void callbackSuccess(T data);

        /** The reply was not JSON, or the request could not be built. */
        void callbackError(String error);

        /** The server answered with an HTTP error status. */
        void callbackErrorResponse(HttpResponse errorResponse);

        /** No reply came. */
        void callbackException(Throwable exception);
    }

    /**
     * Sends the message without waiting. Its NetCallback gets the JSON reply whatever its "result"
     * code; every failure reaches it as callbackError text.
     */
    @SuppressWarnings("unchecked")
    public void execute(NetRequestMessage<?> message) {
        // The cast is unchecked and assumes the callback accepts a JSONObject. A null callback
        // still sends the request, but deliver drops its outcome.
        final NetCallback<Object> callback = (NetCallback<Object>) message.getCallback();
        execute(message, callback == null ? null : new HttpCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                callback.callbackSuccess(data);
            }

            @Override
            public void callbackError(String error) {
                callback.callbackError(error);
            }

            @Override
            public void callbackErrorResponse(HttpResponse errorResponse) {
                // An HTTP error becomes its message text; the headers gathered in onResponse go no
                // further.
                callback.callbackError(errorResponse.getMessage());
            }

            @Override
            public void callbackException(Throwable exception) {
                callback.callbackError(String.valueOf(exception.getMessage()));
            }
        });
    }

    /**
     * Sends the message without waiting, retrying up to its maxRetryTimes while no reply comes,
     * and reports to the callback on the main thread.
     */
    public void execute(final NetRequestMessage<?> message, final HttpCallback<JSONObject> callback) {
        final Request request;
        try {
            // A malformed URL makes build throw IllegalArgumentException, which is reported as
            // error text with nothing sent. The URL doubles as the tag, so cancelByTag(url)
            // reaches this call.
            request = (message.getRequestMethod() == NetRequestMessage.METHOD_GET ? get() : post())
                    .url(message.getUrl()).tag(message.getUrl()).params(message.getParams()).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, "invalid url: " + message.getUrl());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            // The counter lives in this callback object, which is re-enqueued for each resend, so
            // it counts down across attempts. With maxRetryTimes 2: the first failure leaves 1 and
            // resends, the second leaves 0 and resends, the third finds 0 and delivers, three
            // attempts in all; 0 or less means one attempt.
            private int retries = message.getMaxRetryTimes();

            @Override
            public void onFailure(Call call, IOException e) {
                // Only I/O failures are retried; HTTP error statuses arrive in onResponse and are
                // not. A cancelled call is not resent.
                if (retries-- > 0 && !call.isCanceled()) {
                    client.newCall(request).enqueue(this);
                    return;
                }
                LogHelper.e(TAG, "request failed url=" + request.url(), e);
                deliver(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // response.header returns the last value for a name, so a repeated header such as
                // Set-Cookie keeps only its last value here.
                Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                try {
                    NetResponse netResponse = new NetResponse(response);
                    // A non-null error goes out as an HttpResponse with the headers; otherwise the
                    // body must be a JSON object, so an empty body or a JSON array lands in the
                    // JSONException branch.
                    if (netResponse.getError() != null) {
                        deliver(callback, new HttpResponse(netResponse.getError(), headers));
                    } else {
                        deliver(callback, new JSONObject(netResponse.getBody()));
                    }
                } catch (IOException e) {
                    // An I/O error while reading the reply is delivered as an exception, without
                    // retrying.
                    deliver(callback, e);
                } catch (JSONException e) {
                    LogHelper.e(TAG, "bad reply url=" + request.url() + ": " + e.getMessage());
                    deliver(callback, "bad reply: " + e.getMessage());
                }
            }
        });
    }

    /** Hands the outcome (JSONObject, HttpResponse, Throwable or error text) to the callback on the main thread. */
    private void deliver(final HttpCallback<JSONObject> callback, final Object outcome) {
        // Posting rather than calling directly keeps callbacks off OkHttp's threads; a String or
        // any other type falls through to callbackError.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (outcome instanceof JSONObject) {
                    callback.callbackSuccess((JSONObject) outcome);
                } else if (outcome instanceof HttpResponse) {
                    callback.callbackErrorResponse((HttpResponse) outcome);
                } else if (outcome instanceof Throwable) {
                    callback.callbackException((Throwable) outcome);
                } else {
                    callback.callbackError(String.valueOf(outcome));
                }
            }
        });
    }

    public RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** One GET (parameters in the query) or POST (parameters as a form) on this client. */
    public final class RequestBuilder {
        private final boolean isPost;
        private String url;
        private Object tag;
        private Map<String, String> params;

        private RequestBuilder(boolean isPost) {
            this.isPost = isPost;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /** Sends on the calling thread. */
        public Response execute() throws IOException {
            try {
                return client.newCall(build()).execute();
            } catch (IllegalArgumentException e) {
                throw new IOException("invalid url: " + url, e);
            }
        }

        private Request build() {
            Request.Builder request = new Request.Builder().tag(tag);
            if (isPost) {
                FormBody.Builder form = new FormBody.Builder();
                // Entries with a null key or value are skipped, and with no params the form is
                // empty; {a=1, b=null} posts a=1.
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            form.add(e.getKey(), e.getValue());
                        }
                    }
                }
                return request.url(url).post(form.build()).build();
            }
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        httpUrl.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            return request.url(httpUrl.build()).build();
        }
    }

    private static final long KEEP_ALIVE_SECONDS = 60;

    /**
     * Collects settings into a fresh NetworkParams; each build makes a separate HttpClient with
     * its own OkHttpClient and connection pool, apart from the getInstance one.
     */
    public static final class Builder {

        private final NetworkParams params;

        public Builder() {
            params = new NetworkParams();
        }

        public Builder addOkHttpInterceptor(Interceptor okHttpInterceptor) {
            this.params.addInterceptor(okHttpInterceptor);
            return this;
        }

        public Builder addOkHttpInterceptors(Interceptor... okHttpInterceptors) {
            // Copies the varargs into a new ArrayList, so later writes to the array do not reach
            // params.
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
