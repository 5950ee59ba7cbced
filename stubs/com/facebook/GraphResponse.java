/*
 * STAND-IN, not the product: the Facebook SDK's Graph API answer (see GraphRequest); the SDK only
 * logs it.
 */
package com.facebook;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error == null ? "ok" : "error: " + error) + "}";
    }
}
