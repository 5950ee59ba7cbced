package com.lanrato.riversdk.core.diagnosis.net.traceroute

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.diagnosis.DiagnosisHelperManager
import com.lanrato.riversdk.core.diagnosis.IHandlerInterface

/**
 * The traceroute step of the diagnosis: traces each of the SDK's hosts and adds the output to the
 * diagnosis report, then hands on.
 */
class TracerouteHandler : IHandlerInterface, TraceRouteCallback {

  override fun handle(chain: IHandlerInterface.Chain) {
    try {
      runTracerouteJob(chain)
    } catch (e: Throwable) {
      // The native tool may be missing (UnsatisfiedLinkError); the rest of the diagnosis goes on.
      onFailed(-1, "traceroute unavailable: $e")
    }
    chain.proceed()
  }

  override fun onSuccess(traceRouteResult: TraceRouteResult) {
    LogHelper.d(TAG, "traceroute done: " + traceRouteResult.message.length + " chars")
  }

  override fun onUpdate(text: String) {
    DiagnosisHelperManager.append(text)
  }

  override fun onFailed(code: Int, reason: String) {
    DiagnosisHelperManager.append("traceroute failed ($code): $reason\n")
  }

  companion object {
    private const val TAG = "TracerouteHandler"
  }
}
