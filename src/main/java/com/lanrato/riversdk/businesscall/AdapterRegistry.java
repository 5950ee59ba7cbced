/*
 * Resolves the SDK's pluggable brand, language, privacy-dialog and UI adapters through the Router
 * by a fixed path, and falls back to the built-in default implementation when no route answers.
 * The static getters look the adapter up on every call with no caching, so a newly registered
 * route is used from the next call on. The singleton's instance methods are thin entry points that
 * resolve the UI adapter and delegate to it.
 */
package com.lanrato.riversdk.businesscall;

import android.app.Activity;

import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.floatview.GlobalBaseFloatViewManager;
import com.lanrato.riversdk.global.resource.BrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultBrandAdapter;
import com.lanrato.riversdk.global.resource.DefaultLanguageAdapter;
import com.lanrato.riversdk.global.resource.DefaultPrivacyDialogProvider;
import com.lanrato.riversdk.global.resource.DefaultUIAdapter;
import com.lanrato.riversdk.global.resource.LanguageAdapter;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.resource.UIAdapter;
import com.lanrato.riversdk.router.Router;

/**
 * @desc 所有平台支持的AdapterFactory
 */
public class AdapterRegistry {

    /**
     * These are the route keys the getters pass to the Router. Whatever a route yields is cast to
     * the getter's interface, so each path must map to an implementation of that interface or the
     * cast throws ClassCastException.
     */
    public static final String brandPath = "/at37Games/brand";
    public static final String languagePath = "/at37Games/language";
    public static final String privacyDialogPath = "/at37Games/privacyDialog";
    public static final String uiPath = "/at37Games/ui";

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AdapterRegistry instance = new AdapterRegistry();

    public static AdapterRegistry getInstance() {
        return instance;
    }

    /**
     * The user center: the ACCOUNT page of the UI adapter.
     */
    public void openUserCenter(Activity activity) {
        getUIAdapter().openAccountWebview(activity);
    }

    /**
     * The game helper, for a logged-in user with a role.
     */
    public void openGameHelper(Activity activity, GlobalSDKApi globalSDKApi) {
        getUIAdapter().startGameHelperIfLoggedIn(activity, globalSDKApi);
    }

    /**
     * The float view the game helper is reached from; released on logout and account switch.
     */
    public GlobalBaseFloatViewManager getGameHelper() {
        // Returns whatever the resolved UI adapter's getPrivacyDialogProvider gives, typed as a
        // float view manager.
        return getUIAdapter().getPrivacyDialogProvider();
    }

    /**
     * @desc:SDK支持的平台品牌
     */
    public static BrandAdapter getBrandAdapter() {
        // A null from navigate means no route is registered. The fallback is then a new
        // DefaultBrandAdapter on each call, not a shared one.
        BrandAdapter adapter = (BrandAdapter) Router.getInstance().build(brandPath).navigate();
        if (null == adapter) {
            adapter = new DefaultBrandAdapter();
        }
        return adapter;
    }

    /**
     * @desc:SDK支持的语言映射关系
     */
    public static LanguageAdapter getLanguageAdapter() {
        LanguageAdapter adapter = (LanguageAdapter) Router.getInstance().build(languagePath).navigate();
        if (null == adapter) {
            adapter = new DefaultLanguageAdapter();
        }
        return adapter;
    }

    /**
     * 获取自定义隐私弹框Provider接口
     */
    public static PrivayDialogProvider getPrivacyDialogProvider() {
        PrivayDialogProvider provider = (PrivayDialogProvider) Router.getInstance().build(privacyDialogPath).navigate();
        if (null == provider) {
            provider = new DefaultPrivacyDialogProvider();
        }
        return provider;
    }

    /**
     * 获取GP平台UI 自定义方案
     */
    public static UIAdapter getUIAdapter() {
        // The adapter is resolved again on each call, so openUserCenter, openGameHelper and
        // getGameHelper may each work on a different adapter object.
        UIAdapter adapter = (UIAdapter) Router.getInstance().build(uiPath).navigate();
        if (null == adapter) {
            adapter = new DefaultUIAdapter();
        }
        return adapter;
    }
}
