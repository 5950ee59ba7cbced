/*
 * Decides whether to show a rating prompt for a given action id, and reports what the user did
 * with it. A JSON array of rating entries is parsed with Gson and cached in memory. It is saved to
 * shared preferences only when valid, and is reloaded from preferences whenever the cache is
 * missing or invalid. tcaShowPopupScoreDialog picks the first entry whose action id matches, sets
 * the shared showing flag, and runs a RealScoreChain holding one handler chosen by the entry's
 * popup type; the chain's finish callback clears the flag. The tracking methods send button, score
 * and failure events to RiverDataMonitor.
 */
package com.lanrato.riversdk.core.score

import android.app.Activity
import android.content.Context
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.score.view.DialogParams
import com.lanrato.riversdk.utils.GsonHolder
import com.lanrato.riversdk.utils.PrefsHelper
import com.lanrato.riversdk.utils.StringUtils
import org.json.JSONArray

object PopupScoreManager {
    private const val RIVERSDK_POPUP_SCORE_SP_STORAGE = "RIVERSDK_POPUP_SCORE_SP_STORAGE"
    const val TAG = "PopupScoreManager"
    /**
     * In-memory copy of the parsed config; it stays null until set or loaded, and
     * removeLocalConfig clears it.
     */
    private var popupScoreConfig: PopupScoreConfig? = null

    /**
     * 是否正在展示评分提示弹窗或者评分弹窗
     * true:正在展示，false未展示
     */
    private var showStatus: Boolean = false

    /**
     * Builds a one-handler list from the popup type, checking the SDK type first. If neither type
     * matches, the list is empty, so proceed calls onFinish at once and the showing flag is
     * cleared right away.
     */
    private fun getHandlerForChain(activity: Activity, appScoreBean: AppScoreBeanItem){
        val handlers = mutableListOf<IScoreHandlerInterface>()

        when{
            appScoreBean.isPopupTypeSdk() -> handlers.add(PopupScoreHandler())
            appScoreBean.isPopupTypeStore() -> handlers.add(AppRateHandler())
        }
        RealScoreChain(activity, appScoreBean,  handlers, 0, object : RealScoreChain.ChainStatus{
            override fun onFinish() {
                setShowStatus(false)
            }

        }).proceed()
    }

    private fun getLocalConfig(context: Context): String{
        return PrefsHelper.get(context, RIVERSDK_POPUP_SCORE_SP_STORAGE, "PREF_POPUP_SCORE_CONFIG", "")
    }

    private fun getPopupScoreConfig(context: Context): PopupScoreConfig?{
        // Uses the cache only when it is present and valid. Otherwise it re-reads preferences, so
        // an invalid cached config is replaced by whatever is stored, which may be null.
        if ((this.popupScoreConfig == null) || !this.popupScoreConfig!!.isValid){
            val localConfig = getLocalConfig(context)
            this.popupScoreConfig = parsePopupScoreConfig(localConfig)
            // When nothing is stored, removeLocalConfig also resets the showing flag.
            if (this.popupScoreConfig == null && StringUtils.isEmpty(localConfig)){
                removeLocalConfig(context)
            }
        }
        return this.popupScoreConfig
    }

    private fun isShowing(): Boolean { return showStatus }

    private fun parsePopupScoreConfig(config: String): PopupScoreConfig?{
        if (StringUtils.isEmpty(config)) return null
        return try {
            GsonHolder.get().fromJson(config, PopupScoreConfig::class.java)
        }catch (e:java.lang.Exception){
            LogHelper.w(TAG, "parsePopupScoreConfig error:${e.message}")
            null
        }
    }

    private fun setLocalConfig(context: Context?, configJson: String){
        PrefsHelper.put(context, RIVERSDK_POPUP_SCORE_SP_STORAGE, "PREF_POPUP_SCORE_CONFIG", configJson)
    }

    internal fun setShowStatus(status: Boolean) { showStatus = status }

    fun removeLocalConfig(context: Context?){
        popupScoreConfig = null
        setShowStatus(false)
        PrefsHelper.remove(context, RIVERSDK_POPUP_SCORE_SP_STORAGE, "PREF_POPUP_SCORE_CONFIG")
    }

