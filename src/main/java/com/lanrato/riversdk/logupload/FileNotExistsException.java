/*
 * Checked exception with an optional message and no extra state.
 */
package com.lanrato.riversdk.logupload;

public class FileNotExistsException extends Exception {
    public FileNotExistsException() {
        super();
    }

    public FileNotExistsException(String message) {
        super(message);
    }
}
