package com.lanrato.riversdk.core.base;

/**
 * Marks a data class the SDK reads from or writes to JSON.
 */
public interface BaseEntityInterface {
}
