package com.lanrato.riversdk.core.score

import android.app.Activity

/**
 * handle should finish by calling proceed or finish, either directly or later from a callback.
 */
interface IScoreHandlerInterface {
  fun handle(activity: Activity, appScoreBean: AppScoreBeanItem, chain: Chain)

  interface Chain {
    /**
     * Let front handler finish the support and continue the chain and operate.
     */
    fun proceed()

    /**
     * Provides an interface for the current handler to end the chain.
     * 在处理完毕或者无法处理业务的情况下，提供终止后继流程的接口
     */
    fun finish()

    /**
     * 添加新的handler
     */
    fun addHandler(handler: IScoreHandlerInterface)
  }
}
