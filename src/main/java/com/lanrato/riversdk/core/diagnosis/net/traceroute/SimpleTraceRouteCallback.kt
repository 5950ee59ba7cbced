package com.lanrato.riversdk.core.diagnosis.net.traceroute

/** A TraceRouteCallback built from lambdas: success { }, update { }, failed { }. */
class SimpleTraceRouteCallback : TraceRouteCallback {
  private var onSuccess: ((TraceRouteResult) -> Unit)? = null
  private var onUpdate: ((String) -> Unit)? = null
  private var onFailed: ((Int, String) -> Unit)? = null

  fun success(block: (TraceRouteResult) -> Unit) {
    onSuccess = block
  }

  fun update(block: (String) -> Unit) {
    onUpdate = block
  }

  fun failed(block: (Int, String) -> Unit) {
    onFailed = block
  }

  override fun onSuccess(traceRouteResult: TraceRouteResult) {
    onSuccess?.invoke(traceRouteResult)
  }

  override fun onUpdate(text: String) {
    onUpdate?.invoke(text)
  }

  override fun onFailed(code: Int, reason: String) {
    onFailed?.invoke(code, reason)
  }
}
