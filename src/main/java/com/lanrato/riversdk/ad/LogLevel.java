package com.lanrato.riversdk.ad;

/**
 * How much an ad platform logs.
 */
public enum LogLevel {
    VERBOSE
}
