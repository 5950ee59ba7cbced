/*
 * Mutable holder for a score dialog's inputs: the score item, display and UI settings, plus event
 * and action identifiers.
 */
package com.lanrato.riversdk.core.score.view

import com.lanrato.riversdk.core.score.AppScoreBeanItem
import com.lanrato.riversdk.core.score.ShowInfo
import com.lanrato.riversdk.core.score.UiConfig

class DialogParams(
    var content: AppScoreBeanItem?,
    var showInfo: ShowInfo?,
    var uiConfig: UiConfig?,
    var eventName: String?,
    var eventValue: String?,
    var tcaActionId: String?,
    var actionCreateId: String?
)
