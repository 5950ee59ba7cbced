package com.lanrato.riversdk.core.diagnosis.net

import android.content.Context

/** A network check run by the diagnosis; taskTag heads its part of the report. */
interface DiagnosisTask {
  val taskTag: String

  fun detect(context: Context)
}
