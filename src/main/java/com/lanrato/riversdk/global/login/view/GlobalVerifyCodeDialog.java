/*
 * Shows a dialog where the user types a verification code sent to an email address or phone number
 * and logs in with it. The constructor inflates the layout, wires the agreement links and toggles,
 * and starts a resend countdown right away. Login needs the privacy toggle on and a non-empty
 * code, then calls the presenter with a VerifyLoginCallback; two specific failure codes open a
 * confirm dialog whose confirm button repeats the login through createAccount with the boolean
 * flag false and a LoginResultCallback. On success, either callback passes the result map to the
 * listener and dismisses this dialog. The countdown handler, runnable and counter are static, so
 * every instance shares them, and dismiss clears them.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.global.dialog.CommonDialog;
import com.lanrato.riversdk.global.dialog.DialogParams;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 验证码登录弹层
 * 1. email 登录验证码弹层
 * 2. phone 登录验证码弹层
 */
public class GlobalVerifyCodeDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "GlobalVerifyCodeDialog";
    /**
     * Passed to AgreementSpan to choose the page to open: this tag opens the privacy policy, and
     * any other tag opens the service terms.
     */
    public static final String PRIVACY_TAG = "PRIVACY_TAG";
    public static final String SERVICE_TAG = "SERVICE_TAG";
    /**
     * Receives the login result map from whichever callback succeeds; both callbacks check it for
     * null before using it.
     */
    private final BasePlatformLoginView.OnLoginListener callback;
    private ImageView ivBack, ivPrivacyAgree, ivSubscribeEmailAgree;
    private EditText etVerifyCode;
    private Button btnLogin, btnRetrySendCode;
    private TextView tvAgreement;
    private final Activity activity;
    private final LoginPresenter presenter;
    /**
     * verifyCode is filled by loginVerify just before login() reads it, so it always holds the
     * trimmed text of the last accepted attempt.
     */
    private String verifyCode,areaCode;
    public enum VerifyCodeType {
        EMAIL_LOGIN,
        PHONE_LOGIN
    }

    /**
     * Length of the resend countdown, in ticks that each come one second after the last; see
     * verifyCodeCountDown for how many seconds actually show.
     */
    private static final int VERIFY_CODE_VALID_PERIOD = 60;
    /**
     * Static, so a second open instance shares this timer, and starting its countdown cancels the
     * first one's ticks; dismiss nulls it so the next countdown creates a new handler.
     */
    private static Handler verifyCodeHandler;
    private static Runnable verifyCodeRunnable;
    private static int countDownTime;
    private final String account;
    private final VerifyCodeType type;
    /**
     * Starts false on every new dialog, so the user must tap the privacy toggle each time before
     * loginVerify lets a login through.
     */
    private boolean isAgreePrivacy = false;
    private LinearLayout llSubscribeEmail;
    /**
     * Only sent to the server on phone login, because the subscribe row is shown only for
     * PHONE_LOGIN and the email path passes false.
     */
    private boolean isAgreeSubscribeEmail = false;
    public GlobalVerifyCodeDialog(Activity activity, LoginPresenter presenter, VerifyCodeType type,String areaCode, String account, BasePlatformLoginView.OnLoginListener callback) {
        super(activity, ResourceUtils.getStyleId(activity, "g1_common_dialog_style"));
        this.activity = activity;
        this.presenter = presenter;
        this.type = type;
        this.areaCode = areaCode;
        this.account = account;
        this.callback = callback;
        initView();
        // The back key and outside taps can't close the dialog, so the back icon's dismiss is the
        // normal way out, and that also stops the static timer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the text as intro, service link, middle text, privacy link, and records where each
     * link starts and ends so the two clickable spans cover exactly those parts.
     */
    private void initArgeementTextView(View rootView) {
        // 注册协议
        tvAgreement = rootView.findViewById(
                ResourceUtils.getResourceId(getContext(), "tv_agreement"));
        tvAgreement.setVisibility(View.VISIBLE);
        ivPrivacyAgree.setSelected(isAgreePrivacy);
        String string1 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1", "");
        String string2 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text2");
        String string3 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_service");
        String string4 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_privacy");
        StringBuilder builder = new StringBuilder();
        int priv_start,serv_start,serv_end,priv_end;
        builder.append(string1).append(" ");
        serv_start = builder.length();
        builder.append(string3).append(" ");
        // serv_end is taken after the trailing space, so the service span and its underline
        // include that space. Example: intro "Agree" gives serv_start 6, and service "Terms" gives
        // serv_end 12.
        serv_end = builder.length();
        builder.append(string2).append(" ");
        priv_start = builder.length();
        builder.append(string4);
        // Continuing the example, middle "and" gives priv_start 16 and privacy "Policy" gives
        // priv_end 22, with no trailing space.
        priv_end = builder.length();
        String selectedLang= UserInformation.getInstance().getAppLanguage();
        // For these two languages an extra string goes after the privacy link; it lies past
        // priv_end, so it is shown but not clickable.
        if ("ko-KR".equals(selectedLang) ||"tr-TR".equals(selectedLang) ) {
            String string6 = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text");
            builder.append(string6);

        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());
        spannableStringBuilder.setSpan(new AgreementSpan(SERVICE_TAG), serv_start, serv_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AgreementSpan(PRIVACY_TAG), priv_start, priv_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not send touches to the ClickableSpans,
        // and the links would do nothing.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Clears the tint Android draws over a link while it is pressed.
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Inner, not static, so it can use the dialog's presenter, activity and getContext().
     */
    class AgreementSpan extends ClickableSpan {
        private final String tag;

        public AgreementSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            // 这里的widget返回的是TextView
            RiverDataMonitor.getInstance().trackViewClick(AgreementSpan.this, widget);
            if (presenter != null && activity != null) {
                if (PRIVACY_TAG.equals(tag)) {
                    // 隐私政策
                    presenter.showPrivacyPolicy(activity);
                } else {
                    // 服务条款
                    presenter.showServiceTerms(activity);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Looks up the theme color by resource name on every redraw and underlines both links
            // the same way.
            ds.setColor(ContextCompat.getColor(getContext(), ResourceUtils.getColorId(getContext(), "g1_sdk_theme_color")));
            ds.setUnderlineText(true);
        }
    }
    private void initSubscribeView(View rootView) {

        llSubscribeEmail = rootView.findViewById(ResourceUtils.getResourceId(activity,"ll_subscribe_email_container"));
        // 接受邮件订阅
        ivSubscribeEmailAgree = rootView.findViewById(ResourceUtils.getResourceId(activity, "iv_agree_subscribe"));
        ivSubscribeEmailAgree.setOnClickListener(this);
        // The subscribe checkbox row exists in the layout for both types but is visible only for
        // phone login.
        llSubscribeEmail.setVisibility(type==VerifyCodeType.PHONE_LOGIN?View.VISIBLE:View.GONE);
    }
    /**
     * Wiring happens before setContentView, and the countdown starts at the end, so the resend
     * button is disabled as soon as the dialog opens.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_verify_code_view_layout"), null);
        ivBack = rootView.findViewById(ResourceUtils.getResourceId(activity, "iv_back"));
        ivPrivacyAgree = rootView.findViewById(ResourceUtils.getResourceId(activity, "iv_agree_privacy"));
        etVerifyCode = rootView.findViewById(ResourceUtils.getResourceId(activity, "et_verify_code"));
        btnLogin = rootView.findViewById(ResourceUtils.getResourceId(activity, "btn_login"));
        btnRetrySendCode = rootView.findViewById(ResourceUtils.getResourceId(activity, "btn_retry_send_code"));
        ivBack.setOnClickListener(this);
        ivPrivacyAgree.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRetrySendCode.setOnClickListener(this);
        initArgeementTextView(rootView);
        initSubscribeView(rootView);

        setContentView(rootView);
        verifyCodeCountDown(activity, btnRetrySendCode);
    }

    /**
     * Clears the shared timer before closing, so no tick can update the button of a dialog that is
     * gone; the three ways to close all go through here.
     */
    @Override
    public void dismiss() {
        if (verifyCodeHandler != null) {
            verifyCodeHandler.removeCallbacksAndMessages(null);
        }
        verifyCodeHandler = null;
        verifyCodeRunnable = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to the monitor first; then the view is matched by identity
        // against the stored views, and any view not listed here is ignored.
        RiverDataMonitor.getInstance().trackViewClick(GlobalVerifyCodeDialog.this, v);
        if (v.equals(ivBack)) {
            dismiss();
        } else if (v.equals(ivPrivacyAgree)) {
            isAgreePrivacy = !isAgreePrivacy;
            ivPrivacyAgree.setSelected(isAgreePrivacy);
        }else if (v.equals(ivSubscribeEmailAgree)){
            isAgreeSubscribeEmail = !isAgreeSubscribeEmail;
            ivSubscribeEmailAgree.setSelected(isAgreeSubscribeEmail);
        } else if (v.equals(btnLogin)) {
            loginVerify();
        } else if (v.equals(btnRetrySendCode)) {
            sendCode();
        }
    }

    /**
     * Checks run in order: agreement first, then an empty code. So with the toggle off, a user who
     * typed nothing sees only the agreement prompt.
     */
    private void loginVerify() {
        // 1. 检查是否已同意用户协议、隐私条款
        if (isAgreePrivacy) {
            // 2.检查验证码是否为空
            verifyCode = etVerifyCode.getText().toString().trim();
            if (!TextUtils.isEmpty(verifyCode)) {
                // 3. 调用登录接口
                login();
            } else {
                // 验证码为空，提示必填
                presenter.showResMessage(activity, "g1_sdk_verify_code_title_tip");
            }
        } else {
            presenter.showResMessage(activity, "g1_sdk_register_agreement_text");
        }
    }

    /**
     * 创建新账号
     */
    private static void createAccount(Activity activity, LoginPresenter presenter, VerifyCodeType type, String account,String areaCode, String verifyCode, boolean isSubscribeEmail, GlobalVerifyCodeDialog dialog, BasePlatformLoginView.OnLoginListener onLoginListener) {
        // Same presenter calls as login(), but with the boolean flag false and a
        // LoginResultCallback, so a failure here shows its message instead of opening the
        // create-account prompt again.
        if (type == VerifyCodeType.EMAIL_LOGIN) {
            presenter.emailLogin(activity, account, verifyCode, false, new LoginResultCallback(activity, onLoginListener, presenter, dialog));
        } else if (type == VerifyCodeType.PHONE_LOGIN) {
            presenter.phoneLogin(activity, account,areaCode, verifyCode, false ,isSubscribeEmail,new LoginResultCallback(activity, onLoginListener, presenter, dialog));
        }
    }

    /**
     * Holds the activity only through a SoftReference, so error messages are skipped once it has
     * been reclaimed; the dialog reference is strong and is dismissed on success.
     */
    private static class LoginResultCallback implements ResultCallback<Map<String, String>>  {
        private final BasePlatformLoginView.OnLoginListener loginListener;
        private final SoftReference<Activity> activityRef;
        private final LoginPresenter presenter;
        private final GlobalVerifyCodeDialog dialog;


        public LoginResultCallback(Activity activity, BasePlatformLoginView.OnLoginListener onLoginListener, LoginPresenter presenter, GlobalVerifyCodeDialog dialog) {
            this.loginListener = onLoginListener;
            activityRef = new SoftReference<>(activity);
            this.presenter = presenter;
            this.dialog = dialog;
        }

        @Override
        public void onError(int statusCode, String message) {
            Activity act = activityRef.get();
            if(presenter != null && act != null){
                presenter.showMessage(act,message);
            }
        }

        @Override
        public void onFailure(int statusCode, String data) {
            Activity act = activityRef.get();
            if(presenter != null && act != null){
                presenter.showMessage(act,data);
            }
        }

        /**
         * Does not look at the activity reference, so the listener is notified and the dialog
         * dismissed even after the activity has been reclaimed.
         */
        @Override
        public void onSuccess(int statusCode, Map<String, String> data) {
            if (loginListener != null) {
                loginListener.onLoginSuccess(data);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * 登录接口验证
     */
    public static class VerifyLoginCallback implements ResultCallback<Map<String, String>>  {

        private final SoftReference<Activity> activityRef;
        private final GlobalVerifyCodeDialog dialog;
        private final BasePlatformLoginView.OnLoginListener loginListener;
        private final LoginPresenter presenter;
        private final VerifyCodeType type;
        private final String account;
        private final String areaCode;
        private final String verifyCode;
        private final boolean isSubscribeEmail;

        /**
         * Keeps every login argument so that a failure can retry the same request as an account
         * creation without the dialog being asked again.
         */
        public VerifyLoginCallback(Activity activity, LoginPresenter presenter, GlobalVerifyCodeDialog dialog,
                                   VerifyCodeType type, String account,String areaCode, String verifyCode,boolean isSubscribeEmail, BasePlatformLoginView.OnLoginListener onLoginListener) {
            this.activityRef = new SoftReference<>(activity);
            this.dialog = dialog;
            this.loginListener = onLoginListener;
            this.presenter = presenter;
            this.type = type;
            this.account = account;
            this.areaCode = areaCode;
            this.verifyCode = verifyCode;
            this.isSubscribeEmail = isSubscribeEmail;
        }

        @Override
        public void onError(int statusCode, String message) {
            Activity act = activityRef.get();
            if(presenter != null && act != null){
                presenter.showMessage(act,message);
            }
        }

        @Override
        public void onFailure(int statusCode, String data) {
            Activity activity = activityRef.get();
            // If the activity has been reclaimed, nothing happens at all, not even the
            // create-account prompt.
            if (activity == null) return;
            // 判断errorCode，如果是1201、1301的时候弹出提示框，可以创建新的账号或者换个账号
            if (-901201 == statusCode || -901301 == statusCode) {
                // Handing over the dialog lets the prompt either leave it open for the create call
                // to close on success, or close it together with itself on cancel.
                createNewAccountTip(activity, presenter, type, account, areaCode, verifyCode,isSubscribeEmail, dialog, loginListener);
                return;
            }
            // 其他报错，提示错误信息
            if(presenter != null){
                presenter.showMessage(activity,data);
            }

        }

        @Override
        public void onSuccess(int statusCode, Map<String, String> data) {
            if (loginListener != null) {
                loginListener.onLoginSuccess(data);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
    /**
     *  创建新的账号提示弹窗
     */
    private static void createNewAccountTip(Activity activity,LoginPresenter presenter, VerifyCodeType type, String account,String areaCode, String verifyCode,boolean isSubscribeEmail, GlobalVerifyCodeDialog dialog, BasePlatformLoginView.OnLoginListener onLoginListener) {
        // Built fresh on each qualifying failure; its message text is chosen by type, while both
        // button labels are the same for either type.
        CommonDialog createDialog = new CommonDialog(activity);
        createDialog.setTag("createAccountDialog");

        String messageContent = type == VerifyCodeType.EMAIL_LOGIN
                ? ResourceUtils.getString(activity, "g1_sdk_create_email_account_tip")
                : ResourceUtils.getString(activity, "g1_sdk_create_phone_account_tip");
        createDialog.setMessageContent(messageContent)
                .setButtonStyle(DialogParams.ButtonStyle.BOTH)
                .setConfirmContent(ResourceUtils.getString(activity, "g1_sdk_create_account_comfirm_tip"))
                .setCancelContent(ResourceUtils.getString(activity, "g1_sdk_create_account_cancel_tip"))
                .setConfirmListener(() -> {
                    // The create request starts before the prompt closes; the verify dialog stays
                    // open until LoginResultCallback succeeds and dismisses it.
                    createAccount(activity,presenter, type, account, areaCode, verifyCode,isSubscribeEmail, dialog, onLoginListener);
                    createDialog.dismiss();

                })
                .setCancelListener(() -> {
                    // Cancel ends the whole flow: it closes the prompt and the verify dialog, and
                    // that also stops the static countdown.
                    createDialog.dismiss();
                    // 同时关闭验证码弹窗
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reached only when the retry button is clickable, which updateCountDownTime allows only after
     * the countdown ends.
     */
    private void sendCode() {
        if (type == VerifyCodeType.EMAIL_LOGIN) {
            presenter.sendEmailCode(activity, account, new SendCodeCallback(activity,presenter,type, btnRetrySendCode));
        } else if (type == VerifyCodeType.PHONE_LOGIN) {
            presenter.sendPhoneCode(activity, account, areaCode, new SendCodeCallback(activity,presenter,type, btnRetrySendCode));
        }
    }

    /**
     * Gets the retry button so a successful send can restart the countdown on it. The activity is
     * held softly, so messages and the restart are skipped once it has been reclaimed.
     */
    private static class SendCodeCallback  implements ResultCallback<Map<String, String>> {

        private final SoftReference<Activity> activityRef;
        private final LoginPresenter presenter;
        private final VerifyCodeType type;
        private final Button retryButton;

        public SendCodeCallback(Activity activity,LoginPresenter presenter,VerifyCodeType type, Button btnRetrySendCode){
            this.activityRef = new SoftReference<>(activity);
            this.presenter = presenter;
            this.type = type;
            this.retryButton = btnRetrySendCode;
        }
        @Override
        public void onError(int statusCode, String message) {
            Activity act = activityRef.get();
            if(presenter != null && act != null){
                presenter.showMessage(act,message);
            }
        }

        @Override
        public void onFailure(int statusCode, String data) {
            Activity act = activityRef.get();
            if(presenter != null && act != null){
                presenter.showMessage(act,data);
            }
        }

        @Override
        public void onSuccess(int statusCode, Map<String, String> data) {
            Activity activity = activityRef.get();
            if (activity == null) return;
            // 提示验证码已发送成功，请及时查看邮箱/手机信息
            if(presenter != null){
                if (type == VerifyCodeType.EMAIL_LOGIN) {
                    presenter.showResMessage(activity, "g1_sdk_send_email_code_success_tip");
                } else if (type == VerifyCodeType.PHONE_LOGIN) {
                    presenter.showResMessage(activity, "g1_sdk_send_phone_code_success_tip");
                }
            }

            // 验证码发送成功，进入倒计时，之后方可以再发送验证码
            if (!ViewCompat.isAttachedToWindow(retryButton)) return;
            // A detached button means the dialog is gone; restarting here would create a new
            // static handler and tick a button no one can see.
            verifyCodeCountDown(activity, retryButton);
        }
    }

    /**
     * 验证码发送倒计时
     */

    private static void verifyCodeCountDown(Activity activity, Button btnRetrySendCode) {
        // Each call drops any pending tick and builds a new runnable bound to the given
        // activity and button.
        if (verifyCodeHandler == null) {
            // The no-argument Handler is tied to the Looper of the calling thread, so this must
            // first run on a thread that has one, such as the UI thread here.
            verifyCodeHandler = new Handler();
        }
        verifyCodeHandler.removeCallbacksAndMessages(null);
        verifyCodeRunnable = () -> {
            countDownTime--;
            updateCountDownTime(activity, btnRetrySendCode);
            // Trace: the counter starts at 59 and is shown at once; each tick lowers it and shows
            // it, so 59 down to 2 appear. At the 58th tick it reaches 1, the button is enabled and
            // no more ticks are posted.
            if (countDownTime > 1) {
                verifyCodeHandler.postDelayed(verifyCodeRunnable, 1000);
            } else {
                verifyCodeHandler.removeCallbacks(verifyCodeRunnable);
            }
        };
        // Set after the runnable is built but before the first post, so the first tick lowers the
        // counter from 59, not from whatever an earlier countdown left.
        countDownTime = VERIFY_CODE_VALID_PERIOD - 1;
        verifyCodeHandler.postDelayed(verifyCodeRunnable, 1000);
        // Draws the starting state at once, so the button is disabled and shows 59 without waiting
        // a second for the first tick.
        updateCountDownTime(activity, btnRetrySendCode);
    }

    private static void updateCountDownTime(Activity activity, Button btnRetrySendCode) {
        // Counter values above 1 show the retry label plus the formatted remaining seconds and
        // disable the button; 1 or lower restores the plain label, the normal color and
        // clickability.
        if (countDownTime > 1) {
            btnRetrySendCode.setText(ResourceUtils.getString(activity,"g1_sdk_retry_send_code_tip") + ResourceUtils.getString(activity, "g1_sdk_retry_send_code_count_down_tip", countDownTime));
            btnRetrySendCode.setClickable(false);
            btnRetrySendCode.setTextColor(ResourceUtils.getColor(activity,"g1_sdk_place_holder_color_config"));
        } else {
            btnRetrySendCode.setText(ResourceUtils.getString(activity,"g1_sdk_retry_send_code_tip"));
            btnRetrySendCode.setClickable(true);
            btnRetrySendCode.setTextColor(ResourceUtils.getColor(activity,"g1_sdk_text_color_config"));

        }
    }

    /**
     * The boolean flag is true for this first attempt, and the callback keeps the same arguments
     * so the create path can reuse them.
     */
    private void login() {
        if (this.type == VerifyCodeType.EMAIL_LOGIN) {
            // Email login passes an empty area code and false for subscribe, whatever the user
            // chose, since the subscribe row is hidden for email.
            presenter.emailLogin(activity, account, verifyCode, true, new VerifyLoginCallback(activity, presenter, this, type, account, "",verifyCode, false, callback));
        } else if (this.type == VerifyCodeType.PHONE_LOGIN) {
            // Phone login sends the area code and the current subscribe choice, and stores both in
            // the callback so a later account creation keeps them.
            presenter.phoneLogin(activity, account, areaCode, verifyCode, true,isAgreeSubscribeEmail, new VerifyLoginCallback(activity, presenter, this, type, account,areaCode, verifyCode,isAgreeSubscribeEmail, callback));
        }
    }
}
