package com.lanrato.riversdk.core.eventbus.model

/**
 * An event posted on RiverEventBus: its name and what it carries.
 */
class EventMessage(val msg: String, val data: Any?)
