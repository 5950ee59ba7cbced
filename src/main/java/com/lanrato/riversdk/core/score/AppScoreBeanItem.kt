package com.lanrato.riversdk.core.score

import com.lanrato.riversdk.core.base.BaseEntityInterface

/**
 * Bean of App score middle entity for feedback and pick the good
 */
data class AppScoreBeanItem(
  val popupType: String?, // 弹窗类型，1:sdk类型,2: 应用商店好评弹窗类型
  val badType: String?, // 差评引导弹窗类型：1-差评打开差评弹窗 2-链接
  val badUrl: String?, // 差评引导的链接地址
  val badWord: List<String>?, // 差评文案数组
  val eventName: String?, // 事件名称
  val eventNameCN: String?,
  val eventValue: String?,
  val goodInApp: String?, // 好评跳应用商店：1-先跳应用内好评，再打开应用商店好评 2-直接打开应用商店好评
  val goodScore: String?, // 要求好评的星星值
  val goodType: String?, // 好评引导类型：1：应用商店 2：链接
  val goodUrl: String?, // 好评引导链接地址
  val isSetEventValue: Boolean = false,
  val showInfo: ShowInfo?,
  val tcaActionId: String?,
  val actionCreateId: String?,
  val uiConfig: UiConfig?
) :
  BaseEntityInterface {

  /**
   * Fields are matched as exact strings: "1" matches, " 1" does not, and null matches none.
   */
  companion object {
    /**
     * 弹窗类型 1 sdk类型 2:应用商店好评弹窗类型
     */
    const val POPUP_TYPE_SDK = "1"
    const val POPUP_TYPE_STORE = "2"

    /**
     * The same "1"/"2" codes recur across fields, so each constant only applies to its own field.
     */
    const val BAD_TYPE_FEED_BACK_DIALOG = "1"
    const val BAD_TYPE_USE_LINK = "2"

    const val GOOD_IN_APP_YES = "1"
    const val GOOD_IN_APP_NO = "2"

    const val GOOD_TYPE_STORE = "1"
    const val GOOD_TYPE_LINK = "2"
  }


  fun isPopupTypeSdk(): Boolean {
    // Constant first, so a null popupType gives false.
    return POPUP_TYPE_SDK == popupType
  }

  fun isPopupTypeStore(): Boolean {
    return POPUP_TYPE_STORE == popupType
  }

}
