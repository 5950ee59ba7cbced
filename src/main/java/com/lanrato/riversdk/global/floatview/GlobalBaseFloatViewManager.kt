/*
 * Abstract float-view manager base that adds a close-until-next-open flag and an optional hook for
 * saving role and function info before showing.
 */
package com.lanrato.riversdk.global.floatview

import android.app.Activity
import com.lanrato.riversdk.data.RoleData
import com.lanrato.riversdk.floatwindow.BaseFloatViewManager
import org.json.JSONObject

abstract class GlobalBaseFloatViewManager : BaseFloatViewManager() {
    var isCloseUntilNextOpen = false


    open fun saveInfoAndShow(activity: Activity?, roleData: RoleData?, jsonFunctionInfo:JSONObject?) {

    }


}
