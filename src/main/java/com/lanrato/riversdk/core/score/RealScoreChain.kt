/*
 * Runs score handlers in order: each proceed hands the current handler a new chain at the next
 * index, sharing the same handler list and callback. A handler continues with proceed or stops
 * with finish.
 */
package com.lanrato.riversdk.core.score

import android.app.Activity

/**
 * @param appScoreBean 评分文案信息
 * @param handlers 责任链处理者集合
 * @param index 处理者下标
 */
class RealScoreChain(
    private val activity: Activity,
    private val appScoreBean: AppScoreBeanItem,
    private val handlers: MutableList<IScoreHandlerInterface>,
    private val index: Int,
    private val chainStatus: ChainStatus? = null
) : IScoreHandlerInterface.Chain {


    override fun addHandler(handler: IScoreHandlerInterface) {
        handlers.add(handler)
    }

    override fun finish() {
        chainStatus?.onFinish()
        // Clearing the shared list makes any later proceed see its index past the end and report
        // finish again.
        handlers.clear()
    }

    override fun proceed() {
        if (index >= handlers.size){
            chainStatus?.onFinish()
            return
        }
        // 获取当前Handler处理者并调用handle(activity, appScoreBean, next) 处理
        val next = RealScoreChain(activity, appScoreBean, handlers,index  + 1, chainStatus)
        val handler = handlers[index]
        handler.handle(activity, appScoreBean, next)
    }

    interface ChainStatus{
        fun onFinish()
    }
}
