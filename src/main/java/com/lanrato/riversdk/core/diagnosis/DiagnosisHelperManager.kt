package com.lanrato.riversdk.core.diagnosis

import android.app.Activity
import android.net.Uri
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.diagnosis.net.traceroute.TracerouteHandler
import com.lanrato.riversdk.logpath.LogPathUtils
import com.lanrato.riversdk.logupload.LogRequests
import com.lanrato.riversdk.logupload.LogUploadStrategy
import com.lanrato.riversdk.server.ServerUrlManager
import com.lanrato.riversdk.utils.BackgroundExecutor
import java.io.File
import java.util.Date
import org.json.JSONObject

/**
 * The network diagnosis the help page starts: runs its steps over the SDK's hosts in the
 * background and writes what they report into the SDK log folder (REPORT_FILE), so that the next
 * log upload carries it. The page's feedback also uploads the logs under its work order.
 */
object DiagnosisHelperManager {
  private const val TAG = "DiagnosisHelper"
  const val REPORT_FILE = "net_diagnosis.log"

  /** The hosts of the SDK's account and ops servers. */
  val diagnoseDomains: List<String>
    get() = listOf(1, 7).mapNotNull { Uri.parse(ServerUrlManager.getInstance().getBaseUrl(it)).host }.distinct()

  fun start(activity: Activity) {
    val context = activity.applicationContext
    BackgroundExecutor.instance().execute {
      append("==== network diagnosis ${Date()} ====\n")
      IHandlerInterface.Chain(context, listOf(TracerouteHandler())).proceed()
    }
  }

  /** Uploads the logs for the work order a feedback page was given (uploadRelateId, uploadId, token). */
  fun uploadLogInWorkOrder(activity: Activity, workOrder: JSONObject) {
    LogUploadStrategy.saveLog(activity, LogRequests.parseUploadWorkOrder(workOrder))
  }

  @Synchronized
  fun append(text: String) {
    val dir = File(LogPathUtils.getSdkLogDir())
    dir.mkdirs()
    File(dir, REPORT_FILE).appendText(text)
    LogHelper.d(TAG, text)
  }
}
