/*
 * Runs a native traceroute through the loaded library's execute function and returns the outcome
 * as a TraceRouteResult. It also reports the outcome through an optional callback whose methods
 * are posted to the main looper. Output text collects in a shared buffer that each run clears
 * first. Both traceRoute entry points are synchronized on the object, so runs are serialized while
 * the buffer and callback are shared.
 */
package com.lanrato.riversdk.core.diagnosis.net.traceroute

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanrato.riversdk.core.diagnosis.DiagnosisHelperManager
import com.lanrato.riversdk.core.diagnosis.net.DiagnosisTask
import com.lanrato.riversdk.utils.BackgroundExecutor

object TraceRoute : DiagnosisTask {
  private var result: StringBuilder? = null
  private var callback: TraceRouteCallback? = null

  private val handler: Handler = Handler(Looper.getMainLooper())

  init {
    System.loadLibrary("traceroute")
  }

  fun setCallback(callback: TraceRouteCallback?) {
    this.callback = callback
  }

  /**
   * Builder form: the caller configures a fresh SimpleTraceRouteCallback, which then replaces any
   * current callback.
   */
  fun setCallback(traceRouteCallback: (SimpleTraceRouteCallback) -> Unit) {
    val callback = SimpleTraceRouteCallback()
    traceRouteCallback.invoke(callback)
    setCallback(callback)
  }

  @Synchronized
  fun traceRoute(hostname: String, async: Boolean = false): TraceRouteResult? {
    // In async mode the work moves to the background executor and null is returned at once, so the
    // outcome arrives only through the callback.
    if (async) {
      val command: Array<String> = arrayOf("traceroute", hostname)
      BackgroundExecutor.instance().execute { traceRoute(command) }
      return null
    } else {
      val command: Array<String> = arrayOf("traceroute", hostname)
      return traceRoute(command)
    }
  }

  external fun execute(args: Array<String>?): Int

  @Synchronized
  fun traceRoute(args: Array<String>): TraceRouteResult {
    val traceRouteResult: TraceRouteResult = TraceRouteResult.instance()
    clearResult()
    traceRouteResult.code = execute(args)
    // Only exit code 0 counts as success; any other code gets a fixed failure message instead of
    // the collected output.
    if (traceRouteResult.code == 0) {
      // The buffer is reset by clearResult before each run, so the message holds the text appended
      // by this run.
      traceRouteResult.message = result.toString()

      handler.post { callback?.onSuccess(traceRouteResult) }
    } else {
      traceRouteResult.message = "execute traceroute failed."

      handler.post { callback?.onFailed(traceRouteResult.code, traceRouteResult.message) }
    }
    return traceRouteResult
  }

  /**
   * Recreates the buffer lazily after clearResult and posts each chunk to onUpdate on the main
   * thread when a callback is set.
   */
  fun appendResult(text: String) {
    if (result == null) {
      result = StringBuilder()
    }
    result?.append(text)

    if (callback != null) {
      handler.post { callback?.onUpdate(text) }
    }
  }

  fun clearResult() {
    result = null
  }

  override val taskTag: String
    get() = "---------- Traceroute Task ----------"

  override fun detect(context: Context) {
    callback?.onUpdate("$taskTag\n")
    DiagnosisHelperManager.diagnoseDomains.forEach {
      traceRouteHost(it)
    }
  }

  private fun traceRouteHost(host: String) {
    traceRoute(host, false)
  }
}
