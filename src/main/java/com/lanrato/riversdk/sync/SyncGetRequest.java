/*
 * Sends a blocking HTTP GET through the shared HttpClient and wraps the outcome, success or error,
 * in a NetResponse.
 */
package com.lanrato.riversdk.sync;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.http.HttpClient;
import com.lanrato.riversdk.net.NetRequestMessage;
import com.lanrato.riversdk.net.NetResponse;

import java.io.IOException;

import okhttp3.Response;

/**
 *  同步Get请求
 */
public class SyncGetRequest extends SyncRequest{

    private static String TAG="SyncGetRequest";

    public SyncGetRequest(HttpClient proxy) {
        super(proxy);
    }

    @Override
    public NetResponse request(NetRequestMessage netMessage) {
        LogHelper.d(TAG, "request message=" + netMessage);

        // An invalid message is rejected before any network call, and an error-text NetResponse is
        // returned.
        if (!isValidMessage(netMessage)) {
            LogHelper.e(TAG, "invalid netMessage!!!!!");
            return new NetResponse("invalid message");
        }

        try {
            // The URL doubles as the request tag, the message params go to the GET builder, and
            // execute blocks the calling thread until a response arrives.
            Response response = proxy.get().url(netMessage.getUrl()).tag(netMessage.getUrl())
                    .params(netMessage.getParams()).execute();
            return new NetResponse(response);
        } catch (IOException e) {
            // I/O errors do not propagate; the exception message is wrapped in a NetResponse
            // instead.
            e.printStackTrace();
            LogHelper.exception(TAG, e);
            return new NetResponse(e.getMessage());
        }
    }
}
