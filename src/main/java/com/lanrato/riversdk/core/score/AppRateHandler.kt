/*
 * Routes a positive rating by the bean's string codes. When popupType is "1" and goodType is "1",
 * it calls MarketManager.openMarket with a rate process chosen by goodInApp and then tracks a
 * "store" event. When goodType is "2", it passes goodUrl to WebViewUtil.b. When popupType is "2",
 * it calls openMarket with IN_APP_RATE_ONLY. Whichever branch runs, or none, the handler then
 * calls chain.proceed(), so the next handler starts right after these calls return.
 */
package com.lanrato.riversdk.core.score

import android.app.Activity
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.score.rate.RateProcessor
import com.lanrato.riversdk.core.score.view.DialogParams
import com.lanrato.riversdk.core.score.view.EventData
import com.lanrato.riversdk.core.util.MarketManager
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil

/**
 * Operate to the system rate view
 */
class AppRateHandler : IScoreHandlerInterface {

  override fun handle(
    activity: Activity,
    appScoreBean: AppScoreBeanItem,
    chain: IScoreHandlerInterface.Chain
  ) {
    // Codes are compared as strings with the constant on the left, so a null popupType matches no
    // branch and only proceed runs.
    if (AppScoreBeanItem.POPUP_TYPE_SDK == appScoreBean.popupType) {
      // Score type
      if (AppScoreBeanItem.GOOD_TYPE_STORE == appScoreBean.goodType) {
        // open app store
        if (AppScoreBeanItem.GOOD_IN_APP_YES == appScoreBean.goodInApp) {
          // A goodInApp of "1" selects APP_RATE_WITH_STORE_RATE and "2" selects
          // IN_STORE_RATE_ONLY. Any other value, including null, opens nothing.
          MarketManager.openMarket(
            activity,
            SDKInformation.getInstance().x(),
            RateProcessor.RateProcess.APP_RATE_WITH_STORE_RATE,
            activity.packageName,
            EventData(
              appScoreBean.eventName,
              appScoreBean.eventValue,
              appScoreBean.tcaActionId,
              appScoreBean.actionCreateId
            )
          )
        } else if (AppScoreBeanItem.GOOD_IN_APP_NO == appScoreBean.goodInApp) {
          MarketManager.openMarket(
            activity,
            SDKInformation.getInstance().x(),
            RateProcessor.RateProcess.IN_STORE_RATE_ONLY,
            activity.packageName,
            EventData(
              appScoreBean.eventName,
              appScoreBean.eventValue,
              appScoreBean.tcaActionId,
              appScoreBean.actionCreateId
            )
          )
        }
        // This sits outside the goodInApp check, so every goodType "1" bean tracks the store event
        // even if no market call was made.
        PopupScoreManager.trackEvent(
          DialogParams(
            appScoreBean,
            appScoreBean.showInfo,
            appScoreBean.uiConfig,
            appScoreBean.eventName,
            appScoreBean.eventValue,
            appScoreBean.tcaActionId,
            appScoreBean.actionCreateId
          ), "store"
        )
      } else if (AppScoreBeanItem.GOOD_TYPE_LINK == appScoreBean.goodType) {
        // The link path tracks no event.
        WebViewUtil.b(activity, appScoreBean.goodUrl)
      }
    } else if (AppScoreBeanItem.POPUP_TYPE_STORE == appScoreBean.popupType) {
      // Store-type popups ignore goodType and goodInApp and track no event.
      MarketManager.openMarket(
        activity,
        SDKInformation.getInstance().x(),
        RateProcessor.RateProcess.IN_APP_RATE_ONLY,
        activity.packageName,
        EventData(
          appScoreBean.eventName,
          appScoreBean.eventValue,
          appScoreBean.tcaActionId,
          appScoreBean.actionCreateId
        )
      )
    }

    chain.proceed()
  }
}
