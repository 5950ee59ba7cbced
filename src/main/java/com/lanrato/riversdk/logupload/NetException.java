/*
 * Plain checked exception carrying only an optional message.
 */
package com.lanrato.riversdk.logupload;

public class NetException extends Exception {
    public NetException() {
        super();
    }

    public NetException(String message) {
        super(message);
    }
}
