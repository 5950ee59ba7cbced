/*
 * Builds a clickable row for one third-party login option. The constructor inflates a shared
 * layout into itself and asks the subclass for the option's name string and icon. It then wires a
 * click listener that hands each accepted click to the subclass's login with the stored callback.
 * Subclasses supply only the resource ids, the login action and the login type, and the UI adapter
 * from AdapterRegistry decides whether the name text is visible.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.view.OnAbortFastClickListener;
import com.lanrato.riversdk.login2.LoginPresenter;

import java.util.Map;

/**
 * 第三方授权登陆按钮基类
 */

public abstract class BaseAuthorizedLoginButton extends RelativeLayout{
    protected Context mContext;
    protected LoginPresenter mPresenter;
    protected ResultCallback mCallback;
    protected View contentView;
    protected RelativeLayout rlLogin;
    protected ImageView ivAppIcon;
    protected TextView tvAppName;

    /**
     * initView runs inside this constructor, so subclass overrides of the resource getters execute
     * before any subclass field is initialized. They may rely only on fields set here, such as
     * mContext.
     */
    public BaseAuthorizedLoginButton(Context context, LoginPresenter presenter, ResultCallback<Map<String,String>> callback) {
        super(context);
        this.mContext = context;
        this.mPresenter = presenter;
        this.mCallback = callback;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(this.mContext)
                        .inflate(ResourceUtils.getLayoutId(mContext, "g1_sdk_login_button_layout"), this);
        this.rlLogin = contentView.findViewById(ResourceUtils.getResourceId(mContext, "rl_login"));
        this.ivAppIcon = contentView.findViewById(ResourceUtils.getResourceId(mContext, "iv_login_app_icon"));
        this.tvAppName = contentView.findViewById(ResourceUtils.getResourceId(mContext, "tv_login_app_name"));

        // The name is resolved once at init and captured by the click listener for its log line.
        final String appName = mContext.getString(getAuthorizedAppNameId());
        this.ivAppIcon.setImageResource(getAuthorizedAppIconResId());
        this.tvAppName.setText(mContext.getString(getAuthorizedAppNameId()));
        // The label text is always filled in and only its visibility depends on the adapter. GONE
        // also removes its space from the layout.
        this.tvAppName.setVisibility(isShowAppName(mContext) ? VISIBLE : GONE);

        // Accepted clicks reach onClickProxy. Clicks the listener rejects reach onClickTooFast,
        // which only logs.
        this.rlLogin.setOnClickListener(new OnAbortFastClickListener(1000, null) {
            @Override
            public void onClickProxy(View v) {
                // The context is cast to Activity, so a button built with a non-Activity context
                // throws ClassCastException on its first click.
                login((Activity)mContext,mCallback);
            }

            @Override
            public void onClickTooFast(View v) {
                LogHelper.d("BaseAuthorizedLoginButton",appName + " click too fast!");
            }
        });
    }

    /**
     * 获取第三方登陆名称资源ID
     */
    public abstract int getAuthorizedAppNameId();

    /**
     * 获取第三方登陆ICON的资源ID
     */
    public abstract int getAuthorizedAppIconResId();

    /**
     * 执行登陆
     */
    public abstract void login(Activity activity, ResultCallback<Map<String,String>> callback);

    /**
     * 获取登陆类型
     */
    public abstract UserType getLoginType();

    private boolean isShowAppName(Context activity){
        return AdapterRegistry.getUIAdapter().isShowAppName(activity);
    }

}
