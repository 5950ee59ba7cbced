/*
 * Shows a cancelable message dialog with a single confirm button. The constructor inflates the
 * layout and finds its views by resource name, the setters fill in the text, and showDialog
 * displays it.
 */
package com.lanrato.riversdk.core.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.utils.TimeUtils

/**
 * 信息提示框
 */
class MsgTipDialog(private val mActivity: Activity) : BaseDialog(mActivity) {
    private val TAG: String = MsgTipDialog::class.java.getSimpleName()

    private var mMsgTv: TextView? = null
    private var mConfirmBtn: Button? = null

    init {
        setBackgroundAlpha(0.4f)
        this.setCancelable(true)
        val view: View =
            LayoutInflater.from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "r1_sdk_dialog_msg_tip"), null)
        setContentView(view)
        mMsgTv =
            view.findViewById(ResourceUtils.getResourceId(mActivity, "tv_sdk_dialog_msg_content"))
        mConfirmBtn = view.findViewById(ResourceUtils.getResourceId(mActivity, "btn_dialog_confirm"))
        // The confirm button only closes the dialog; no result is reported to the caller.
        mConfirmBtn?.setOnClickListener { dismiss() }
    }

    fun getMActivity(): Activity {
        return mActivity
    }

    /**
     * If the view lookup found nothing, this method and setMsg silently do nothing.
     */
    fun setConfirmBtnText(text: String) {
        mConfirmBtn?.setText(text)
    }

    fun setMsg(msg: String) {
        mMsgTv?.setText(msg)
    }

    fun showDialog() {
        // Skips show() when TimeUtils.isActivityAlive reports the host activity as not alive.
        if (TimeUtils.isActivityAlive(mActivity)) {
            show()
        }
    }
}
