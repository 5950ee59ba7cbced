package com.lanrato.riversdk.constants;

/**
 * Base of the server error code constants (globalconfig.ErrorCodes adds its own).
 */
public interface ErrorCodeSet {
}
