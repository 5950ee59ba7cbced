/*
 * A trigger-driven action that shows the popup score dialog. parseParams stores the popupScore
 * array and any RoleData holder, and init passes that array to PopupScoreManager. isActivated
 * reports whether a non-empty array was parsed, getRequestParams adds role fields to the review
 * config parameters, and process shows the dialog for a trigger. The parsed state is kept in two
 * fields across calls, so parseParams must run before init or isActivated have anything to act on.
 */
package com.lanrato.riversdk.global.tca.actions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.core.review.GameReviewManager
import com.lanrato.riversdk.core.score.PopupScoreManager
import com.lanrato.riversdk.core.tca.model.Trigger
import com.lanrato.riversdk.data.RoleData
import com.lanrato.riversdk.utils.StringUtils
import com.lanrato.riversdk.action.AbstractAction
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PopupScoreAction(actionName: String) : AbstractAction(actionName) {

    /**
     * Holds the last non-null popupScore array; it stays null until parseParams finds one.
     */
    private var appPopupScore: JSONArray? = null
    /**
     * Holds the most recent RoleData holder from parseParams or getRequestParams; a call with
     * another holder type keeps the previous value.
     */
    private var roleData: RoleData? = null

    override fun getTag(): String {
        return TAG
    }

    override fun getStage(): Int {
        return 2
    }

    override fun isRepeatable(): Boolean {
        return false
    }

    /**
     * Does nothing when no array has been parsed, so calling init before parseParams leaves the
     * manager without this config.
     */
    public override fun init(context: Context) {
        appPopupScore?.let {
            PopupScoreManager.setSDKPopupScoreConfig(context, it)
        }
    }

    override fun isActivated(): Boolean {
        // Returns false both when no array was parsed and when the array is empty, such as [].
        return appPopupScore != null && appPopupScore!!.length() > 0
    }

    override fun parseParams(mode: Int, jsonData: JSONObject?, holder: Any?) {
        if (jsonData == null) return

        if (holder is RoleData) {
            roleData = holder
        }

        try {
            // optJSONArray returns null when the key is absent or is not an array; the earlier
            // array is then kept rather than cleared.
            val scoreArray = jsonData.optJSONArray("popupScore")
            if (scoreArray != null) {
                appPopupScore = scoreArray
            }
        } catch (e: JSONException) {
            LogHelper.w(tag, "parseJSON error:" + e.localizedMessage)
        }

        LogHelper.i(tag, "mode = " + mode + " scoreInfo:" + StringUtils.toLogString(appPopupScore))
    }

    override fun getRequestParams(holder: Any?): Bundle? {
        if (holder is RoleData) {
            roleData = holder
        }
        // Role keys are put into the bundle returned by the review manager and overwrite
        // same-named keys; a new Bundle is used when it returns null.
        var bundle = GameReviewManager.getInstance().getSDKReviewConfigParams()
        if (bundle == null) {
            bundle = Bundle()
        }
        // Without a stored RoleData, only the review config entries are returned.
        if (roleData != null) {
            val roleId = roleData!!.roleId
            val roleLevel = roleData!!.roleLevel
            val roleName = roleData!!.roleName
            val castleLevel = roleData!!.castleLevel
            val vipLevel = roleData!!.vipLevel
            val diamonds = roleData!!.diamonds
            val serverId = roleData!!.serverId
            bundle.putString("roleId", roleId)
            bundle.putString("roleLevel", roleLevel)
            bundle.putString("serverId", serverId)
            bundle.putString("roleName", roleName)
            bundle.putString("castleLevel", castleLevel)
            bundle.putString("vipLevel", vipLevel)
            bundle.putString("diamonds", diamonds)
        }
        return bundle
    }

    override fun process(context: Context, trigger: Trigger?) {
        // Returning here when isValidActivity fails comes before the Activity cast below. Trigger
        // fields that are missing are passed as an empty string or 0.
        if (!isValidActivity(context)) return
        PopupScoreManager.tcaShowPopupScoreDialog(
            (context as Activity),
            trigger?.eventName ?: "", trigger?.eventValue ?: "", trigger?.tcaActionId ?: 0
        )
    }

    companion object {
        const val TAG = "PopupScoreAction"
    }
}
