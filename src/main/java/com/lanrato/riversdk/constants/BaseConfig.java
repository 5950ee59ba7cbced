package com.lanrato.riversdk.constants;

/**
 * The fixed config of an SDK edition (globalconfig.GlobalConfig is the global one's).
 */
public class BaseConfig {
}
