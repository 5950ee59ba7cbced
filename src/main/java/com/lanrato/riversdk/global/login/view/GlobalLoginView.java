/*
 * Shows the account-and-password login screen with a dropdown of saved accounts and a row of
 * third-party login buttons. Each constructor calls initView and then initLocalData. initView lays
 * out the screen, fills in the last saved username and password from GlobalLoginDao and adds the
 * buttons. initLocalData loads the saved accounts on a background thread and then hides the
 * more-accounts icon on the main thread. Clicks go to the LoginPresenter, and the saved-account
 * popup is built only the first time it is shown. The static LoginCallback receives login results:
 * it shows errors, sets the activity result, shows the welcome screen and passes the result on to
 * the game's login callback.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.LoginButtonFactory;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.CallbackDispatcher;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.adapter.AccountListAdapter;
import com.lanrato.riversdk.core.login.manager.PhoneEntranceManager;
import com.lanrato.riversdk.core.login.model.UserInfo;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.view.OnAbortFastClickListener;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.manager.BaseManager;
import com.lanrato.riversdk.login2.LoginPresenter;
import com.lanrato.riversdk.googlelogin.BaseGoogleLoginManager;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalLoginView extends IView implements AdapterView.OnItemClickListener, AccountListAdapter.AccountListener {

    public static final String TAG = "GlobalLoginView";
    private Button btnLogin;
    private Button btnRegister;
    private EditText etAccount;
    private EditText etPassword;

    /**
     * Stays null until the background load in initLocalData has finished. It is written on a
     * worker thread and read on the main thread, and showAccountList does nothing while it is
     * still null.
     */
    private ArrayList<UserInfo> mAccountList;
    private ImageView ivForgetPwd;
    private ImageView ivMoreAccount;
    private LinearLayout llAuthrizedAppList;

    private PopupWindow accountListView;
    /**
     * Created in initView with whatever presenter is set at that moment. setLoginPresenter also
     * updates it later.
     */
    private LoginCallback loginCallback;

    private LoginPresenter presenter;

    /**
     * The presenter stays null with this constructor, so onClick only tracks clicks until
     * setLoginPresenter is called.
     */
    public GlobalLoginView(Activity activity) {
        super(activity);
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity, LoginPresenter presenter) {
        super(activity);
        // The presenter is assigned before initView, so loginCallback and the third-party buttons
        // receive it instead of null.
        this.presenter = presenter;
        initView();
        initLocalData();
    }

    public GlobalLoginView(Activity activity, Bundle bundle) {
        super(activity, bundle);
        initView();
        initLocalData();
    }

    /**
     * Works on the list from the factory in place, so that list must allow add and remove.
     * Example: [TWITTER_TYPE, PHONE_TYPE], phone hidden, package containing ".huawei", Twitter
     * allowed. Adding anonymous gives [ANYNOMOUS_TYPE, TWITTER_TYPE, PHONE_TYPE]. Removing phone
     * and adding Huawei gives [ANYNOMOUS_TYPE, TWITTER_TYPE, HUAWEI_TYPE]. Sorting gives
     * [ANYNOMOUS_TYPE, HUAWEI_TYPE, TWITTER_TYPE].
     */
    private void addAuthorizedLoginBtn() {
        List<String> thirdLoginList2 = LoginButtonFactory.getThirdLoginList2(mActivity);
        // A null or empty list adds no buttons at all, not even the anonymous one.
        if (thirdLoginList2 == null || thirdLoginList2.isEmpty()) {
            // 什么动作都不需要做
            return;
        }

        if (!thirdLoginList2.contains(UserType.ANYNOMOUS_TYPE.name())) {
            thirdLoginList2.add(0, UserType.ANYNOMOUS_TYPE.name());
        }

        if (thirdLoginList2.contains(UserType.PHONE_TYPE.name())
                && !PhoneEntranceManager.INSTANCE.getIsShownPhone()) {
            thirdLoginList2.remove(UserType.PHONE_TYPE.name());
        }

        // The package name is lowercased first, so ".Huawei" or ".HUAWEI" also match.
        if (getContext().getPackageName().toLowerCase().contains(".huawei")) {
            if (!thirdLoginList2.contains(UserType.HUAWEI_TYPE.name())) {
                thirdLoginList2.add(UserType.HUAWEI_TYPE.name());
            }
        }

        if (thirdLoginList2.contains(UserType.TWITTER_TYPE.name())) {
            if (BaseGoogleLoginManager.shouldHideTwitter(mActivity)) {
                thirdLoginList2.remove(UserType.TWITTER_TYPE.name());
            }
        }

        // 按照首字母排序
        Collections.sort(thirdLoginList2);
        // Sorting can move anonymous away from the front. It was added at most once, so removing
        // it and inserting it at index 0 keeps it first.
        thirdLoginList2.remove(UserType.ANYNOMOUS_TYPE.name());
        thirdLoginList2.add(0, UserType.ANYNOMOUS_TYPE.name());
        for (String loginType : thirdLoginList2) {
            LogHelper.d(TAG, "login type=" + loginType);
            BaseAuthorizedLoginButton tempLoginBtn = LoginButtonFactory.createAuthorizedLoginButton(UserType.toUserType(loginType), getActivity(), presenter, loginCallback);
            // The factory may return null for a type it cannot build; that type is skipped and
            // gets no slot in the row.
            if (tempLoginBtn == null) {
                continue;
            }

            LinearLayout.LayoutParams fullLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fullLinearParams.gravity = Gravity.CENTER;
            // Weight 1 on every button splits the row's spare width evenly among them.
            fullLinearParams.weight = 1f;

            llAuthrizedAppList.addView(tempLoginBtn, fullLinearParams);
        }
    }

    private void initLocalData() {
        // The saved-account read runs off the main thread. updateAccountList then moves the view
        // change back onto the main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAccountList = GlobalLoginDao.getInstance().getSavedAccounts(mActivity.getApplicationContext());
                updateAccountList();
            }
        });
    }

    private void initPopWindow() {
        // The width is read from the account field's parent when the popup is first built. That
        // only happens on a click, when layout is done. The height is a fixed 300 pixels.
        accountListView = new PopupWindow(etAccount, ((View)etAccount.getParent()).getWidth(), 300, true);

        accountListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Checks the account count again on dismiss, so the icon hides if deletions left
                // fewer than two accounts.
                updateAccountList();
            }
        });

        View accountListLayoutView =
                LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_pop_account_list"), null);
        ListView mAccountLsView = (ListView) accountListLayoutView
                .findViewById(ResourceUtils.getResourceId(mActivity, "lvAccountList"));
        // The adapter gets this view as its AccountListener, so its delete and empty actions call
        // back into delete() and empty() below.
        AccountListAdapter accountAdapter = new AccountListAdapter(mActivity, mAccountList, this);
        mAccountLsView.setAdapter(accountAdapter);
        mAccountLsView.setOnItemClickListener(this);
        accountListView.setContentView(accountListLayoutView);
        accountListView.setTouchable(true);
        accountListView.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initView() {
        // Must be created before addAuthorizedLoginBtn at the end of this method, because every
        // button is given this callback.
        loginCallback = new LoginCallback(mActivity, presenter);

        View.inflate(mActivity, ResourceUtils.getLayoutId(mActivity, "g1_sdk_login_view_layout"), this);
        llAuthrizedAppList =
                (LinearLayout) findViewById(ResourceUtils.getResourceId(getContext(), "ll_authrized_app_list"));
        etAccount = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_account"));
        etPassword = (EditText) findViewById(ResourceUtils.getResourceId(getContext(), "et_password"));
        setEditTextPwdInputType(etPassword);
        btnLogin = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_login"));
        btnRegister = (Button) findViewById(ResourceUtils.getResourceId(getContext(), "btn_register"));
        ivForgetPwd = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_forget_pwd"));
        ivMoreAccount = (ImageView) findViewById(ResourceUtils.getResourceId(getContext(), "iv_more_account"));

        // clicks within 1000 ms of the previous one are ignored
        btnLogin.setOnClickListener(new OnAbortFastClickListener(1000, this) {
            @Override
            public void onClickTooFast(View v) {
                LogHelper.d(TAG, "btnLogin click too fast!");
            }
        });
        btnRegister.setOnClickListener(this);
        ivForgetPwd.setOnClickListener(this);
        ivMoreAccount.setOnClickListener(this);

        String lastName = GlobalLoginDao.getInstance()
                .getUsername(getActivity());
        String lastPwd = GlobalLoginDao.getInstance()
                .getPassword(getActivity());

        // Fills the fields when either the saved name or the saved password is non-empty.
        if (StringUtils.isNotEmpty(lastName) || StringUtils.isNotEmpty(lastPwd)) {
            etAccount.setText(lastName);
            etPassword.setText(lastPwd);
        }

        // Runs last because it needs llAuthrizedAppList and loginCallback, both set above.
        addAuthorizedLoginBtn();
        setTag(TAG);
    }

    public static GlobalLoginView newInstance(Activity activity, LoginPresenter presenter) {
        final GlobalLoginView view = new GlobalLoginView(activity, presenter);
        view.setTag(TAG);
        return view;
    }

    /**
     * Clicks on the icon do nothing until the saved accounts have loaded. The popup is built once
     * and reused afterwards.
     */
    private void showAccountList() {
        if (mAccountList == null) {
            return;
        }
        if (accountListView == null) {
            initPopWindow();
        }

        accountListView.showAsDropDown(etAccount, 0, 0);
    }

    private void updateAccountList() {
        BackgroundExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only ever hides the icon, never shows it again. Zero or one saved account hides
                // it; two or more leave it as the layout set it.
                if (mAccountList == null || mAccountList.size() < 2) {
                    ivMoreAccount.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void delete(UserInfo userInfo) {
        // The account is removed from storage first. The fields then switch to the first entry of
        // mAccountList, but only if the deleted name matches the trimmed text in the account field
        // and the list is not empty.
        GlobalLoginDao.getInstance().deleteAccount(mActivity, userInfo.getUsername());

        // 如果删除的是当前显示的那个，替换为列表里面的第一个
        if (userInfo.getUsername().equals(etAccount.getText().toString().trim()) && mAccountList.size() > 0) {
            UserInfo tempInfo = mAccountList.get(0);
            etAccount.setText(tempInfo.getUsername());
            etPassword.setText(tempInfo.getPwd());
        }
    }

    @Override
    public void empty() {
        // Clears both fields and the stored last username and password, so the next initView fills
        // in nothing. Then hides the icon and closes the popup.
        etAccount.setText("");
        etPassword.setText("");
        ivMoreAccount.setVisibility(View.GONE);
        GlobalLoginDao.getInstance().setUsername(mActivity.getApplicationContext(), "");
        GlobalLoginDao.getInstance().setPassword(mActivity.getApplicationContext(), "");
        accountListView.dismiss();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes activity results to GlobalLoginManager so third-party login flows started from
        // the buttons can finish.
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKCallback callback = (SDKCallback)SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
        // Back reports code -1 with the localized user-cancel message to the game's login
        // callback, then closes the activity if a presenter is set.
        CallbackDispatcher.dispatch(-1, ResourceUtils.getString(mActivity, "r1_user_cancel"), callback);

        if (presenter != null) {
            presenter.finishActivity(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking runs before the presenter check, so clicks are recorded even while no presenter
        // is set.
        RiverDataMonitor.getInstance()
                .trackViewClick(this, v);
        if (presenter == null) {
            return;
        }
        if (v.equals(btnLogin)) {

            String account = etAccount.getText().toString().trim();
            // The password is passed exactly as typed, with only spaces trimmed.
            String pwdMd5 = etPassword.getText().toString().trim();

            presenter.loginWithAccount(getActivity(), account, pwdMd5, loginCallback);
        } else if (v.equals(btnRegister)) {
            presenter.showRegister();
        } else if (v.equals(ivForgetPwd)) {
            presenter.openUserAgreement(getActivity());
        } else if (v.equals(ivMoreAccount)) {
            showAccountList();
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The row position is used directly as an index into mAccountList, the list the adapter
        // was built from.
        accountListView.dismiss();
        UserInfo info = mAccountList.get(paramInt);
        etAccount.setText(info.getUsername());
        etPassword.setText(info.getPwd());
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * Setting a presenter here also updates the presenter held by loginCallback.
     */
    public void setLoginPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
        loginCallback.presenter = presenter;
    }

    /**
     * Static, so it keeps no reference to the view. The activity is held only softly and is
     * fetched again on each result.
     */
    static public class LoginCallback implements ResultCallback<Map<String, String>> {

        /**
         * Soft, so this callback does not keep the activity in memory. get() can return null once
         * the activity has been collected.
         */
        private SoftReference<Activity> activityRef;
        private LoginPresenter presenter;

        public LoginCallback(Activity activity, LoginPresenter presenter) {
            this.activityRef = new SoftReference<>(activity);
            this.presenter = presenter;
        }

        private void showError(int code, String msg) {
            BaseManager.toastMsgOrShowGuideDialog(activityRef.get(), code, msg, true);
        }

        @Override
        public void onError(int code, String msg) {
            showError(code, msg);
        }

        /**
         * 登录失败 有弹窗
         */
        @Override
        public void onFailure(int code, String json) {
            // Example: {"NEED_POPUP":1,"msg":m,"POPUP_BTN_TEXT":t,"POPUP_BTN_URL":u} opens the
            // login error dialog with m, t and u. A missing NEED_POPUP reads as 0 and shows m
            // through showError. Text that is not JSON is shown as it is.
            try {
                JSONObject objJson = new JSONObject(json);
                int needPopup = objJson.optInt("NEED_POPUP");
                String errMsg = objJson.optString("msg");

                if (needPopup == 1) {
                    String urlBtnText = objJson.optString("POPUP_BTN_URL");
                    String msgBtnText = objJson.optString("POPUP_BTN_TEXT");
                    GlobalLoginManager.showLoginErrorDialog(activityRef.get(), errMsg, msgBtnText, urlBtnText);
                } else {
                    showError(code, errMsg);
                }
            } catch (JSONException e) {
                showError(code, json);
            }
        }

        @Override
        public void onSuccess(int code, Map<String, String> result) {
            // The activity result is 301 when NEED_COMPLETE is "1". Otherwise it is 302 only for
            // an existing user, and left unchanged in all other cases. A presenter must be set by
            // now, because showWelcome is called on it.
            Activity activity = activityRef.get();
            String needPopup = result.get("NEED_COMPLETE");
            if (!"1".equals(needPopup)) {
                if (CustomDialogManager.isExistingUser(activity)) {
                    activity.setResult(302);
                }
            } else {
                activity.setResult(301);
            }

            presenter.showWelcome(activity);

            CallbackBase callback = SDKCallbackInstance.getInstance().getCallback(
                    SDKCallbackInstance.SDKCallbackType.LOGIN);
            // With no login callback registered, the result goes no further than the welcome
            // screen.
            if (callback != null) {
                GlobalLoginManager.getInstance().callback2Game(result, callback);
            }
        }
    }
}
