/*
 * Shows an in-app message when a trigger event matches a configured list. Event names come from a
 * string resource in init and, when the remote switch is on, from remote config; both append to
 * one shared list. Showing requires that list to be non-empty, a valid activity, and isActivated,
 * which needs code equal to 1.
 */
package com.lanrato.riversdk.core.tca.actions.impl

import android.app.Activity
import android.content.Context

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.component.core.model.PlatformInfo
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.tca.model.Trigger
import com.lanrato.riversdk.utils.StringUtils
import com.lanrato.riversdk.action.AbstractAction
import com.lanrato.riversdk.inappmessage.InAppMessageManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.json.JSONObject

/**
 * 展示 in-app 消息
 */
object ShowPurchaseMsgsAction : AbstractAction("showPurchaseMsg") {
    private const val TAG = "ShowPurchaseMsgsAction"

    //远程配置开关，code 为 1 时生效，内容格式 {"code": 1, "events": "..."}
    private const val RC_SHOW_INAPP_MESSAGES = "showInAppMessages"
    /**
     * Stays 0 unless initFromRemoteConfig reads a code, and only then can isActivated return true.
     */
    private var code = 0
    private val SUPPORT_EVENTS = mutableListOf<String>()

    override fun getTag(): String = TAG
    override fun getStage(): Int = 2

    override fun parseParams(type: Int, param: JSONObject?, context: Any?) {
        // 无需解析
    }

    override fun init(context: Context?) {
        addEvents(ResourceUtils.getString(context, "SHOW_IN_APP_OFFER_EVENTS"))
    }

    fun initFromRemoteConfig(remoteConfig: FirebaseRemoteConfig?){
        val value = remoteConfig?.getString(RC_SHOW_INAPP_MESSAGES) ?: ""
        LogHelper.i(TAG, "initFromRemoteConfig value:$value")
        if (StringUtils.isEmpty(value)) {
            return
        }
        try {
            val config = JSONObject(value)
            val codeValue = config.optString("code")
            val eventsValue = config.optString("events")
            // A non-numeric code such as "x" throws in toInt, the catch swallows it, and code
            // keeps its previous value.
            code = if (codeValue.isNotEmpty()) {
                codeValue.toInt()
            } else {
                0
            }
            // Remote events are added only when the switch is on; events added from the resource
            // in init stay in the list either way.
            if (code == 1) {
                addEvents(eventsValue)
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    override fun isActivated(): Boolean {
        return SDKInformation.getInstance().w() == PlatformInfo.Platform.GOOGLEPLAY && code == 1
    }

    override fun process(context: Context?, trigger: Trigger?) {
        if (!isValidActivity(context)) {
            return
        }
        if (SUPPORT_EVENTS.isEmpty() || trigger == null) {
            return
        }
        val eventName = trigger.eventName
        val eventType = trigger.eventType

        showInAppMessages(context, eventType, eventName)
    }

    fun showInAppMessages(
        context: Context?,
        eventType: String?,
        eventName: String
    ) {
        if (!isValidActivity(context)) {
            return
        }
        // Repeats the checks in process because this public method can also be called directly.
        if (SUPPORT_EVENTS.isNullOrEmpty()) {
            return
        }
        if (!isActivated()) {
            return
        }
        // Requires an exact name match and a non-null type; the type custom_sdk_failed never shows
        // a message.
        if (StringUtils.isNotEmpty(eventName) && SUPPORT_EVENTS.contains(eventName) &&
                eventType != null && eventType != "custom_sdk_failed") {
            LogHelper.i(TAG, "match event eventName:$eventName eventType:$eventType")
            val display = InAppMessageManager.getDisplay()
            display.show(context as Activity)
        }
    }


    private fun addEvents(eventsValue: String?) {
        if (StringUtils.isNotEmpty(eventsValue)) {
            // Splits on commas without trimming or removing duplicates, so "a, b" adds "a" and "
            // b", and repeated calls can add the same name twice.
            val events = eventsValue!!.split(",")
            if (events.isNotEmpty()) {
                SUPPORT_EVENTS.addAll(events)
            }
            LogHelper.i(
                TAG,
                "SUPPORT_SHOW_PURCHASE_MSGS_EVENTS size:${SUPPORT_EVENTS.size} events:${SUPPORT_EVENTS.joinToString()}"
            )
        }
    }
}
