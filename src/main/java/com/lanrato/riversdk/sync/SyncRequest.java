/*
 * Base for requests that run a network call on the calling thread and return its NetResponse
 * directly, using the HttpClient held by NetRequestBase.
 */
package com.lanrato.riversdk.sync;

import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.net.NetResponse;
import com.lanrato.riversdk.request.NetRequestBase;

/**
 * 同步请求的抽象类
 */
public abstract class SyncRequest extends NetRequestBase {


    public SyncRequest(HttpClient proxy) {
        super(proxy);
    }

    /**
     * 同步请求
     */
    public abstract NetResponse request(NetRequestMessage netMessage);

}
