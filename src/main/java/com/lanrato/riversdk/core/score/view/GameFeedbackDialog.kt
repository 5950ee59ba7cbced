/*
 * Shows a feedback form after a score prompt, where the user types text and can pick preset tags,
 * then logs what was sent. The constructor inflates and wires the views in initView and then
 * styles them from dialogParams in initData; if styling throws, the dialog marks itself broken and
 * show() does nothing. Typing updates a colored character counter. Clicking a tag adds its text to
 * the input, or removes it, and records it in tagsRecorder. Submitting non-empty text reports the
 * text and tags through trackEvent, opens a success dialog, calls
 * PopupScoreManager.removeLocalConfig and dismisses. Closing only does the last two.
 */
package com.lanrato.riversdk.core.score.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.core.review.view.GameComplainDialog
import com.lanrato.riversdk.core.review.view.TagContainerLayout
import com.lanrato.riversdk.core.review.view.TagView
import com.lanrato.riversdk.core.score.PopupScoreManager
import com.lanrato.riversdk.core.view.BaseDialog
import java.util.HashMap

/**
 * scoreStar is not used for display; it is only sent as the "score" field of the submit event.
 * Every read of dialogParams uses safe calls, so a null dialogParams falls back to the empty
 * strings, default colors and the light theme.
 */
