/*
 * Shows PopupScoreDialog for the bean and leaves the chain waiting, since handle never advances it
 * directly. If the user cancels, the chain is finished; on confirm, the handler supplied by the
 * dialog is added to the chain and the chain proceeds.
 */
package com.lanrato.riversdk.core.score

import android.app.Activity
import com.lanrato.riversdk.core.score.view.DialogParams
import com.lanrato.riversdk.core.score.view.PopupScoreDialog

/**
 * 打好评的处理
 */
class PopupScoreHandler() : IScoreHandlerInterface {

  /**
   * Held so the dialog callbacks can reach the chain after handle returns.
   */
  private var mChain: IScoreHandlerInterface.Chain? = null

  override fun handle(
    activity: Activity,
    appScoreBean: AppScoreBeanItem,
    chain: IScoreHandlerInterface.Chain
  ) {
    mChain = chain

    val popupScoreDialog = PopupScoreDialog(
      activity,
      DialogParams(
        appScoreBean,
        appScoreBean.showInfo,
        appScoreBean.uiConfig,
        appScoreBean.eventName,
        appScoreBean.eventValue,
        appScoreBean.tcaActionId,
        appScoreBean.actionCreateId
      )
    )
    popupScoreDialog.setImageLoaderListener(object : PopupScoreDialog.ImageLoaderListener {
      override fun loaded() {
        // The dialog is shown only after its image loader reports loaded.
        popupScoreDialog.show()
      }
    })
    popupScoreDialog.loadData()

    popupScoreDialog.setOperationResultListener(object : PopupScoreDialog.OperationResultListener {
      override fun onCancel() {
        // 取消, 中断后面的流程
        mChain?.finish()
      }

      override fun onConfirm(handler: IScoreHandlerInterface) {
        mChain?.addHandler(handler)
        mChain?.proceed()
      }
    })
  }

}
