/*
 * A post compares each subscriber's name with the message name and hands the data to every match
 * at once, through an unchecked cast; a name with no subscriber is dropped silently, and nothing
 * here removes a subscriber.
 */
package com.lanrato.riversdk.core.eventbus

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.eventbus.model.EventMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each posted event, on the poster's thread, to the subscribers of its name.
 */
object RiverEventBus {
    private const val TAG = "RiverEventBus"
    /**
     * Copy-on-write, so post can loop over the list while another thread subscribes.
     */
    private val subscribers = CopyOnWriteArrayList<ISubscriber<*>>()

    @JvmStatic
    fun subscribe(subscriber: ISubscriber<*>) {
        subscribers.add(subscriber)
    }

    @JvmStatic
    fun post(message: EventMessage) {
        for (subscriber in subscribers) {
            if (subscriber.eventMsg == message.msg) {
                @Suppress("UNCHECKED_CAST")
                val s = subscriber as ISubscriber<Any?>
                // Only ClassCastException is caught: a wrong data type is logged and the loop goes
                // on to the next match, while any other exception reaches the poster.
                try {
                    s.onReceive(message.data)
                } catch (e: ClassCastException) {
                    LogHelper.e(TAG, "event ${message.msg} carries another type", e)
                }
            }
        }
    }
}
