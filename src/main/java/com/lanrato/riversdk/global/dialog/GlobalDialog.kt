/*
 * Supplies the global-region versions of DefaultDialog's dialogs: age classification, age
 * confirmation, notification permission, privacy refusal, under-age notice and required user info.
 * Views and texts come from resources looked up by name through ResourceUtils with the given
 * activity. The AlertDialogBuilder-based methods run the caller's listener on a button click and
 * then dismiss. The permission and privacy methods hand click handling to their own dialog
 * classes. Every caller listener is nullable and called through a safe call, so a missing listener
 * still lets the buttons close or act.
 */
package com.lanrato.riversdk.global.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.widget.RadioGroup
import android.widget.TextView
import com.lanrato.riversdk.widget.AlertDialogBuilder
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.dialog.CommonDialogManager
import com.lanrato.riversdk.core.dialog.DefaultDialog
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog
import com.lanrato.riversdk.listener.DialogClickListener
import com.lanrato.riversdk.push.PushSettingUtil

/**
 * Holds no state: each call builds a new builder or dialog, so nothing carries over between calls.
 */
class GlobalDialog : DefaultDialog() {

    /**
     * @description 年龄选择弹窗
     * @param activity
     */
    override fun showAgeClassificationDialog(
        activity: Activity?,
        confirmListener: ((radioGroup: RadioGroup) -> Unit)?
    ) {
        val alertDialogBuilder =
            AlertDialogBuilder(activity)
        val contentView =
            LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayoutId(activity, "g1_sdk_age_classification_dialog_layout"), null)
        // The !! throws if the inflated layout has no view with id rg_age, so the layout and this
        // resource name must stay in step.
        val radioGroup = contentView.findViewById<RadioGroup>(ResourceUtils.getResourceId(activity, "rg_age"))!!

        alertDialogBuilder.setView(contentView)
            .setPositiveButtonId(ResourceUtils.getStringId(activity, "g1_sdk_dialog_confirm_btn_text")) {
                // The listener reads the selected age from the RadioGroup itself; the dialog
                // closes after it returns, even when nothing is checked.
                confirmListener?.invoke(radioGroup)
                alertDialogBuilder.dismiss()
            }.show()
    }

    /**
     * @description 年龄阶段确认弹窗
     * @param activity
     * @param confirmListener
     * @param cancelListener
     */
    override fun showBetweenAgeDialog(
        activity: Activity?,
        confirmListener: CommonDialogManager.IConfirmListener?,
        cancelListener: CommonDialogManager.ICancelListener?
    ) {
        val alertDialogBuilder =
            AlertDialogBuilder(activity)
        val contentView =
            LayoutInflater.from(activity)
                .inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_tip_dialog_content_layout"), null)
        // Reuses a generic tip layout whose title and message are filled from strings; each !!
        // throws if tv_title or tv_message is missing from it.
        val titleTxt =
            contentView.findViewById<TextView>(ResourceUtils.getResourceId(activity, "tv_title"))!!
        val messageTxt =
            contentView.findViewById<TextView>(ResourceUtils.getResourceId(activity, "tv_message"))!!
        titleTxt.text = ResourceUtils.getString(activity, "g1_sdk_dialog_notice")
        messageTxt.text = ResourceUtils.getString(activity, "g1_sdk_with_parents_agreement")
        alertDialogBuilder
            .setView(contentView)
            .setPositiveButtonId(ResourceUtils.getStringId(activity, "g1_sdk_yes")) {
                // Both buttons run their listener before dismiss, so the caller's code executes
                // while the dialog is still shown.
                confirmListener?.onConfirm()
                alertDialogBuilder.dismiss()
            }
            .setNegativeButtonId(ResourceUtils.getStringId(activity, "g1_sdk_no")) {
                cancelListener?.onCancel()
                alertDialogBuilder.dismiss()
            }
            .show()
    }

    /**
     * @description 通知权限弹窗
     * @param activity
     */
    override fun showPermissionDialog(activity: Activity?) {
        val builder = NoticePermissionDialog.Builder()
        builder.title = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_title")
        builder.content = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_content")
        builder.btnText = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_btn_text")
        val mDialog = GlobalNoticePermDialog(activity,builder)
        // The listener is assigned to the builder after GlobalNoticePermDialog was constructed
        // with it. Cancel does nothing, and confirm opens push settings through PushSettingUtil.
        builder.clickListener = object : DialogClickListener() {
            override fun onCancel() {
            }

            override fun onConfirm() {
                PushSettingUtil.openPushSetting(activity)
            }
        }
        mDialog.show()
    }

    override fun showRefusePrivacyDialog(
        activity: Activity?,
        content: String?,
        clickListener: DialogClickListener?
    ) {
        // The wrapper forwards cancel and confirm to the caller's listener, so a null
        // clickListener gives both buttons no extra action.
        val dialog = RefusePrivacyDialog(
            activity,
            content,
            object : DialogClickListener() {
                override fun onCancel() {
                    clickListener?.onCancel()
                }

                override fun onConfirm() {
                    clickListener?.onConfirm()
                }

            })
        dialog.show()
    }

    /**
     * @description 小年龄用户登录弹窗
     * @param activity
     * @param confirmListener
     */
    override fun showUnderAgeDialog(
        activity: Activity?,
        confirmListener: CommonDialogManager.IConfirmListener?
    ) {
        val alertDialogBuilder =
            AlertDialogBuilder(activity)
        // Title and message are passed as string resource ids here, rather than as resolved text.
        alertDialogBuilder.setTitleId(
            ResourceUtils.getStringId(
                activity,
                "g1_sdk_dialog_notice"
            )
        )
            .setMessageId(
                ResourceUtils.getStringId(
                    activity,
                    "g1_sdk_cant_continue_game"
                )
            )
            .setPositiveButtonId(ResourceUtils.getStringId(activity, "g1_sdk_dialog_confirm_btn_text")) {
                confirmListener?.onConfirm()
                alertDialogBuilder.dismiss()
            }.show()
    }

    /**
     * @description 提示用户完成必填信息弹窗
     * @param activity
     */
    override fun showWriteUserInfoDialog(activity: Activity?) {
        val alertDialogBuilder =
            AlertDialogBuilder(activity)
        // Unlike the other builder dialogs, this one passes resolved strings to setTitle,
        // setMessage and setPositiveButton instead of resource ids.
        alertDialogBuilder
            .setTitle(
                ResourceUtils.getString(
                    activity,
                    "g1_sdk_tip"
                )
            ).setMessage(
                ResourceUtils.getString(
                    activity,
                    "g1_sdk_require_write_info_text"
                )
            ).setPositiveButton(
                ResourceUtils.getString(
                    activity,
                    "g1_sdk_write"
                )
            ) {
                // The user-info page is opened before the dialog is dismissed; no caller listener
                // is involved in this dialog.
                GlobalBaseLoginManager.openWriteUserInfoPage(activity)
                alertDialogBuilder.dismiss()
            }.show()
    }
}
