/*
 * Builds the account registration screen: it inflates a layout looked up by name, then wires the
 * account and two password fields, a register button, a decline link and, unless the bundle hides
 * it, an agreement checkbox with clickable terms and privacy text. Taps arrive at the shared
 * onClick, which toggles agreement, sends the trimmed inputs to the LoginPresenter, or asks it to
 * go back. The presenter is set by newInstance or setLoginPresenter, and every branch that needs
 * it does nothing while it is null. All lifecycle callbacks are empty.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrato.riversdk.businesscall.GlobalSDKUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.view.OnAbortFastClickListener;
import com.lanrato.riversdk.login2.LoginPresenter;

public class GlobalRegisterView extends IView {

    public static final String TAG = "GlobalRegisterView";

    /**
     * Each AgreementSpan carries one of these tags, but only PRIVACY_TAG is compared, so a span
     * with any other tag opens the terms.
     */
    public static final String SERVICE_TAG = "SERVICE_TAG";
    public static final String PRIVACY_TAG = "PRIVACY_TAG";

    private EditText etAccount;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnRegister;
    private TextView tvDecline;
    private TextView tvAgreement;
    private ImageView ivAgree;

    // default agree with privacy
    private boolean isAgree = true;

    private LoginPresenter presenter;

    public GlobalRegisterView(Activity activity) {
        super(activity);
        initView();
    }

    /**
     * Uses the Bundle constructor so that initView can read HIDE_PRIVACY. The setTag call repeats
     * the one made in initView.
     */
    public static GlobalRegisterView newInstance(Activity activity, Bundle args, LoginPresenter presenter) {
        GlobalRegisterView view = new GlobalRegisterView(activity, args);
        view.setTag(TAG);
        view.setLoginPresenter(presenter);
        return view;
    }

    public GlobalRegisterView(Activity activity, Bundle args) {
        super(activity, args);
        initView();
    }

    private void initView() {
        // Inflates into this view as the root, so each findViewById below searches the inflated
        // children.
        inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_register_view_layout"), this);

        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        setEditTextPwdInputType(etPassword);
        etConfirmPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_confirm_password"));
        setEditTextPwdInputType(etConfirmPassword);
        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        tvDecline = (TextView) findViewById(ResourceUtils.getResourceId(getContext(), "tv_decline"));
        // The view itself is passed as the delegate, so a click that is let through reaches the
        // btnRegister branch of onClick. A click within the 1000 value only logs.
        btnRegister.setOnClickListener(new OnAbortFastClickListener(1000, this) {
            @Override
            public void onClickTooFast(View v) {
                LogHelper.d(TAG, "btnRegister click too fast!");
            }
        });
        tvDecline.setOnClickListener(this);

        setTag(TAG);

        // Defaults to showing the privacy row, both when the flag is absent and when no bundle was
        // supplied.
        boolean isHidePrivacy = false;
        if(mBundle != null) {
            isHidePrivacy = mBundle.getBoolean("HIDE_PRIVACY", false);
        }
        if(!isHidePrivacy) {
            // 初始化协议选择
            findViewById(ResourceUtils.getResourceId(getContext(), "ll_privacy_container")).setVisibility(VISIBLE);
            ivAgree = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_agree"));
            ivAgree.setSelected(isAgree);
            ivAgree.setOnClickListener(this);
            initArgeementTextView();
        } else {
            // With privacy hidden, the password rules are shown and the hint is replaced. ivAgree
            // stays null, so onClick never matches it.
            findViewById(ResourceUtils.getResourceId(getContext(), "tv_pwd_rules")).setVisibility(VISIBLE);
            etPassword.setHint(ResourceUtils.getStringId(getContext(), "g1_sdk_enter_pwd_text"));
        }

    }

    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    private void initArgeementTextView() {
        tvAgreement = (TextView)findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreement"));
        tvAgreement.setVisibility(VISIBLE);
        // Falls back to an empty string when the resource is missing. The VGM channel uses the
        // overload that has no fallback.
        String text1 =  ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1", "");
        if(GlobalSDKUtils.isVgmChannel()) {
            text1 =  ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text1");
        }
        String text2 =  ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text2");
        String serverText =  ResourceUtils.getString(getContext(), "g1_sdk_register_agree_service");
        String privacyPolicyText =  ResourceUtils.getString(getContext(), "g1_sdk_register_agree_privacy");

        StringBuilder builder = new StringBuilder();
        builder.append(text1 + " ");
        int serverStartIndex = builder.length();
        builder.append(serverText + " ");
        int serverEndIndex = builder.length();
        builder.append(text2 + " ");
        int privacyStartIndex = builder.length();
        builder.append(privacyPolicyText);
        int privacyEndIndex = builder.length();

        String currentLanguage = UserInformation.getInstance().getAppLanguage();
        // For Korean and Turkish, closing text is appended after privacyEndIndex, so it stays
        // outside both clickable spans.
        if("ko-KR".equals(currentLanguage) || "tr-TR".equals(currentLanguage)) {
            // 韩文和土语追加结尾文本
            String andText = ResourceUtils.getString(getContext(), "g1_sdk_register_agree_text");
            builder.append(andText);
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder.toString());

        AgreementSpan serviceSpan = new AgreementSpan(SERVICE_TAG);
        spannableString.setSpan(serviceSpan, serverStartIndex, serverEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AgreementSpan privacySpan = new AgreementSpan(PRIVACY_TAG);
        spannableString.setSpan(privacySpan, privacyStartIndex, privacyEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, ClickableSpan never receives taps. The transparent highlight
        // hides the tap background.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View view) {
        RiverDataMonitor.getInstance().trackViewClick(this, view);
        // Compares by equals on the tapped view, so a null ivAgree simply never matches.
        if(view.equals(ivAgree)) {
            isAgree = !isAgree;
            ivAgree.setSelected(isAgree);
        } else if(view.equals(btnRegister)) {
            clickRegister();
        } else if(view.equals(tvDecline)) {
            if(presenter != null) {
                presenter.goBack();
            }
        }
    }

    /**
     * Inputs are trimmed and passed unchecked. Matching and validation are left to
     * presenter.register, which reports through a LoginCallback built on the same presenter.
     */
    private void clickRegister() {
        if(isAgree) {
            if(presenter != null) {
                String account = etAccount.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                String confirmPwd = etConfirmPassword.getText().toString().trim();
                presenter.register(getActivity(), account, pwd, confirmPwd, new GlobalLoginView.LoginCallback(mActivity, presenter));
            }
        } else {
            // 用户未勾选协议直接注册
            if(presenter != null) {
                // Shows a string resource named by key instead of submitting, so no register
                // request is made without agreement.
                presenter.showToastRes(mActivity, "g1_sdk_register_agreement_text");
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onCreate(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    @Override
    public void onPause(Activity activity) {}

    @Override
    public void onRestart(Activity activity) {}

    @Override
    public void onResume(Activity activity) {}

    @Override
    public void onStart(Activity activity) {}

    @Override
    public void onStop(Activity activity) {}

    /**
     * An inner class, so that its clicks can reach the enclosing view's presenter and activity.
     */
    class AgreementSpan extends ClickableSpan {
        private String tag;

        public AgreementSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            RiverDataMonitor.getInstance().trackViewClick(this, view);
            // Does nothing until a presenter is set, even though the link is already drawn.
            if(presenter != null) {
                if(PRIVACY_TAG.equals(tag)) {
                    presenter.openPrivacyPolicy(getActivity());
                } else {
                    presenter.openTerms(getActivity());
                }
            }
        }

        /**
         * Keeps the default link styling but overrides its color with the highlight color resource
         * and removes the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // 设置文字的颜色
            ds.setColor(ContextCompat.getColor(getContext(), ResourceUtils.getColorId(getContext(), "g1_sdk_register_agree_highlight_color")));
            // 去掉下划线
            ds.setUnderlineText(false);
        }

    }
}
