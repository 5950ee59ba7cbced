package com.lanrato.riversdk.global.resource;

/**
 * The base of the parts a game may replace through the router (see AdapterRegistry): UI,
 * privacy dialog, brand and language.
 */
public abstract class ResourceStrategy {
}
