package com.lanrato.riversdk.core.diagnosis.net.traceroute

/** The callback TraceRoute.setCallback { } registers after handing it to the block. */
class SimpleTraceRouteCallback : TraceRouteCallback {
  override fun onSuccess(traceRouteResult: TraceRouteResult) {
  }

  override fun onUpdate(text: String) {
  }

  override fun onFailed(code: Int, reason: String) {
  }
}
