package com.lanrato.riversdk.core.diagnosis

import android.content.Context

/** One step of a diagnosis; it does its part and hands on to the chain's next step. */
interface IHandlerInterface {
  fun handle(chain: Chain)

  class Chain(val applicationContext: Context, private val handlers: List<IHandlerInterface>) {
    private var index = 0

    fun proceed() {
      if (index < handlers.size) {
        handlers[index++].handle(this)
      }
    }
  }
}
