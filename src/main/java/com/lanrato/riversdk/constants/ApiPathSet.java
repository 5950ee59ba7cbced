package com.lanrato.riversdk.constants;

/**
 * Base of the game's API path constants (globalconfig.ApiPaths adds its own).
 */
public interface ApiPathSet {
}
