package com.lanrato.riversdk.constants;

/**
 * Base of the SDK configuration constants (globalconfig.GlobalConfig adds its own).
 */
public class BaseConfig {
}
