/*
 * Sends a blocking HTTP POST through the shared HttpClient and returns the result as a
 * NetResponse, whether it succeeded or failed.
 */
package com.lanrato.riversdk.sync;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.net.NetResponse;

import java.io.IOException;

import okhttp3.Response;

/**
 * 同步POST请求
 */
public class SyncPostRequest extends SyncRequest{

    private static String TAG="SyncPostRequest";

    public SyncPostRequest(HttpClient proxy) {
        super(proxy);
    }

    @Override
    public NetResponse request(NetRequestMessage netMessage) {
        LogHelper.d(TAG, "request message=" + netMessage);
        // Validation happens before any network traffic; a bad message yields an error-text
        // NetResponse.
        if (!isValidMessage(netMessage)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            return new NetResponse("invalid message");
        }

        try {
            // Builds the POST with the URL as both target and tag plus the message params, and
            // execute waits on the calling thread for the reply.
            Response response = proxy.post().url(netMessage.getUrl()).tag(netMessage.getUrl())
                    .params(netMessage.getParams()).execute();
            return new NetResponse(response);
        } catch (IOException e) {
            // Network exceptions are caught and returned as a NetResponse carrying the exception
            // message, so callers never see an IOException.
            e.printStackTrace();
            LogHelper.exception(TAG, e);
            return new NetResponse(e.getMessage());
        }

    }
}
