/*
 * A short-lived success prompt built on BaseDialog. The constructor inflates its layout by
 * resource name, the setters restyle it, and showDialog shows it and closes it after two seconds.
 */
package com.lanrato.riversdk.core.score.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.view.BaseDialog
import com.lanrato.riversdk.utils.TimeUtils

/**
 * 申诉成功之提示框
 */
class GameFeedbackSucDialog(val mActivity: Activity) : BaseDialog(mActivity) {
    private var mContainLayout: ViewGroup? = null
    private var mMsgTv: TextView? = null
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    init {
        setBackgroundAlpha(0.8f)
        setCancelable(true)
        val localView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "r1_sdk_feedback_success_layout"), null)
        setContentView(localView)
        mContainLayout = localView.findViewById(ResourceUtils.getResourceId(mActivity, "complain_success_layout"))
        mMsgTv = localView.findViewById(ResourceUtils.getResourceId(mActivity, "tv_success_tip"))
    }

    fun setBackgroundResource(resId: Int) {
        mContainLayout?.setBackgroundResource(resId)
    }

    fun setMsg(msg: String?) {
        mMsgTv?.text = msg
    }

    fun setMsgColor(textColor: Int) {
        mMsgTv?.setTextColor(textColor)
    }

    /**
     * 显示 并定时关闭
     */
    fun showDialog(){
        if (TimeUtils.isActivityAlive(mActivity)) {
            show()
            // Drops any pending dismiss, so calling showDialog again restarts the two-second timer
            // instead of closing early.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                // Rechecked when the timer fires because the activity may have finished, or the
                // user may have cancelled the dialog, in the meantime.
                if (TimeUtils.isActivityAlive(mActivity) && isShowing) {
                    dismiss()
                }
            }, DELAY_TIME)
        }
    }

    companion object {
        private const val DELAY_TIME: Long = 2000
    }
}
