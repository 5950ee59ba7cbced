/*
 * Listener for one traceroute run: its output lines as they arrive, its final result, or its
 * failure.
 */
package com.lanrato.riversdk.core.diagnosis.net.traceroute

interface TraceRouteCallback {
  fun onSuccess(traceRouteResult: TraceRouteResult)

  fun onUpdate(text: String)

  fun onFailed(code: Int, reason: String)
}
