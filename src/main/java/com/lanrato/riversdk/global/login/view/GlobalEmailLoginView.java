/*
 * Email login form inside a dialog. The login button trims the typed address and, if it is
 * non-empty, asks the presenter to start an email login with this view as the callback. The base
 * class then opens the verification-code dialog on success. The close icon dismisses the hosting
 * dialog when one was set.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.login2.LoginPresenter;

/**
 * 主要实现邮箱登录
 * 
 */
public class GlobalEmailLoginView extends BasePlatformLoginView{
	public static final String TAG = "GlobalEmailLoginView";

	private ImageView ivClose;
	private Button btnLogin;
	protected View contentView;
	private EditText etAccount;

	public GlobalEmailLoginView( Activity context, LoginPresenter mPresenter) {
		super(context,mPresenter);
	}

	@Override
	public GlobalVerifyCodeDialog.VerifyCodeType getVerifyCodeType() {
		return GlobalVerifyCodeDialog.VerifyCodeType.EMAIL_LOGIN;
	}

	@Override
	public void onClick(View v) {
		// Every click is reported to the data monitor before it is handled, including clicks on
		// neither button.
		RiverDataMonitor.getInstance().trackViewClick(this, v);

		if(v.equals(btnLogin)) {
			login();
		}
		else if(v.equals(ivClose)) {
			if(null != this.mBaseDialog) {
				mBaseDialog.dismiss();
			}
		}
	}

	private void login() {
		// Stored in the inherited field so the verification dialog later receives the same trimmed
		// address.
		account = etAccount.getText().toString().trim();

		if (null != mPresenter) {
			// Only emptiness is checked: an all-space entry shows the error toast, and any other
			// text goes to the presenter. With no presenter, nothing happens, not even the toast.
			if (TextUtils.isEmpty(account)) {
				mPresenter.showToastRes(mActivity, "g1_sdk_email_error_tip");
				return;
			}

			mPresenter.loginWithEmail(mActivity, account, this);
		}
	}


	// ----------------------------- Init View --------------------------
	@Override
	public void initView() {
		contentView = LayoutInflater.from(this.mActivity).inflate(ResourceUtils.getLayoutId(mActivity,"g1_sdk_email_login_view_layout"),this);
		etAccount = contentView.findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
		btnLogin = (Button) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
		ivClose = (ImageView) contentView.findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_close"));

		btnLogin.setOnClickListener(this);
		ivClose.setOnClickListener(this);

		setTag(TAG);
	}
}
