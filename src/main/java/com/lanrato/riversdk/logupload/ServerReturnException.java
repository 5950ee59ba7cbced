package com.lanrato.riversdk.logupload;

/** The server refused or failed the work order or a part. */
public class ServerReturnException extends Exception {

    public ServerReturnException(String message) {
        super(message);
    }
}
