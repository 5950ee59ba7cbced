package com.lanrato.riversdk.constants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The text for an error code, for the developer: what to check when the code comes back.
 */
public class ErrorMessages {
    public static final Map<Integer, String> messages = new ConcurrentHashMap<>();
}
