package com.lanrato.riversdk.net;

import java.util.Map;

/**
 * A reply with an HTTP error status: the status line as a message, and the reply's headers.
 */
public class HttpResponse {

    private final String message;
    private final Map<String, String> headers;

    public HttpResponse(String message, Map<String, String> headers) {
        this.message = message;
        this.headers = headers;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
