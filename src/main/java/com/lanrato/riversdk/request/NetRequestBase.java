package com.lanrato.riversdk.request;

import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.utils.StringUtils;

/**
 * Base of the request kinds: the client they send through, and the check a message must pass.
 */
public abstract class NetRequestBase {

    protected final HttpClient proxy;

    public NetRequestBase(HttpClient proxy) {
        this.proxy = proxy;
    }

    /** A message needs a URL to be sent. */
    protected boolean isValidMessage(NetRequestMessage<?> message) {
        return message != null && StringUtils.isNotEmpty(message.getUrl());
    }
}
