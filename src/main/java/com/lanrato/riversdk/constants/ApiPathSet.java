package com.lanrato.riversdk.constants;

/**
 * The server paths of an SDK edition (globalconfig.ApiPaths holds the global one's).
 */
public interface ApiPathSet {
}
