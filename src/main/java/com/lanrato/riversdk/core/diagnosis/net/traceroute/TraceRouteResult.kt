package com.lanrato.riversdk.core.diagnosis.net.traceroute

/** The outcome of one traceroute: the native tool's exit code (0 = done) and its output. */
class TraceRouteResult private constructor() {
  var code: Int = -1
  var message: String = ""

  companion object {
    fun instance(): TraceRouteResult = TraceRouteResult()
  }
}
