/*
 * Cleans the per-event data maps before monitoring events are reported, editing them in place.
 * filter looks only at top-level values that are maps and handles their entries by key: msg gets
 * special characters replaced and is cut to MSG_MAX_LENGTH, url loses its query string, and
 * roleName is only checked and logged. For other string entries, special characters are replaced
 * only when the event name is in sdkEventTypes; otherwise they are just logged. The special
 * characters are double quote, newline, carriage return and tab.
 */
package com.lanrato.riversdk.core.monitor.filters

import android.text.TextUtils

import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.monitor.EventDataFilter

import java.util.regex.Pattern

/**
 * 过滤一些非法数据，比如特殊字符
 */
class InvalidValueDataFilter(private val sdkEventTypes:Set<String>?): EventDataFilter {

    private val TAG = "InvalidValueDataFilter"

    private val MSG_MAX_LENGTH = 500

    private fun clipGetRequestUrl(url:String?):String? {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        var targetString = url
        val index = targetString!!.indexOf("?");
        if (index > 0) {
            targetString = targetString.substring(0, index);
        }
        return targetString
    }

    private fun handleMsg(eventName:String?, msg: String?):String? {
        // Replacement happens before truncation, so the result is always at most 500 characters.
        // For example, a 600-character message with one tab becomes 500 characters with a space
        // where the tab was.
        var tempMsg = isValidValue(eventName,"msg", msg, true)
        if (tempMsg != null && tempMsg.length > MSG_MAX_LENGTH) {
            tempMsg = tempMsg.substring(0, MSG_MAX_LENGTH);
        }
        return tempMsg;
    }

    /**
     * Returns the value unchanged when it is empty, has no special character, or replace is false.
     * In the last case the finding is only logged.
     */
    private fun isValidValue(eventName: String?,key:String?, value:String?, replace:Boolean):String? {
        if (!TextUtils.isEmpty(value)) {
            val specialReg = "\"|\n|\r|\t";
            val pattern = Pattern.compile(specialReg);
            val m = pattern.matcher(value!!);
            if (m.find()) {
                LogHelper.w(TAG, "请注意上报的{${key}}数据有特殊字符，event_name：${eventName}， " +"特殊value：${value}");
                if (replace) {
                    // replaceAll resets the matcher, so every match is replaced, not only those
                    // after find. For example, "a\"b\nc" becomes "a b c".
                    val newValue = m.replaceAll(" ");
                    LogHelper.w(TAG, "替换特殊value：${value} 为 ${newValue}");
                    return newValue
                }
            }
        }
        return value;
    }

    override fun filter(eventName: String?, data: MutableMap<String, Any?>?) {
        // 针对 data下的部分数据进行过滤处理：
        // 1、将 url 过滤掉参数部分
        // 2、过滤msg的特殊字符" 和 \n
        if (data != null && eventName != null) {
            // 进行参数检查
            val iterable = data.entries
            // Values are only reassigned, never added or removed, so the maps are not structurally
            // changed during iteration.
            iterable.forEach({
                if (it.value == null) {
                    // A null top-level value becomes an empty string and then falls into the
                    // non-map branch.
                    data[it.key] = ""
                }
                when(it.value) {
                    is MutableMap<*, *>-> {
                        val innerMap = it.value as MutableMap<String, Any?>
                        val innerIterator = innerMap.entries.iterator()
                        while (innerIterator.hasNext()) {
                            val innerMapIterator: MutableMap.MutableEntry<String, Any?> = innerIterator.next()
                            if (innerMapIterator.key == "msg") {
                                // A msg, url or roleName value that is not a String is written
                                // back as an empty string.
                                innerMap[innerMapIterator.key] = handleMsg(eventName, innerMapIterator.value as? String ?: "")
                            } else if (innerMapIterator.key == "url") {
                                innerMap[innerMapIterator.key] = clipGetRequestUrl(innerMapIterator.value as? String ?: "")
                            } else if (innerMapIterator.key == "roleName") {
                                // 过滤部分key，比如角色名
                                innerMap[innerMapIterator.key] = isValidValue(eventName,innerMapIterator.key, innerMapIterator.value as? String ?: "", false);
                            } else {
                                if (innerMapIterator.value !is String) {
                                    continue
                                }
                                // 仅对SDK事件替换特殊字符
                                var isReplaceValue = false
                                // A null or empty sdkEventTypes means no event gets replacement
                                // here, only logging.
                                if(sdkEventTypes != null && sdkEventTypes.isNotEmpty() ) {
                                     isReplaceValue = sdkEventTypes.contains(eventName)
                                }
                                val valueAfterHandle = isValidValue(eventName,innerMapIterator.key, innerMapIterator.value as String, isReplaceValue)
                                // Writes back only when replacement changed the string.
                                if (valueAfterHandle != innerMapIterator.value) {
                                    innerMap[innerMapIterator.key] = valueAfterHandle
                                }
                            }
                        }
                    }
                    else -> {
                        // Skips only this entry; the forEach continues with the next one.
                        return@forEach
                    }
                }
            })
        }
    }

}
