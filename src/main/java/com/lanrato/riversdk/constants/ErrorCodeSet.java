package com.lanrato.riversdk.constants;

/**
 * The error codes of an SDK edition (globalconfig.ErrorCodes holds the global one's).
 */
public interface ErrorCodeSet {
}
