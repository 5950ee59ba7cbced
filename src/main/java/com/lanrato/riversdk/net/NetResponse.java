package com.lanrato.riversdk.net;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A finished request: the reply's body text, or the error text when none came.
 */
public class NetResponse {

    private final int code;
    private final String body;
    private final String error;

    /** Reads and closes the reply. */
    public NetResponse(Response response) throws IOException {
        code = response.code();
        try (ResponseBody responseBody = response.body()) {
            body = responseBody == null ? "" : responseBody.string();
        }
        error = response.isSuccessful() ? null : "HTTP " + code + " " + response.message();
    }

    public NetResponse(String error) {
        code = -1;
        body = null;
        this.error = error;
    }

    public String getBody() {
        return body;
    }

    /** Null when the server answered with a 2xx status. */
    public String getError() {
        return error;
    }
}
