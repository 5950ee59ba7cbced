/*
 * Built-in implementation of the dialog contract and the starting delegate of CommonDialogManager.
 * Most methods build one concrete dialog class from the given arguments and show it at once. Four
 * bodies are empty, and the write-user-info and permission methods fall back to the interface's
 * empty defaults, so those six show nothing. The class is open, so a host can subclass it,
 * override only the dialogs it wants to change, and pass the subclass to setCommonDialog.
 */
package com.lanrato.riversdk.core.dialog

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.core.customdialog.CustomDialog
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.dialog.CommonDialogManager.ICancelListener
import com.lanrato.riversdk.core.dialog.CommonDialogManager.IConfirmListener
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.core.resupply.view.ResupplyDialog
import com.lanrato.riversdk.core.review.view.GameReviewDialog
import com.lanrato.riversdk.core.review.view.GameReviewEmptyDialog
import com.lanrato.riversdk.core.review.view.GameReviewResultDialog
import com.lanrato.riversdk.customdialog.DialogActionListener
import com.lanrato.riversdk.listener.DialogClickListener
import com.lanrato.riversdk.widget.AlertDialogBuilder

open class DefaultDialog : ICommonDialog {

    override fun showUnderAgeDialog(activity: Activity?, confirmListener: IConfirmListener?) {

    }

    /**
     * Link clicks inside the custom dialog go to the browser when useBrowser is true and to a
     * webview otherwise; with a null action they are ignored.
     */
    override fun showCustomDialog(activity: Activity?, dialogParams: DialogParams?, action: DialogActionListener?) {
        CustomDialog(activity, dialogParams)
                .setOpenLinkAction { dialogActivity, url, useBrowser ->
                    if (useBrowser) {
                        action?.openBrowser(dialogActivity, url, true, true)
                    } else {
                        action?.openWebview(dialogActivity, url, true, true, null)
                    }
                }.setTag("prompt_user_dialog").show()
    }

    override fun showBetweenAgeDialog(activity: Activity?, confirmListener: IConfirmListener?, cancelListener: ICancelListener?) {

    }

    override fun showAgeClassificationDialog(activity: Activity?, confirmListener: ((RadioGroup) -> Unit)?) {

    }

    override fun showGameReviewEmptyDialog(activity: Activity?, msg: String) {
        GameReviewEmptyDialog(activity, msg).show()
    }

    override fun showGameReviewResultDialog(activity: Activity?, msg: String) {
        GameReviewResultDialog(activity, msg).show()
    }

    /**
     * Accepts any Context rather than an Activity, and passes the theme colour and type straight
     * to the tip dialog.
     */
    override fun showLackPermissionDialogIfNeed(
            context: Context?,
            themeColor: Int,
            type: PurchaseErrorTipDialog.Type?,
            text: String,
            buttonText: String) {
        PurchaseErrorTipDialog(context, themeColor, type)
                .setText(text)
                .setButtonText(buttonText)
                .show()
    }

    /**
     * Display is handed entirely to the tip dialog's own static showDialog helper.
     */
    override fun showPurchaseErrorDialog(activity: Activity?, params: PurchaseErrorTipDialog.PurchaseErrorParams) {
        PurchaseErrorTipDialog.showDialog(activity, params)
    }

    override fun showRefusePrivacyDialog(
            activity: Activity?,
            content: String?,
            clickListener: DialogClickListener?) {

    }

    override fun showResupplyDialog(
            activity: Activity?,
            contentResId: Int,
            confirmTextResId: Int,
            cancelTextResId: Int,
            listener: DialogClickListener?) {
        // Content and button labels arrive as resource IDs, and the dialog is given
        // setCanceled(false) before it is shown.
        ResupplyDialog(activity)
                .setCanceled(false)
                .setContent(contentResId)
                .setClickListener(confirmTextResId, cancelTextResId, listener)
                .show()
    }

    /**
     * Uses the review package's DialogParams, not the custom-dialog one imported at the top.
     */
    override fun showReviewDialog(activity: Activity?, params: com.lanrato.riversdk.core.review.view.DialogParams?) {
        GameReviewDialog(activity,params).show()
    }

    override fun showUpgradeDialog(
        activity: Activity?,
        title: String,
        content: String,
        confirmText: String, confirmListener: CommonDialogManager.IConfirmListener?) {
        // The positive button calls onConfirm; with a null listener the button still appears but
        // triggers nothing.
        AlertDialogBuilder(activity)
                .setTitle(title).setMessage(content).setPositiveButton(confirmText) {
                    confirmListener?.onConfirm()
                }
                .show()
    }
}
