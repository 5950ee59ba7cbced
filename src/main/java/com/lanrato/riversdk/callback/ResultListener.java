package com.lanrato.riversdk.callback;

/**
 * A listener for a result of type T; the share and purchase calls only pass it along.
 */
public interface ResultListener<T> {
}
