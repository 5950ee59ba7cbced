package com.lanrato.riversdk.core.score

/**
 * The TCA "popupScore" array: one rating config per TCA action id.
 */
class PopupScoreConfig : ArrayList<AppScoreBeanItem>() {
    val isValid: Boolean
        get() = isNotEmpty()
}
