/*
 * Contract for every dialog the SDK can show. It is implemented by DefaultDialog and by any
 * replacement passed to CommonDialogManager, which forwards each call to it. Every method takes
 * the target Activity or Context as nullable. Two methods have empty default bodies, so
 * implementations may skip them and get a no-op; all others must be implemented.
 */
package com.lanrato.riversdk.core.dialog

import android.app.Activity
import android.content.Context
import android.widget.RadioGroup
import com.lanrato.riversdk.core.customdialog.model.DialogParams
import com.lanrato.riversdk.core.dialog.CommonDialogManager.ICancelListener
import com.lanrato.riversdk.core.dialog.CommonDialogManager.IConfirmListener
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog
import com.lanrato.riversdk.customdialog.DialogActionListener
import com.lanrato.riversdk.listener.DialogClickListener

interface ICommonDialog {
    fun showUnderAgeDialog(activity: Activity?, confirmListener: IConfirmListener?)

    /**
     * The default does nothing; an implementation has to override it for this dialog to appear.
     */
    fun showWriteUserInfoDialog(activity: Activity?) {}

    fun showCustomDialog(activity: Activity?, dialogParams: DialogParams?, action: DialogActionListener?)

    fun showBetweenAgeDialog(activity: Activity?, confirmListener: IConfirmListener?, cancelListener: ICancelListener?)

    fun showAgeClassificationDialog(activity: Activity?, confirmListener: ((RadioGroup) -> Unit)?)

    fun showGameReviewEmptyDialog(activity: Activity?,msg: String)

    fun showGameReviewResultDialog(activity: Activity?,msg: String)

    /**
     * Text and button label are non-null, while the type may be null; what a null type means is
     * left to the implementation.
     */
    fun showLackPermissionDialogIfNeed(
            context: Context?,
            themeColor: Int,
            type: PurchaseErrorTipDialog.Type?,
            text: String,
            buttonText: String)

    fun showPermissionDialog(activity: Activity?) {}

    fun showPurchaseErrorDialog(activity: Activity?, params: PurchaseErrorTipDialog.PurchaseErrorParams)

    fun showRefusePrivacyDialog(
            activity: Activity?,
            content: String?,
            clickListener: DialogClickListener?)

    fun showResupplyDialog(
            activity: Activity?,
            contentResId: Int,
            confirmTextResId: Int,
            cancelTextResId: Int,
            listener: DialogClickListener?)

    /**
     * The parameter type is fully qualified because DialogParams from the custom-dialog package is
     * already imported under that name.
     */
    fun showReviewDialog(activity: Activity?, params: com.lanrato.riversdk.core.review.view.DialogParams?)

    fun showUpgradeDialog(activity: Activity?, title: String, content: String,
                          confirmText: String, confirmListener: IConfirmListener?)
}
