/*
 * Singleton facade that implements the dialog contract by forwarding every call unchanged to a
 * replaceable delegate. The delegate starts as a DefaultDialog and can be swapped with
 * setCommonDialog, so callers always go through this object while the host decides which dialogs
 * appear and how. Each call uses a safe call on the delegate, so setting it to null turns every
 * method into a silent no-op. It also declares the confirm and cancel listener types the contract
 * uses.
 */
package com.lanrato.riversdk.core.dialog

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.customdialog.DialogActionListener
import com.lanrato.riversdk.listener.DialogClickListener

object CommonDialogManager : ICommonDialog {
  /**
   * Current delegate; setting a new one replaces it outright.
   */
  private var commonDialog: ICommonDialog? = DefaultDialog()

  /**
   * 设置自定义弹窗组件
   */
  fun setCommonDialog(commonDialog: ICommonDialog?) {
    this.commonDialog = commonDialog
  }

  /**
   * 提示用户未满足游戏年龄的提示弹窗
   */
  override fun showUnderAgeDialog(activity: Activity?, confirmListener: IConfirmListener?) {
    // With the default delegate nothing is shown here, since DefaultDialog leaves this method
    // empty; the same holds for the between-age, age-classification and refuse-privacy dialogs.
    commonDialog?.showUnderAgeDialog(activity, confirmListener)
  }

  /**
   * 展示填写用户信息弹窗接口
   */
  override fun showWriteUserInfoDialog(activity: Activity?) {
    // DefaultDialog does not override this, so the interface's empty default applies unless a
    // custom delegate supplies one; showPermissionDialog behaves the same way.
    commonDialog?.showWriteUserInfoDialog(activity)
  }

  /**
   * 展示自定义弹窗方法
   * 如果需要自定义弹窗可以参考 [DefaultDialog.showCustomDialog] 方法进行设置，
   * 同时可以调用[setCommonDialog] 设置自己的弹窗类
   */
  override fun showCustomDialog(activity: Activity?, dialogParams: DialogParams?, action: DialogActionListener?) {
    commonDialog?.showCustomDialog(activity, dialogParams, action)
  }

  /**
   * 提示用户满足游戏年龄的二次确认弹框
   */
  override fun showBetweenAgeDialog(activity: Activity?, confirmListener: IConfirmListener?, cancelListener: ICancelListener?) {
    commonDialog?.showBetweenAgeDialog(activity, confirmListener, cancelListener)
  }

  /**
   * 年龄分级选择弹窗
   */
  override fun showAgeClassificationDialog(activity: Activity?, confirmListener: ((RadioGroup) -> Unit)?) {
    commonDialog?.showAgeClassificationDialog(activity, confirmListener)
  }

  /**
   * 展示游戏评论空信息提示弹窗
   */
  override fun showGameReviewEmptyDialog(activity: Activity?,msg: String) {
    commonDialog?.showGameReviewEmptyDialog(activity,msg)
  }

  /**
   * 展示游戏评论结果弹窗
   */
  override fun showGameReviewResultDialog(activity: Activity?,msg: String) {
    commonDialog?.showGameReviewResultDialog(activity,msg)
  }

  /**
   * 根据缺失的权限，展示不同的弹窗
   * @param context
   * @param themeColor
   * @param type：用于区分缺失的权限
   * @param text：弹窗提示内容
   * @param buttonText：按钮内容
   */
  override fun showLackPermissionDialogIfNeed(
      context: Context?,
      themeColor: Int,
      type: PurchaseErrorTipDialog.Type?,
      text: String,
      buttonText: String) {
    commonDialog?.showLackPermissionDialogIfNeed(context,themeColor,type,text,buttonText)
  }

  /**
   * 展示权限提示弹窗
   */
  override fun showPermissionDialog(activity: Activity?) {
    commonDialog?.showPermissionDialog(activity)
  }

  /**
   * 展示支付错误提示弹窗
   */
  override fun showPurchaseErrorDialog(activity: Activity?,params: PurchaseErrorTipDialog.PurchaseErrorParams) {
    commonDialog?.showPurchaseErrorDialog(activity,params)
  }

  /**
   * 展示拒绝隐私协议弹窗
   */
  override fun showRefusePrivacyDialog(
      activity: Activity?,
      content: String?,
      clickListener: DialogClickListener?) {
    commonDialog?.showRefusePrivacyDialog(activity,content,clickListener)
  }

  /**
   * 展示补单提示弹窗
   */
  override fun showResupplyDialog(
      activity: Activity?,
      contentResId: Int,
      confirmTextResId: Int,
      cancelTextResId: Int,
      listener: DialogClickListener?) {
    commonDialog?.showResupplyDialog(activity,contentResId,confirmTextResId,cancelTextResId,listener)
  }

  /**
   * 评价
   */
  override fun showReviewDialog(activity: Activity?, params: com.lanrato.riversdk.core.review.view.DialogParams?) {
    // Takes the review package's DialogParams, a different type from the custom-dialog
    // DialogParams used by showCustomDialog.
    commonDialog?.showReviewDialog(activity,params)
  }

  /**
   * Forwards title, content and confirm label as given; the default delegate shows them in an
   * alert with one positive button.
   */
  override fun showUpgradeDialog(activity: Activity?, title: String, content: String, confirmText: String, confirmListener: IConfirmListener?) {
    commonDialog?.showUpgradeDialog(activity, title, content, confirmText, confirmListener)
  }

  /**
   * Single-method listener for confirm actions, shared across the dialog contract.
   */
  interface IConfirmListener {
    fun onConfirm()
  }

  interface ICancelListener {
    fun onCancel()
  }
}