class GameFeedbackDialog(val activity: Activity, val dialogParams: DialogParams?, private val scoreStar: String) : BaseDialog(activity), View.OnClickListener,
    TextWatcher, TagView.OnTagClickListener {

    private var complainLayout: View? = null
    /**
     * lateinit because initView assigns it with !!; the setPopupBg methods in initData touch it,
     * so initView must run first.
     */
    private lateinit var complainLayoutMaterialImg: ImageView
    private var complainBtn: TextView? = null
    private var limitView: TextView? = null
    private var complainHeadView: TextView? = null
    private var complainContent: EditText? = null
    private var imageClose: ImageView? = null
    private var tvInputEmptyTip: TextView? = null
    private var customTagsLayout: TagContainerLayout? = null
    /**
     * Maps a tag's position in the tag layout to its text. Being a HashMap, its iteration order in
     * onClick is not the order the tags were clicked.
     */
    private val tagsRecorder: MutableMap<Int, String> = HashMap()
    /**
     * Counter colors used by afterTextChanged: normal below MAX_NUM, highlight at or above it.
     */
    private var normalColor = Color.BLACK
    private var highlightColor = Color.RED

    // set when initData fails; show() then does nothing
    private var isInitDataError : Boolean = false

    /**
     * initView runs outside the try, so a failure there makes the constructor itself throw; only
     * the styling in initData is guarded and turned into a silent, reported failure.
     */
    init {
        setHardwareAccelerated()
        setCanceledOnTouchOutside(false)

        initView()
        try {
            initData()
        }catch (e : Exception){
            isInitDataError = true
            LogHelper.e(TAG, "initData error: ${e.message}")
            // Reports the failure under the same "complain_log" event name that trackEvent uses
            // for submissions.
            PopupScoreManager.trackEventFailed(dialogParams, "complain_log", e.message ?: "")
            e.printStackTrace()
        }
    }


    /**
     * Halves the requested size with integer division to build a dimen resource name: 28 and 29
     * both give "g1_sp_14", and a missing font size (passed as 0) gives "g1_sp_0".
     */
    private fun getFontDimenId(fontSize: Int): String {
        return ("g1_sp_${fontSize / 2}")
    }

    private fun initData() {
        // Only the exact value "color" picks a solid background; any other value, including null,
        // takes the image path.
        if ("color" == dialogParams?.uiConfig?.popupBgType) {
            setPopupBgColor()
        } else {
            setPopupBgImage()
        }
        // Only "dark" selects the dark close icon, input background and tag colors; a null or
        // unknown theme gets the light set.
        if ("dark" == dialogParams?.uiConfig?.theme) {
            imageClose?.setImageResource(ResourceUtils.getDrawableId(context, "r1_sdk_review_dark_close"))
            complainContent?.setHintTextColor(Color.parseColor("#989898"))
            complainContent?.setTextColor(Color.parseColor("#474747"))
            complainContent?.background = activity.resources.getDrawable(ResourceUtils.getDrawableId(activity, "r1_sdk_feedback_input_dark_bg"))

            customTagsLayout?.setTagBackgroundColor(Color.parseColor("#dedede"))
            customTagsLayout?.setTagBorderColor(Color.parseColor("#00000000"))
            customTagsLayout?.setTagTextColor(Color.parseColor("#474747"))
            customTagsLayout?.setSelectedTagTextColor(Color.parseColor("#474747"))
            customTagsLayout?.setSelectedTagBackgroundColor(Color.parseColor("#888888"))
        } else {
            imageClose?.setImageResource(ResourceUtils.getDrawableId(context, "r1_sdk_review_light_close"))
            complainContent?.setHintTextColor(Color.parseColor("#989898"))
            complainContent?.setTextColor(Color.parseColor("#474747"))
            complainContent?.background = activity.resources.getDrawable(ResourceUtils.getDrawableId(activity, "r1_feedback_input_light_bg"))

            customTagsLayout?.setTagBackgroundColor(Color.parseColor("#ffffff"))
            customTagsLayout?.setTagBorderColor(Color.parseColor("#00000000"))
            customTagsLayout?.setTagTextColor(Color.parseColor("#474747"))
            customTagsLayout?.setSelectedTagTextColor(Color.parseColor("#474747"))
            customTagsLayout?.setSelectedTagBackgroundColor(Color.parseColor("#C7C7C7"))
        }

        customTagsLayout?.setTagTextSize(activity.resources.getDimension(ResourceUtils.getDimenId(context, "g1_sp_11")))
        // Tags are set only when badWord exists, but updateTagStyle still runs so the colors and
        // size set above apply to whatever tags the layout holds.
        if (dialogParams?.content?.badWord != null) {
            customTagsLayout?.setTags(dialogParams?.content?.badWord!!)
        }
        customTagsLayout?.updateTagStyle()

        complainHeadView?.setTextColor(Color.parseColor(dialogParams?.uiConfig?.popupTitleColor))
        complainHeadView?.typeface = Typeface.defaultFromStyle(if ("bold" == dialogParams?.uiConfig?.popupTitleWeight) Typeface.BOLD else Typeface.NORMAL)
        complainHeadView?.text = dialogParams?.showInfo?.feedback ?: ""
        // Title size comes from the dimen named by getFontDimenId, read as pixels so the dimen's
        // own scaling is kept.
        complainHeadView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(ResourceUtils.getDimenId(context, getFontDimenId(dialogParams?.uiConfig?.popupTitleFont?.toInt() ?: 0))).toFloat())

        complainContent?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        complainContent?.hint = dialogParams?.showInfo?.input_suggest ?: ""

        complainBtn?.text = dialogParams?.showInfo?.submit_now ?: ""
        complainBtn?.setTextColor(Color.parseColor(dialogParams?.uiConfig?.popupPrimaryBtnColor ?: "#ffffffff"))
        complainBtn?.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimensionPixelSize(ResourceUtils.getDimenId(context, getFontDimenId(dialogParams?.uiConfig?.popupPrimaryBtnFont?.toInt() ?: 0))).toFloat())
        // "color" sets a flat color, "image" loads a remote drawable, and any other value leaves
        // the background from the layout.
        if ("color" == dialogParams?.uiConfig?.popupPrimaryBtnBgType) {
            complainBtn?.setBackgroundColor(Color.parseColor(dialogParams?.uiConfig?.popupPrimaryBtnBgColor))
        } else if ("image" == dialogParams?.uiConfig?.popupPrimaryBtnBgType) {
            // Glide loads asynchronously, so the button background may change after the dialog is
            // already showing.
            Glide.with(activity).load(dialogParams?.uiConfig?.popupPrimaryBtnBgImage).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    complainBtn?.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    private fun initView() {
        setBackgroundAlpha(0.8f)
        // Inflated with no parent; the dialog becomes its container through setContentView at the
        // end.
        val view: View = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "r1_sdk_feedback_layout"), null)
        complainLayout = view.findViewById<View>(ResourceUtils.getResourceId(context, "complain_layout"))
        complainLayoutMaterialImg = view.findViewById<ImageView>(ResourceUtils.getResourceId(context, "img_sdk_feedback_material"))!!
        complainBtn = view.findViewById(ResourceUtils.getResourceId(context, "btn_submit_complain"))
        imageClose = view.findViewById<View>(ResourceUtils.getResourceId(context, "review_close")) as ImageView
        complainContent = view.findViewById<View>(ResourceUtils.getResourceId(context, "et_complain_content")) as EditText
        limitView = view.findViewById<View>(ResourceUtils.getResourceId(context, "limit_num_view")) as TextView
        complainHeadView = view.findViewById<View>(ResourceUtils.getResourceId(context, "tv_complain_text")) as TextView
        tvInputEmptyTip = view.findViewById<View>(ResourceUtils.getResourceId(context, "tv_input_empty_tip")) as TextView
        customTagsLayout = view.findViewById(ResourceUtils.getResourceId(context, "complain_tag_group"))
        // The dialog is its own listener for tags, text changes and clicks, since it implements
        // all three interfaces.
        customTagsLayout?.setOnTagClickListener(this)

        complainContent?.addTextChangedListener(this)
        complainBtn?.setOnClickListener(this)
        imageClose?.setOnClickListener(this)
        setContentView(view)
    }

    /**
     * Applies the hardware-acceleration flag only when the dialog already has a window.
     */
    private fun setHardwareAccelerated() {
        if (window != null) {
            val flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            window!!.setFlags(flags, flags)
        }
    }

    /**
     * Color mode: the layout gets popupBgColor (default "#e9e9e7") and popupBgImage is still
     * shown, in the separate material image view.
     */
    private fun setPopupBgColor() {
        complainLayout?.setBackgroundColor(Color.parseColor(dialogParams?.uiConfig?.popupBgColor ?: "#e9e9e7"))
        complainLayoutMaterialImg.visibility = View.VISIBLE
        Glide.with(context)
                .load(dialogParams?.uiConfig?.popupBgImage)
                .into(complainLayoutMaterialImg)
    }

    /**
     * Image mode: popupBgImage becomes the layout background itself and the material image view is
     * hidden.
     */
    private fun setPopupBgImage() {
        Glide.with(activity).load(dialogParams?.uiConfig?.popupBgImage ?: "").into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                complainLayout?.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        complainLayoutMaterialImg.visibility = View.GONE
    }

    /**
     * The success dialog follows the same theme rule as initData: "dark" gives white text on the
     * dark background, anything else gives grey text on the light one.
     */
    private fun showGameReviewResultDialog(activity: Activity, msg: String?) {
        val reviewDialog = GameFeedbackSucDialog(activity)
        reviewDialog.setMsg(msg)
        if ("dark" == dialogParams?.uiConfig?.theme) {
            reviewDialog.setMsgColor(Color.WHITE)
            reviewDialog.setBackgroundResource(ResourceUtils.getDrawableId(activity, "r1_sdk_feedback_success_dark_bg"))
        } else {
            reviewDialog.setMsgColor(Color.parseColor("#474747"))
            reviewDialog.setBackgroundResource(ResourceUtils.getDrawableId(activity, "r1_sdk_feedback_success_light_bg"))
        }
        reviewDialog.showDialog()
    }

    /**
     * Keeps a dialog whose styling failed from ever appearing.
     */
    override fun show() {
        if(isInitDataError) {
            return
        }
        super.show()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Hides the empty-input tip as soon as text exists; clearing the text does not bring it back,
     * only a submit attempt does.
     */
    override fun afterTextChanged(s: Editable?) {
        LogHelper.i(TAG, s.toString())
        if (!s.isNullOrEmpty()) {
            tvInputEmptyTip?.visibility = View.GONE
        }
        val length = s?.length ?: 0
        val currentColor: Int
        // MAX_NUM is not enforced here, only shown: 150 chars show "150/200" with the count in
        // black, and 200 or more show it in red.
        if (length >= MAX_NUM) {
            currentColor = highlightColor
        } else if (length >= 0) {
            currentColor = normalColor
        } else {
            currentColor = 0
        }
        val wordCountText = "$length/$MAX_NUM"
        val spannableString = SpannableString(wordCountText)
        // The span always starts at 0 and covers every digit of the count in "length/MAX_NUM"
        // (e.g. "200/200" colours "200" red, "42/200" colours "42", "7/200" colours "7").
        spannableString.setSpan(ForegroundColorSpan(currentColor), 0, wordCountText.indexOf('/'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        limitView?.text = spannableString
    }

    override fun onClick(v: View?) {
        RiverDataMonitor.getInstance().trackViewClick(this, v)
        // Every click is first passed to RiverDataMonitor.trackViewClick, whichever view it came
        // from.
        if (v === complainBtn) {
            var reseponseMsg = ""
            val message: String = complainContent?.text.toString()
            // The tip shows only for empty input, so a failed submit shows it and a valid one
            // hides it.
            tvInputEmptyTip?.visibility = if (TextUtils.isEmpty(message)) View.VISIBLE else View.GONE
            if (!TextUtils.isEmpty(message)) {
                reseponseMsg = dialogParams?.showInfo?.thanks_feedback ?: ""
                val extraParam = HashMap<String, Any>()
                extraParam["button"] = "submit"
                extraParam["msg"] = message
                // Both strings come from the same pass over the entries, so the n-th position in
                // "tag" lines up with the n-th text in "badWord": positions 0 and 2 with "Laggy"
                // and "Ads" give "0;2;" and "Laggy;Ads;". With no tags picked both are empty.
                val iter: Iterator<Map.Entry<Int, String>> = tagsRecorder.entries.iterator()
                val tagsBuilder = StringBuilder()
                val badWordBuilder = StringBuilder()
                while (iter.hasNext()) {
                    val entry = iter.next()
                    val tagKey = entry.key
                    val tagValue = entry.value
                    tagsBuilder.append(tagKey).append(";")
                    badWordBuilder.append(tagValue).append(";")
                }
                val tags = tagsBuilder.toString()
                extraParam["tag"] = tags
                val badWords = badWordBuilder.toString()
                extraParam["badWord"] = badWords

                // trackEvent adds the dialogParams fields and the score to this same map before
                // sending it.
                trackEvent(extraParam, scoreStar)
                showGameReviewResultDialog(activity, reseponseMsg)
                // The success dialog is opened before this dialog is dismissed, and
                // removeLocalConfig is called on both the submit and close paths.
                PopupScoreManager.removeLocalConfig(activity)
                this.dismiss()
            } else {
                // With empty input the tip shows the not_yet text and the dialog stays open.
                reseponseMsg = dialogParams?.showInfo?.not_yet ?: ""
                tvInputEmptyTip?.text = reseponseMsg
            }
        } else if (v === imageClose) {
            PopupScoreManager.removeLocalConfig(activity)
            this.dismiss()
        }
    }

    /**
     * The tag is toggled first, then its new selected state decides the path. Selecting appends
     * the tag text with no separator ("Laggy" then "Ads" gives "LaggyAds"). Deselecting removes
     * every literal occurrence of that text, including any the user typed: "Too hardToo hard"
     * becomes "". A null text on deselect throws at text!! and is caught below.
     */
    override fun onTagClick(position: Int, text: String?) {
        LogHelper.i(GameComplainDialog.TAG, "onTagClick:position$position -text:$text")
        customTagsLayout?.toggleSelectTagView(position)
        try {
            val tagView = customTagsLayout?.getTagView(position)
            val spannableStringBuilder = StringBuilder(complainContent?.text)
            if (tagView != null && tagView.isViewSelected) {
                spannableStringBuilder.append(text)
                tagsRecorder[position] = text ?: ""
            } else {
                LogHelper.i(GameComplainDialog.TAG, "tagText:$text")
                val regex = spannableStringBuilder.toString()
                spannableStringBuilder.delete(0, spannableStringBuilder.length)
                spannableStringBuilder.append(regex.replace(Regex(Regex.escape(text!!)), ""))
                tagsRecorder.remove(position)
            }
            // setText triggers afterTextChanged, which updates the counter; the cursor is then
            // moved to the end.
            complainContent?.setText(spannableStringBuilder)
            complainContent?.setSelection(spannableStringBuilder.length)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTagLongClick(position: Int, text: String?) {}
    override fun onSelectedTagDrag(position: Int, text: String?) {}
    override fun onTagCrossClick(position: Int) {}

    companion object {
        /**
         * Used only for the counter text and its color.
         */
        private const val MAX_NUM = 200
        const val TAG = "GameFeedbackDialog"
    }

    /**
     * Mutates the caller's map by adding the event name, event value, action ids and score, each
     * defaulting to "" when missing, then sends it as "complain_log" under "custom_sdk_ui".
     */
    fun trackEvent(extra: MutableMap<String, Any>, scoreStar: String = "") {
        extra["eventName"] = dialogParams?.eventName ?: ""
        extra["eventValue"] = dialogParams?.eventValue ?: ""
        extra["tcaActionId"] = dialogParams?.tcaActionId ?: ""
        extra["actionCreateId"] = dialogParams?.actionCreateId ?: ""
        extra["score"] = scoreStar
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui", "complain_log", extra)
    }

}
