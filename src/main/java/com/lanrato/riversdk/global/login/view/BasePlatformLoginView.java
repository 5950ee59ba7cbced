/*
 * Base for the login forms that run inside a dialog, each reporting its first request back here as
 * a ResultCallback. Success opens a verification-code dialog for the same areaCode and account,
 * while an error or a failure shows the message as a toast. When that dialog reports a login, the
 * hosting dialog is dismissed and a welcome is shown. The token map is then forwarded to the game
 * through the registered LOGIN callback, if one exists.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.view.BaseDialog;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.util.Map;

/**
 * 平台/邮件登陆的基类
 */
public abstract class BasePlatformLoginView extends LinearLayout implements View.OnClickListener,
                                                                            ResultCallback<Map<String,String>>{
    /**
     * Passed unchanged to the verification dialog. The email form never assigns it, so there it
     * keeps this default.
     */
    protected String areaCode = "";
    protected String account;
    protected LoginPresenter mPresenter;
    protected Activity mActivity;
    protected BaseDialog mBaseDialog;

    public BasePlatformLoginView( Activity context, LoginPresenter mPresenter) {
        super(context);
        this.mActivity = context;
        this.mPresenter = mPresenter;

        // initView runs before subclass field initializers. Subclass fields assigned in initView
        // must therefore have no initializers of their own, or those initializers would overwrite
        // the values afterwards.
        initView();
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 获取验证码类型
     */
    public abstract GlobalVerifyCodeDialog.VerifyCodeType getVerifyCodeType();

    // ---------------------- Login Response Start --------------------
    @Override
    public void onSuccess(int code, Map<String, String> data) {
        showVerifyCodeDialog();
    }

    @Override
    public void onError(int resultCode, String message) {
        if(this.mPresenter != null) {
            this.mPresenter.showToast(mActivity, message);
        }

    }

    @Override
    public void onFailure(int code, String message) {
        if(this.mPresenter != null) {
            this.mPresenter.showToast(mActivity, message);
        }
    }
    // ---------------------- Login Response End --------------------

    private void showVerifyCodeDialog() {
        // account and areaCode are read when the dialog is built, so the dialog receives the
        // values the form stored before its request.
        new GlobalVerifyCodeDialog(mActivity,mPresenter,this.getVerifyCodeType(), areaCode, account,new OnLoginListener() {
            @Override
            public void onLoginSuccess(Map<String,String> tokenInfo) {
                // mBaseDialog is known only if the host called setBaseDialog. Without it, the
                // login form is not dismissed here.
                if(null != mBaseDialog) {
                    mBaseDialog.dismiss();
                }
                mPresenter.showWelcome(mActivity);

                // If no LOGIN callback is registered, the token map is not passed on and only the
                // welcome appears.
                SDKCallbackInstance instance = SDKCallbackInstance.getInstance();
                CallbackBase callbackBase = instance.getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
                if(null != callbackBase) {
                    GlobalLoginManager.getInstance().callback2Game(tokenInfo,callbackBase);
                }

            }
        }).show();
    }

    public void setBaseDialog(BaseDialog baseDialog) {
        this.mBaseDialog = baseDialog;
    }

    public interface OnLoginListener {
        void onLoginSuccess(Map<String,String> tokenInfo);
    }
}
