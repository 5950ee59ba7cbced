/*
 * Shows a five-star rating popup whose colors, fonts, backgrounds and texts all come from the
 * dialog parameters, and reports the user's choice to a listener. Construction only inflates and
 * binds the views; the caller must then call loadData to apply styling, and should register the
 * image listener before that, because background loads report to it. The first star tap fixes the
 * score and switches the text to either a review prompt or a feedback prompt, depending on the
 * configured good score. The confirm button then hands back a handler object chosen by that score;
 * cancel, close and back all report a cancel.
 */
package com.lanrato.riversdk.core.score.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.login.adapter.AbsRecyclerAdapter
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.score.AppRateHandler
import com.lanrato.riversdk.core.score.GameFeedbackHandler
import com.lanrato.riversdk.core.score.IScoreHandlerInterface
import com.lanrato.riversdk.core.score.PopupScoreManager
import com.lanrato.riversdk.core.score.RateStarData
import com.lanrato.riversdk.core.view.BaseDialog

/**
 * Dialog that holds the rating state (score and whether it counts as good) between the star tap
 * and the button click; dialogParams may be null, in which case every lookup falls back to
 * defaults or empty text.
 */
class PopupScoreDialog(
    val activity: Activity,
    val dialogParams: DialogParams?,
) : BaseDialog(activity), View.OnClickListener {
    /**
     * Both lateinit views are set in initView through non-null assertions, so the layout must
     * contain them or construction fails.
     */
    private lateinit var ctReviewContainer: ConstraintLayout
    private lateinit var imgReviewMaterial: ImageView
    private var ivClose: ImageView? = null
    private var tvGameReviewTitle: TextView? = null
    private var tvGameReviewTip: TextView? = null
    private var tvGameReviewStarTip: TextView? = null
    private var rvRateStar: RecyclerView? = null
    private var llGameReviewButtonContainer: LinearLayout? = null
    private var btnCancelBtn: TextView? = null
    private var btnConfirmBtn: TextView? = null
    private var rateStarAdapter: RateStarAdapter? = null
    private var operationResultListener: OperationResultListener? = null
    private var imageLoaderListener: ImageLoaderListener? = null
    /**
     * True means the confirm button yields an app-rate handler; false means it yields a feedback
     * handler carrying the score.
     */
    private var isSelectGoodScore = true

    /**
     * Keeps its default of "5" until a star is tapped; the star listener later overwrites it with
     * the tapped position plus one.
     */
    private var scoreStar: String = "5"

    /**
     * Only the view binding runs here; styling waits for loadData so that listeners can be
     * registered first.
     */
    init {
        initView()
    }

    /**
     * Applies the whole visual configuration. It is called only through loadData, which catches
     * anything thrown here, for example a color string that cannot be parsed.
     */
    private fun initData() {
        // Any value other than "color", including a missing config, takes the image branch.
        if (dialogParams?.uiConfig?.popupBgType == "color") {
            setPopupBgColor()
        } else {
            setPopupBgImage()
        }
        // The button styles are applied here, but the buttons show no text until a star is tapped
        // and one of the show*Layout methods fills them in.
        setConfirmBtnStyle()
        setCancelBtnStyle()
        setRateStarAdapter()
        if (dialogParams?.uiConfig?.theme == "light") {
            ivClose?.setImageResource(
                ResourceUtils.getDrawableId(context, "r1_sdk_review_light_close")
            )
        } else {
            ivClose?.setImageResource(
                ResourceUtils.getDrawableId(context, "r1_sdk_review_dark_close")
            )
        }
        // Initial title; it is replaced after rating by the thanks text.
        tvGameReviewTitle?.text = dialogParams?.showInfo?.rate_game ?: ""
        tvGameReviewTitle?.setTextColor(
            Color.parseColor(
                dialogParams?.uiConfig?.popupTitleColor
            )
        )
        // Text size is looked up as a dimen resource named from half the configured value, e.g. 28
        // gives g1_sp_14 and 27 gives g1_sp_13; a missing value gives g1_sp_0.
        tvGameReviewTitle?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                ResourceUtils.getDimenId(
                    context,
                    getFontDimenId(
                        dialogParams?.uiConfig?.popupTitleFont?.toInt() ?: 0
                    )
                )
            ).toFloat()
        )
        tvGameReviewTitle?.typeface =
            (if (dialogParams?.uiConfig?.popupTitleWeight == "bold") Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(
                Typeface.NORMAL
            ))

        tvGameReviewStarTip?.setTextColor(Color.parseColor(dialogParams?.uiConfig?.popupContentColor))
        tvGameReviewStarTip?.typeface =
            (if (dialogParams?.uiConfig?.popupContentWeight == "bold") Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else
                Typeface.defaultFromStyle(
                    Typeface.NORMAL
                ))
        tvGameReviewStarTip?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                ResourceUtils.getDimenId(
                    context,
                    getFontDimenId(
                        dialogParams?.uiConfig?.popupContentFont?.toInt() ?: 0
                    )
                )
            ).toFloat()
        )
        // Before rating, the star tip is visible; both show*Layout methods hide it and reveal the
        // tip and the button row instead.
        tvGameReviewStarTip?.visibility = View.VISIBLE
        tvGameReviewStarTip?.text = dialogParams?.showInfo?.tap_to_rate ?: ""
        tvGameReviewTip?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                ResourceUtils.getDimenId(
                    context,
                    getFontDimenId(
                        dialogParams?.uiConfig?.popupContentFont?.toInt() ?: 0
                    )
                )
            ).toFloat()
        )
        tvGameReviewTip?.typeface =
            (if (dialogParams?.uiConfig?.popupContentWeight == "bold") Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else
                Typeface.defaultFromStyle(
                    Typeface.NORMAL
                ))
        tvGameReviewTip?.setTextColor(Color.parseColor(dialogParams?.uiConfig?.popupContentColor))
    }

    // Maps a configured font size to the name of a g1_sp_* dimen resource
    private fun getFontDimenId(fontSize: Int) = "g1_sp_${fontSize / 2}"

    /**
     * Binds views by name through ResourceUtils rather than R ids, so the layout and ids must
     * exist under these names in the host's resources.
     */
    private fun initView() {
        setBackgroundAlpha(0.8F)
        setCanceledOnTouchOutside(false)
        setHardwareAccelerated()
        val view = LayoutInflater.from(context).inflate(
            ResourceUtils.getLayoutId(context, "r1_sdk_popup_score_dialog_layout"),
            null
        )
        setContentView(view)
        // Background painting in setPopupBgColor and setPopupBgImage writes to these two views
        // without null checks.
        ctReviewContainer = view.findViewById<ConstraintLayout>(
            ResourceUtils.getResourceId(context, "ct_sdk_review_container")
        )!!
        imgReviewMaterial = view.findViewById<ImageView>(
            ResourceUtils.getResourceId(context, "img_sdk_review_material")
        )!!
        ivClose =
            view.findViewById(ResourceUtils.getResourceId(context, "iv_sdk_dialog_close"))
        tvGameReviewTitle = view.findViewById(
            ResourceUtils.getResourceId(context, "tv_sdk_game_review_title")
        )
        tvGameReviewTip = view.findViewById(
            ResourceUtils.getResourceId(context, "tv_sdk_game_review_tip")
        )
        tvGameReviewStarTip = view.findViewById(
            ResourceUtils.getResourceId(context, "tv_sdk_game_review_star_tip")
        )

        llGameReviewButtonContainer = view.findViewById(
            ResourceUtils.getResourceId(context, "ll_sdk_game_review_button_container")
        )
        btnCancelBtn = view.findViewById(ResourceUtils.getResourceId(context, "btn_dialog_cancel"))
        btnConfirmBtn =
            view.findViewById(ResourceUtils.getResourceId(context, "btn_dialog_confirm"))
        rvRateStar = view.findViewById(
            ResourceUtils.getResourceId(context, "rv_sdk_game_review_star")
        )

        // Close, cancel and confirm share one listener; onClick tells them apart by reference.
        ivClose?.setOnClickListener(this)
        btnCancelBtn?.setOnClickListener(this)
        btnConfirmBtn?.setOnClickListener(this)
    }

    /**
     * Secondary button: either a solid color or an image loaded asynchronously into its
     * background.
     */
    private fun setCancelBtnStyle() {
        if (dialogParams?.uiConfig?.popupDefaultBtnBgType == "color") {
            btnCancelBtn?.setBackgroundColor(Color.parseColor(dialogParams?.uiConfig?.popupDefaultBtnBgColor))
        } else {
            // The drawable arrives after the dialog may already be visible; onLoadCleared leaves
            // the current background in place.
            Glide.with(activity).load(dialogParams?.uiConfig?.popupDefaultBtnBgImage)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?,
                    ) {
                        btnCancelBtn?.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        btnCancelBtn?.setTextColor(Color.parseColor(dialogParams?.uiConfig?.popupDefaultBtnColor))
        btnCancelBtn?.typeface =
            if (dialogParams?.uiConfig?.popupDefaultBtnWeight == "bold") Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(Typeface.NORMAL)
        btnCancelBtn?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimensionPixelSize(
                ResourceUtils.getDimenId(
                    context, getFontDimenId(
                        dialogParams?.uiConfig?.popupDefaultBtnFont?.toInt() ?: 0
                    )
                )
            ).toFloat()
        )
    }

    /**
     * Same styling steps as the cancel button, driven by the primary-button keys.
     */
    private fun setConfirmBtnStyle() {
        if (dialogParams?.uiConfig?.popupPrimaryBtnBgType == "color") {
            btnConfirmBtn?.setBackgroundColor(
                Color.parseColor(
                    dialogParams?.uiConfig?.popupPrimaryBtnBgColor
                )
            )
        } else {
            Glide.with(activity).load(dialogParams?.uiConfig?.popupPrimaryBtnBgImage)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?,
                    ) {
                        btnConfirmBtn?.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
        btnConfirmBtn?.setTextColor(Color.parseColor(dialogParams?.uiConfig?.popupPrimaryBtnColor))
        btnConfirmBtn?.typeface =
            if (dialogParams?.uiConfig?.popupPrimaryBtnWeight == "bold") Typeface.defaultFromStyle(
                Typeface.BOLD
            ) else Typeface.defaultFromStyle(Typeface.NORMAL)
        btnConfirmBtn?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(
                ResourceUtils.getDimenId(
                    context,
                    getFontDimenId(
                        dialogParams?.uiConfig?.popupPrimaryBtnFont?.toInt() ?: 0
                    )
                )
            ).toFloat()
        )
    }

    /**
     * Sets the hardware-acceleration flag on the dialog window so the drawables loaded into it are
     * drawn with hardware rendering.
     */
    private fun setHardwareAccelerated() {
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
    }

    /**
     * Color mode: the container gets a solid color (falling back to #e9e9e7) and the material
     * image view stays visible for an optional overlay image.
     */
    private fun setPopupBgColor() {
        val bgColor = dialogParams?.uiConfig?.popupBgColor ?: "#e9e9e7"
        ctReviewContainer.setBackgroundColor(Color.parseColor(bgColor))
        imgReviewMaterial.visibility = View.VISIBLE
        val bgImageUrl = dialogParams?.uiConfig?.popupBgImage
        // With no overlay URL there is nothing to wait for, so loaded() fires at once, during
        // loadData.
        if (bgImageUrl.isNullOrEmpty()) {
            imageLoaderListener?.loaded()
        } else {
            Glide.with(context).load(dialogParams?.uiConfig?.popupBgImage)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?,
                    ) {
                        // loaded() is called before the drawable is set, and it is not called if
                        // this load never succeeds.
                        imageLoaderListener?.loaded()
                        imgReviewMaterial.setImageDrawable(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }

    /**
     * Image mode: the loaded image becomes the container background and the material view is
     * hidden; a null URL is passed to Glide as an empty string.
     */
    private fun setPopupBgImage() {
        Glide.with(activity).load(dialogParams?.uiConfig?.popupBgImage ?: "")
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    imageLoaderListener?.loaded()
                    ctReviewContainer.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        // Runs right away, before the asynchronous load completes.
        imgReviewMaterial.visibility = View.GONE
    }

    /**
     * Builds five unrated stars in a horizontal list and installs a one-shot tap handler that sets
     * the score.
     */
    private fun setRateStarAdapter() {
        val scoredStarUri = dialogParams?.uiConfig?.scoredStarImage ?: ""
        val noScoredStarUri = dialogParams?.uiConfig?.noScoredStarImage ?: ""
        rateStarAdapter = RateStarAdapter(context, scoredStarUri, noScoredStarUri)
        // Five entries make the score range 1 to 5.
        repeat(5) {
            rateStarAdapter?.add(RateStarData(false))
        }
        rvRateStar?.adapter = rateStarAdapter
        rvRateStar?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Tapping position p marks indexes 0..p as rated, e.g. tapping the third star (p = 2)
        // lights three stars and sets the score to "3".
        rateStarAdapter?.setOnItemClickListener(object : AbsRecyclerAdapter.a_2() {
            override fun onItemClick(viewHolder: RecyclerView.ViewHolder, view: View, position: Int) {
                // Guards against an empty list before the loop below asserts the data is non-null.
                if ((rateStarAdapter?.data?.size ?: 0) > 0) {
                    repeat(rateStarAdapter?.data!!.size) {
                        rateStarAdapter?.data?.get(it)?.isRate = it <= position
                    }
                    // Compares the 1-based score with goodScore: with goodScore 4, a score of 3
                    // shows the complaints text and 4 or 5 shows the rate text; if goodScore is 0
                    // every score counts as good.
                    isSelectGoodScore = if (position + 1 >= getGoodScore()) {
                        showRateLayout()
                        true
                    } else {
                        showComplaintsLayout()
                        false
                    }
                    rateStarAdapter?.notifyDataSetChanged()
                    // Only the first rating counts; further taps are ignored
                    rateStarAdapter?.setOnItemClickListener(null)
                    // The score is stored as a string and sent with the "score" event.
                    scoreStar = (position + 1).toString()
                    PopupScoreManager.trackEvent(dialogParams, "score", scoreStar)
                }
            }
        })
    }

    /**
     * A missing or non-numeric goodScore becomes 0, which makes every rating count as good.
     */
    private fun getGoodScore() = try {
        (dialogParams?.content?.goodScore ?: "0").toInt()
    } catch (ex: Exception) {
        0
    }

    /**
     * Low-score texts: thanks-for-feedback title, invite to leave an opinion, and a suggestion
     * button.
     */
    private fun showComplaintsLayout() {
        tvGameReviewStarTip?.visibility = View.GONE
        tvGameReviewTip?.visibility = View.VISIBLE
        llGameReviewButtonContainer?.visibility = View.VISIBLE
        tvGameReviewTitle?.text = dialogParams?.showInfo?.thanks_feedback ?: ""
        tvGameReviewTip?.text = dialogParams?.showInfo?.leave_opinion ?: ""
        btnCancelBtn?.text = dialogParams?.showInfo?.maybe_later ?: ""
        btnConfirmBtn?.text = dialogParams?.showInfo?.suggestion ?: ""
    }

    /**
     * High-score texts: positive thanks title, invite to leave a review, and a go-now button.
     */
    private fun showRateLayout() {
        tvGameReviewStarTip?.visibility = View.GONE
        tvGameReviewTip?.visibility = View.VISIBLE
        llGameReviewButtonContainer?.visibility = View.VISIBLE
        tvGameReviewTitle?.text = dialogParams?.showInfo?.thanks_positive ?: ""
        tvGameReviewTip?.text = dialogParams?.showInfo?.leave_review ?: ""
        btnCancelBtn?.text = dialogParams?.showInfo?.maybe_later ?: ""
        btnConfirmBtn?.text = dialogParams?.showInfo?.go_now ?: ""
    }

    /**
     * Public entry point for styling; any exception from initData is logged and reported as a
     * "score_log" failure instead of propagating, so the dialog may show partly styled.
     */
    fun loadData() {
        try {
            initData()
        } catch (e: Exception) {
            LogHelper.e(TAG, "initData error: ${e.message}")
            PopupScoreManager.trackEventFailed(
                dialogParams,
                "score_log",
                e.message ?: ""
            )
            e.printStackTrace()
        }
    }

    /**
     * Back press reports cancel to the listener but, unlike the buttons, sends no "close" event.
     */
    override fun onBackPressed() {
        operationResultListener?.onCancel()
        super.onBackPressed()
    }

    /**
     * Every click is reported to RiverDataMonitor before dispatch.
     */
    override fun onClick(v: View) {
        RiverDataMonitor.getInstance().trackViewClick(this, v)
        // Dismisses first, then passes AppRateHandler for a good score or GameFeedbackHandler with
        // the score string for a low one.
        if (v == btnConfirmBtn) {
            dismiss()
            operationResultListener?.onConfirm(
                if (isSelectGoodScore) AppRateHandler() else GameFeedbackHandler(
                    scoreStar
                )
            )
        } else if (v == btnCancelBtn || v == ivClose) {
            // Close icon and cancel button behave the same way: dismiss, report cancel, track
            // "close".
            dismiss()
            operationResultListener?.onCancel()
            PopupScoreManager.trackEvent(dialogParams, "close")
        }
    }

    /**
     * Register before loadData; the color path with no overlay URL calls loaded() during loadData
     * itself.
     */
    fun setImageLoaderListener(listener: ImageLoaderListener?) {
        this.imageLoaderListener = listener
    }

    fun setOperationResultListener(listener: OperationResultListener?) {
        this.operationResultListener = listener
    }

    /**
     * Told when the background or overlay image is ready; it is not called on a failed load.
     */
    interface ImageLoaderListener {
        fun loaded()
    }

    /**
     * onConfirm receives the handler chosen by the score; onCancel is called from the buttons, the
     * close icon and back press.
     */
    interface OperationResultListener {
        fun onConfirm(callback: IScoreHandlerInterface)
        fun onCancel()
    }

    /**
     * The "display" event is tracked before the dialog is actually shown.
     */
    override fun show() {
        PopupScoreManager.trackEvent(dialogParams, "display")
        super.show()
    }

    companion object {
        const val TAG = "PopupScoreDialog"
    }

    /**
     * Star list adapter: each item shows the rated or unrated image URL, with a bundled drawable
     * shown on load error.
     */
    class RateStarAdapter(
        val context: Context,
        private val scoredStarUrl: String,
        private val noScoredStarUrl: String,
    ) :
        AbsRecyclerAdapter<RateStarData>(context) {
        override fun getLayoutResId(data: RateStarData?): Int {
            return ResourceUtils.getLayoutId(context, "r1_sdk_item_review_star")
        }

        override fun onUpdate(
            helper: com.lanrato.riversdk.core.login.adapter.RecyclerViewHolder?,
            data: RateStarData?,
            position: Int,
        ) {
            // If the item's star view cannot be found, the item is left unchanged.
            val rateStar = helper?.a(ResourceUtils.getResourceId(context, "img_review_star")) as ImageView?
                ?: return
            // A null entry is drawn as unrated.
            if (data != null && data.isRate) {
                val id = ResourceUtils.getDrawableId(context, "r1_sdk_review_rate_star")
                val requestOptions = RequestOptions().error(id)
                Glide.with(context)
                    .load(scoredStarUrl)
                    .apply(requestOptions)
                    .into(rateStar)
            } else {
                val id = ResourceUtils.getDrawableId(context, "r1_sdk_review_no_rate_star")
                val requestOptions = RequestOptions().error(id)
                Glide.with(context)
                    .load(noScoredStarUrl)
                    .apply(requestOptions)
                    .into(rateStar)
            }
        }
    }
}
