/*
 * Shows a non-cancelable dialog whose SDKProgressBar is driven by values the caller supplies. The
 * constructor inflates the layout by resource name and resets progress to 0. updateProgress and
 * setProgressColor forward to the bar, and showDialog and hideDialog open and close the dialog.
 */
package com.lanrato.riversdk.core.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View

import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.utils.TimeUtils

/**
 * 固定百分比的进度条弹框.
 * 游戏可以传递进度通知该弹框显示
 */
class SDKExactProgressDialog(private val mActivity: Activity) : BaseDialog(mActivity) {
    private val TAG: String = SDKExactProgressDialog::class.java.getSimpleName()

    private var mProgressBar: SDKProgressBar? = null

    init {
        setBackgroundAlpha(0.4f)
        // Back presses and outside touches cannot close it, so the caller must call hideDialog
        // once the work is done.
        setCancelable(false)
        val view: View =
            LayoutInflater.from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "r1_sdk_dialog_exact_progress"), null)
        setContentView(view)
        mProgressBar =
            view.findViewById(ResourceUtils.getResourceId(mActivity, "r1_sdk_progress_bar"))
        mProgressBar?.setProgress(0)
    }

    fun getActivity(): Activity {
        return mActivity
    }

    fun getMActivity(): Activity {
        return mActivity
    }

    fun hideDialog() {
        // Guarded by isShowing, so calling hideDialog on a dialog that is not shown does nothing.
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * 自定义设置绘画进度条的颜色
     * @param color
     */
    fun setProgressColor(color: String) {
        mProgressBar?.setProgressLoadingColor(color)
    }

    fun showDialog() {
        if (TimeUtils.isActivityAlive(mActivity)) {
            show()
        }
    }

    /**
     * @param progress 更新进度值
     */
    fun updateProgress(progress: Int) {
        mProgressBar?.setProgress(progress)
    }
}
