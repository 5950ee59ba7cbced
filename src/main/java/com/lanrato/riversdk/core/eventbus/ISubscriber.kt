package com.lanrato.riversdk.core.eventbus

/**
 * Subscribes to the events named eventMsg whose data is a T.
 */
abstract class ISubscriber<T>(val eventMsg: String) {
    abstract fun onReceive(t: T)
}
