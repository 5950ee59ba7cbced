/*
 * Shows a privacy consent dialog that the user cannot cancel. Each construction records a
 * privacy-shown event and fills in the agreement tips, with the brand name unless the channel is
 * unbranded. Accept dismisses the dialog and calls onConfirm; the close icon dismisses it and
 * calls onCancel. The terms and privacy buttons open web pages and leave the dialog open.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.riversdk.businesscall.GlobalSDKUtils;
import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;

public class GlobalPrivacyDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = "GlobalPrivacyDialog";
    private DialogClickListener clickListener;
    private Activity activity;
    private boolean accept = false;

    private ImageView ivCloseBtn;
    private TextView tvAgreementTip;
    private TextView btnAccept;

    private TextView btnTerms;
    private TextView btnPrivacy;

    public GlobalPrivacyDialog(Activity activity, DialogClickListener listener) {
        super(activity);
        this.activity = activity;
        this.clickListener = listener;
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        // Runs from the constructor, so every new instance records one show event, even if it is
        // never displayed.
        RiverDataMonitor.getInstance().trackShowPrivacy();
        View contentView = LayoutInflater.from(getContext())
                .inflate(ResourceUtils.getLayoutId(getContext(), "g1_sdk_privacy_layout"), null);
        ivCloseBtn = contentView
                .findViewById(ResourceUtils.getResourceId(getContext(), "iv_close_btn"));
        tvAgreementTip = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "tv_agreements_tips"));
        btnAccept = contentView
                .findViewById(ResourceUtils.getResourceId(getContext(), "btn_accept"));

        btnTerms = contentView
                .findViewById(ResourceUtils.getResourceId(getContext(), "btn_terms"));

        btnPrivacy = contentView
                .findViewById(ResourceUtils.getResourceId(getContext(), "btn_privacy"));
        ivCloseBtn.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnTerms.setOnClickListener(this);
        btnPrivacy.setOnClickListener(this);
        setContentView(contentView);
        // some channels show the tips without the brand name
        String originStr = ResourceUtils.getString(getContext(), "g1_sdk_brand");
        // The brand string is passed as the format argument. For unbranded channels the tips are
        // read again without an argument.
        String result = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips", originStr);
        if (GlobalSDKUtils.isUnbrandedChannel()) {
            result = ResourceUtils.getString(getContext(), "g1_sdk_agreements_tips");
        }
        tvAgreementTip.setText(result);
    }

    @Override
    public void onClick(View v) {
        RiverDataMonitor.getInstance().trackViewClick(this, v);
        if (v.equals(btnAccept)) {
            // Dismisses before calling the listener, so onConfirm runs with the dialog already
            // closed. A null listener just closes it.
            dismiss();
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        } else if (v.equals(ivCloseBtn)) {
            accept = false;
            dismiss();
            if (clickListener != null) {
                clickListener.onCancel();
            }
        } else if (v.equals(btnTerms)) {
            // The dialog stays open while the page is shown, so the user can still accept or close
            // after reading.
            GlobalWebLauncher.openUrl(activity, GlobalWebUrlBuilder.buildServiceAgreementUrl());
        } else if (v.equals(btnPrivacy)) {
            GlobalWebLauncher.openUrl(activity, GlobalWebUrlBuilder.buildPrivacyPolicyUrl());
        }
    }

}