    fun setSDKPopupScoreConfig(context: Context?, appPopupScore: JSONArray?){
        LogHelper.d(TAG, "setSDKPopupScoreConfig context=${context} appPopupScore=${appPopupScore}")
        // A null array leaves both the cache and the stored config unchanged.
        appPopupScore ?: return
        this.popupScoreConfig = parsePopupScoreConfig(appPopupScore.toString())
        // An invalid or unparseable array clears both the stored config and the cache, so the
        // previously stored config is dropped too.
        if (this.popupScoreConfig != null && this.popupScoreConfig!!.isValid){
            //json数据有效才设置本地
            setLocalConfig(context, appPopupScore.toString())
        }else{
            removeLocalConfig(context)
            LogHelper.i("GameReviewManager","get Review Config Success,But invalid! remove config!")
        }
    }


    fun tcaShowPopupScoreDialog(activity: Activity?, eventName: String, eventValue: String, tcaActionId: Int){
        LogHelper.d(TAG, "tcaShowPopupScoreDialog activity=${activity} eventName=${eventName} eventValue=${eventValue} tcaActionId=${tcaActionId}")
        activity ?: run{
            LogHelper.w(TAG, "tcaShowPopupScoreDialog activity为空请重试！")
            return
        }
        val context = activity.applicationContext
        val popupScoreConfig = getPopupScoreConfig(context)?.takeIf { it.isValid } ?: run {
            LogHelper.w(TAG, "tcaShowPopupScoreDialog 后端返回TCA配置信息未开启或无效！")
            return
        }
        // 根据tcaActionId匹配可以使用的配置
        var appScoreBean : AppScoreBeanItem? = null
        val it = popupScoreConfig.iterator()
        while (it.hasNext()){
            val popupScoreTemp = it.next()
            // An entry without an action id counts as 0, so a request with tcaActionId 0 matches
            // it; the loop stops at the first matching entry.
            val actionId: String = popupScoreTemp.tcaActionId ?: "0"
            if (actionId.toInt() == tcaActionId) {
                appScoreBean = popupScoreTemp
                break
            }
        }
        if (appScoreBean == null){
            LogHelper.w(TAG, "tcaShowPopupScoreDialog 未匹配到tcaActionId:${tcaActionId}！")
            return
        }
        // The entry must carry showInfo, and the flag rejects a new request while an earlier chain
        // has not yet finished.
        if (appScoreBean.showInfo == null || isShowing()){
            LogHelper.w(TAG, "tcaShowPopupScoreDialog 评分文案相关信息为空，或者当前正在显示！")
            return
        }

        // 先标记为展示中，链路同步结束时onFinish会将其复位
        setShowStatus(true)
        getHandlerForChain(activity, appScoreBean)
    }

    /**
     * 行为上报（弹窗展示/点击/成功评分）
     */
    fun trackEvent(dialogParams: DialogParams?, button:String, scoreStar: String = "") {
        val properties = HashMap<String, Any>();
        properties["button"] = button
        properties["eventName"] = dialogParams?.eventName ?: ""
        properties["eventValue"] = dialogParams?.eventValue ?: ""
        properties["tcaActionId"] = dialogParams?.tcaActionId ?: ""
        properties["actionCreateId"] = dialogParams?.actionCreateId ?: ""
        // Only the score button carries the star value; other buttons send no score key.
        if ("score" == button) {
            properties["score"] = scoreStar
        }
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "score_log", properties)
    }

    /**
     * 异常上报
     */
    fun trackEventFailed(dialogParams: DialogParams?, eventName:String, errorMsg:String){
        val properties = HashMap<String, Any>();
        properties["eventName"] = dialogParams?.eventName ?: ""
        properties["eventValue"] = dialogParams?.eventValue ?: ""
        properties["tcaActionId"] = dialogParams?.tcaActionId ?: ""
        properties["actionCreateId"] = dialogParams?.actionCreateId ?: ""
        properties["msg"] = errorMsg
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_failed", eventName, properties)
    }


}
