/*
 * When the network is available, installs this handler as the traceroute callback and runs the
 * traceroute diagnosis; otherwise does nothing.
 */
package com.lanrato.riversdk.core.diagnosis.net.traceroute

import com.lanrato.riversdk.core.diagnosis.IHandlerInterface
import com.lanrato.riversdk.util.NetworkUtils

internal fun TracerouteHandler.runTracerouteJob(chain: IHandlerInterface.Chain) {
  if (NetworkUtils.isNetworkAvailable(chain.applicationContext)) {
    TraceRoute.setCallback(this)
    TraceRoute.detect(chain.applicationContext)
  }
}
