/*
 * Handles a low rating with the star value given at construction. A badType of "1" shows
 * GameFeedbackDialog and tracks a "complain" event, while "2" passes badUrl to WebViewUtil.b. In
 * every case the chain is then finished, so no later handler runs.
 */
package com.lanrato.riversdk.core.score

import android.app.Activity
import com.lanrato.riversdk.core.score.view.DialogParams
import com.lanrato.riversdk.core.score.view.GameFeedbackDialog
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil

/**
 * feedback
 */
class GameFeedbackHandler(private val scoreStar: String) : IScoreHandlerInterface {

  override fun handle(
    activity: Activity,
    appScoreBean: AppScoreBeanItem,
    chain: IScoreHandlerInterface.Chain
  ) {
    if (appScoreBean.badType == AppScoreBeanItem.BAD_TYPE_FEED_BACK_DIALOG) {
      val dialogParams = DialogParams(
        appScoreBean,
        appScoreBean.showInfo,
        appScoreBean.uiConfig,
        appScoreBean.eventName,
        appScoreBean.eventValue,
        appScoreBean.tcaActionId,
        appScoreBean.actionCreateId
      )

      GameFeedbackDialog(activity, dialogParams, scoreStar).show()
      PopupScoreManager.trackEvent(dialogParams, "complain")
    } else if (appScoreBean.badType == AppScoreBeanItem.BAD_TYPE_USE_LINK) {
      // A null badUrl becomes an empty string.
      WebViewUtil.b(activity, appScoreBean.badUrl ?: "")
    }

    chain.finish()
  }

}
