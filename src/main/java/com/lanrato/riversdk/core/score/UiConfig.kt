package com.lanrato.riversdk.core.score

/**
 * The look of the rating and feedback dialogs, as the server sends it (Gson names): colours as
 * "#rrggbb", fonts in sp, weights "bold" or not, backgrounds "color" or an image URL.
 */
data class UiConfig(
    val theme: String?,
    val popupBgType: String?,
    val popupBgColor: String?,
    val popupBgImage: String?,
    val popupTitleColor: String?,
    val popupTitleFont: String?,
    val popupTitleWeight: String?,
    val popupContentColor: String?,
    val popupContentFont: String?,
    val popupContentWeight: String?,
    val popupDefaultBtnBgType: String?,
    val popupDefaultBtnBgColor: String?,
    val popupDefaultBtnBgImage: String?,
    val popupDefaultBtnColor: String?,
    val popupDefaultBtnFont: String?,
    val popupDefaultBtnWeight: String?,
    val popupPrimaryBtnBgType: String?,
    val popupPrimaryBtnBgColor: String?,
    val popupPrimaryBtnBgImage: String?,
    val popupPrimaryBtnColor: String?,
    val popupPrimaryBtnFont: String?,
    val popupPrimaryBtnWeight: String?,
    val scoredStarImage: String?,
    val noScoredStarImage: String?
)
