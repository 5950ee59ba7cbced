/*
 * Drives the SDK's consent gates: the privacy-policy dialogs, the Korean age-rating dialog and the
 * chained triggered-task check. It also applies the server's init config, which decides which
 * privacy dialog applies and how custom dialogs open URLs. applySDKInitInfo and fetchSDKInitInfo
 * store the rule in GlobalLoginDao, and showPrivacyIfNeeded reads it back from there, so the
 * config must arrive before the gate runs for the rule to be current. The privacy dialogs share
 * the dialogShowing flag, and the refuse dialog either loops back to the native dialog or ends the
 * app. It also assembles request-parameter maps from several sources.
 */
package com.lanrato.riversdk.businesscall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.callback.AgeCheckCallback;
import com.lanrato.riversdk.callback.PrivacyCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.customdialog.DialogActionListener;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.RefusePrivacyDialog;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.global.view.AgeClassificationDialog;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;
import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.logupload.LogRequests;
import com.lanrato.riversdk.params.ParamsManager;
import com.lanrato.riversdk.privacy.KoreaAgeProcesser;
import com.lanrato.riversdk.privacy.PrivacyActionListener;
import com.lanrato.riversdk.privacy.PrivacyProcesser;
import com.lanrato.riversdk.processer.AbstractProcesser;
import com.lanrato.riversdk.processer.ProcessEvent;
import com.lanrato.riversdk.processor.TriggeredTaskListener;
import com.lanrato.riversdk.request.action.SdkActions;
import com.lanrato.riversdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc:gp平台SDK内部的管理类
 */
public class GlobalSDKManager {
    public static final String TAG = "GlobalSDKManager";

    /**
     * volatile so that the double-checked lazy init in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile GlobalSDKManager instance = null;

    //不须要隐私政策弹框的类型
    private static final int TYPE_NONE = 0;
    //需要Native的隐私政策弹框的类型
    private static final int TYPE_PRIVACY = 1;
    //需要Web的隐私政策弹框类型
    private static final int TYPE_WEB_PRIVACY = 3;

    /**
     * True while a privacy dialog opened by showPrivacyIfNeeded is up. While it is set, a second
     * call returns without invoking its callback. The confirm and cancel handlers of both privacy
     * dialogs reset it.
     */
    private boolean dialogShowing;

    private GlobalSDKManager() {

    }

    public static GlobalSDKManager getInstance() {
        if (null == instance) {
            synchronized (GlobalSDKManager.class) {
                if (null == instance) {
                    instance = new GlobalSDKManager();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public static Bundle getGameIdBundle() {
        // The PRODUCTID value from the game config is copied under the key "gameId";
        // getBaseRequestParams merges this bundle.
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("gameId",gameId);
        return bundle;
    }

    @Deprecated
    public void showPrivacyIfNeeded(Activity activity, PrivacyCallback privacyCallback) {
        if (null == privacyCallback) {
            return;
        }
        // The rule was saved from the server's RULE_STYLE. Rule 0 means no dialog, so the callback
        // is accepted at once.
        int privacyRule = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
        if (privacyRule == TYPE_NONE) {
            privacyCallback.onAcceptPrivacy();
            return;
        }
        boolean agreeState = GlobalLoginDao.getInstance().isAgreementAccepted(activity);
        if (!agreeState) {
            // If a dialog is already showing, this call does nothing and its callback is never
            // called.
            if (!dialogShowing) {
                Map<String, Object> map = new HashMap<>();
                map.put("privacyDialogType", privacyRule);
                // The event is tracked before any dialog opens, with the rule passed as
                // privacyDialogType.
                RiverDataMonitor.getInstance().trackLoginStatus("show_privacy_dialog", map);
                if (privacyRule == TYPE_PRIVACY) {
                    dialogShowing = true;
                    showPrivacyDialog(activity, privacyCallback);
                } else if (privacyRule == TYPE_WEB_PRIVACY) {
                    dialogShowing = true;
                    showWebPrivacyDialog(activity, privacyCallback);
                } else {
                    // Any rule other than 1 or 3, such as 2, falls back to the native dialog, the
                    // same as TYPE_PRIVACY.
                    dialogShowing = true;
                    showPrivacyDialog(activity, privacyCallback);
                }

            }
        } else {
            // An agreement stored earlier by a confirm handler skips all dialogs.
            privacyCallback.onAcceptPrivacy();
        }
    }

    /**
     * 发送 登录验证配置请求
     */
    @Deprecated
    public void fetchSDKInitInfo(final Context context) {
        // The request is asynchronous. Only a non-null success response changes anything; onError
        // and onFailure just log, leaving the stored rule and the custom-dialog setup untouched.
        BusinessCallUtil.requestSDKConfig(context, new ResultCallback<JSONObject>() {

            @Override
            public void onError(int statusCode, String errorMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode="
                        + statusCode + ",errorMsg" + errorMsg);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.d(TAG, "getSDKInitInfo onFailure statusCode="
                        + statusCode + ",errorMsg" + errorMsg);

            }

            @Override
            public void onSuccess(int responseCode, JSONObject infoObject) {
                if (infoObject != null) {
                    // optInt yields 0 for a missing key, so a response without RULE_STYLE stores
                    // TYPE_NONE and disables the privacy dialog.
                    int privacyRule = infoObject.optInt("RULE_STYLE");
                    int customDialogRule = infoObject.optInt("CUSTOM_DIALOG");
                    LogHelper.d(TAG, "getSDKInitInfo privacyRule=" + privacyRule
                            + ", customDialogRule=" + customDialogRule);
                    GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
                    //自定义弹框设置
                    CustomDialogManager.init(context, customDialogRule);
                    CustomDialogManager.getInstance().setDialogActionListener(new DialogActionListener() {
                        @Override
                        public void openBrowser(Activity context, String url, boolean needLogin, boolean needPaicing) {
                            // Builds the URL the same way as applySDKInitInfo does.
                            String sUrl = needPaicing ? GlobalWebUrlBuilder.buildWebUrl(url) : url;
                            String targetUrl = needLogin ? GlobalWebUrlBuilder.buildDirLoginUrl(sUrl) : sUrl;
                            WebViewUtil.openBrowser(context, targetUrl);
                        }

                        @Override
                        public void openWebview(Activity context, String url, boolean needLogin, boolean needPaicing, Bundle bundle) {
                            String sUrl = needPaicing ? GlobalWebUrlBuilder.buildWebUrl(url) : url;
                            String targetUrl = needLogin ? GlobalWebUrlBuilder.buildDirLoginUrl(sUrl) : sUrl;
                            GlobalWebLauncher.openUrlWithConfig(context, targetUrl,bundle);
                        }
                    });
                }
            }

        });
    }

    /**
     * 设置 登录验证配置数据
     *
     * @param data    登录验证配置数据
     */
    public void applySDKInitInfo(Context context, JSONObject data) {
        LogHelper.d(TAG, "setSDKInitInfo" + " context=" + context + " data=" + data);
        // Null data leaves the previous rule and custom-dialog config in place.
        if (data != null) {
            int privacyRule = data.optInt("RULE_STYLE");
            int customDialogRule = data.optInt("CUSTOM_DIALOG");
            LogHelper.d(TAG, "setSDKInitInfo privacyRule=" + privacyRule
                    + ", customDialogRule=" + customDialogRule);
            GlobalLoginDao.getInstance().setShowPrivacyRule(context, privacyRule);
            //自定义弹框设置
            CustomDialogManager.init(context, customDialogRule);
            CustomDialogManager.getInstance().setDialogActionListener(new DialogActionListener() {
                @Override
                public void openBrowser(Activity context, String url, boolean needLogin, boolean needPaicing) {

                    // The URL is built in two steps. needPaicing first passes it through
                    // buildWebUrl, then needLogin wraps that result in buildDirLoginUrl. With both
                    // true the target is buildDirLoginUrl(buildWebUrl(url)); with both false it is
                    // the raw url.
                    String sUrl = needPaicing ? GlobalWebUrlBuilder.buildWebUrl(url) : url;
                    String targetUrl = needLogin ? GlobalWebUrlBuilder.buildDirLoginUrl(sUrl) : sUrl;
                    // Opens the URL externally via WebViewUtil.openBrowser, whereas openWebview
                    // below goes through GlobalWebLauncher and passes the extra bundle along.
                    WebViewUtil.openBrowser(context, targetUrl);
                }

                @Override
                public void openWebview(Activity context, String url, boolean needLogin, boolean needPaicing, Bundle bundle) {
                    String sUrl = needPaicing ? GlobalWebUrlBuilder.buildWebUrl(url) : url;
                    String targetUrl = needLogin ? GlobalWebUrlBuilder.buildDirLoginUrl(sUrl) : sUrl;
                    GlobalWebLauncher.openUrlWithConfig(context, targetUrl,bundle);
                }
            });
        }
    }

    /**
     * 显示Web隐私政策弹框
     */
    @Deprecated
    private void showWebPrivacyDialog(final Activity activity, final PrivacyCallback privacyCallback) {
        if (null == privacyCallback) {
            return;
        }
        LogHelper.d(TAG, "showWebPrivacyDialog");
        GlobalWebPrivacyDialog dialog = new GlobalWebPrivacyDialog(activity, new DialogClickListener() {

            @Override
            public void onCancel() {
                // Cancel does not decline outright; it opens the refuse dialog, which either ends
                // the app or goes back.
                dialogShowing = false;
                showRefusePrivacyDialog(activity, privacyCallback);
            }

            @Override
            public void onConfirm() {
                dialogShowing = false;
                // The agreement is stored through the application context, so later
                // showPrivacyIfNeeded calls accept without showing a dialog.
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                privacyCallback.onAcceptPrivacy();
            }
        });
        dialog.show();
    }


    /**
     * 显示拒绝隐私政策弹框
     */
    @Deprecated
    private void showRefusePrivacyDialog(final Activity activity, final PrivacyCallback privacyCallback) {
        if (null == privacyCallback) {
            return;
        }
        LogHelper.d(TAG, "showRefusePrivacyDialog");
        RefusePrivacyDialog dialog = new RefusePrivacyDialog(activity, new DialogClickListener() {

            @Override
            public void onCancel() {
                // Cancel on the refuse dialog goes back: the native dialog reopens for any rule
                // except web (3). Under the web rule no dialog remains and the callback gets no
                // answer.
                int privacyType = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
                if (privacyType != TYPE_WEB_PRIVACY) {
                    showPrivacyDialog(activity, privacyCallback);
                }
            }

            @Override
            public void onConfirm() {
                // The refusal is stored and the callback is told before exitApp runs.
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                privacyCallback.onRefusePrivacy();
                TimeUtils.exitApp();
            }
        });
        dialog.show();
    }

    public void startTriggeredTask(final Activity activityContext, int triggeredPosition, final TriggeredTaskListener triggeredTaskListener) {
        // This is the tail of the chain, with no next processor.
        PrivacyProcesser privacyProcesser = new PrivacyProcesser(activityContext, null);
        // This is the head of the chain: the Korean age step runs first and passes on to the
        // privacy step. New processors are built on each call, so no processor state carries over
        // between calls.
        AbstractProcesser abstractProcesser = new KoreaAgeProcesser(activityContext, privacyProcesser);
        ProcessEvent.Params event = new ProcessEvent.Params(triggeredPosition, triggeredTaskListener);
        abstractProcesser.process(new ProcessEvent(event));
    }

    /**
     * The privacy gate before login (position 1) and the user center (position 2): the Korean age
     * check, then the privacy dialogs; accepted when every step passed.
     */
    public void checkPrivacy(Activity activity, int triggeredPosition, final PrivacyActionListener listener) {
        startTriggeredTask(activity, triggeredPosition, new TriggeredTaskListener() {
            @Override
            public void onTaskFinished(int result) {
                if (listener == null) {
                    return;
                }
                // Only result 0 counts as acceptance; any other value goes to onRefused. A null
                // listener drops the result.
                if (result == 0) {
                    listener.onAccepted();
                } else {
                    listener.onRefused();
                }
            }
        });
    }

    /**
     * 检查地区的年龄分级并根据年龄分级进行相应的内外显示
     */
    @Deprecated
    public void checkAgeClassification(final Activity activityContext,
                                       final AgeCheckCallback ageCheckCallback) {
        if (ageCheckCallback == null) {
            return;
        }
        boolean showDialog = false;
        String mLanguage = UserInformation.getInstance().getAppLanguage();
        // The age level comes from the integer resource g1_age_level, so it is fixed per build.
        int gameAgeLevel = activityContext.getResources().getInteger(ResourceUtils.getIntegerId(activityContext, "g1_age_level"));
        // Both conditions are needed to reach the dialog path. For example, app language ko-KR
        // with level 15 or 18 goes on, while ko-KR with level 12, or en-US with level 18, is
        // satisfied at once.
        if ("ko-KR".equals(mLanguage) && gameAgeLevel >= 15) {
            showDialog = true;
        }
        if (showDialog) {
            // GlobalLoginDao decides whether the dialog is still due; if it is not, the check
            // passes without any UI.
            if (GlobalLoginDao.getInstance().isShowAgeClassificationDialog(activityContext)) {
                AgeClassificationDialog dialog = new AgeClassificationDialog(activityContext, new AgeCheckCallback() {

                    @Override
                    public void satifyRequiredAge() {
                        ageCheckCallback.satifyRequiredAge();
                        // The value 2 is stored after the caller's callback has run.
                        // underRequiredAge stores nothing.
                        GlobalLoginDao.getInstance().setShowAgeClassificationDialog(activityContext, 2);
                    }

                    @Override
                    public void underRequiredAge() {
                        ageCheckCallback.underRequiredAge();
                    }
                });

                dialog.show();
            } else {
                ageCheckCallback.satifyRequiredAge();
            }
        } else {
            ageCheckCallback.satifyRequiredAge();
        }
    }

    @Deprecated
    public Map<String, String> getBaseRequestParams() {
        Bundle bundle = new Bundle();
        // Bundle.putAll replaces equal keys, so a "gameId" from the base params is overridden by
        // the game config's value.
        bundle.putAll(LogRequests.getBaseParams(""));
        bundle.putAll(getGameIdBundle());
        return RequestEntity.obtain(bundle);
    }

    /**
     * @desc 显示隐私政策弹框
     */
    @Deprecated
    public void showPrivacyDialog(final Activity activity, final PrivacyCallback privacyCallback) {
        if (null == privacyCallback) {
            return;
        }
        LogHelper.d(TAG, "showPrivacyDialog");
        //Provider方式处理原生隐私政策弹框
        final PrivayDialogProvider provider = AdapterRegistry.getPrivacyDialogProvider();
        provider.createDialog(activity, new DialogClickListener() {
            @Override
            public void onConfirm() {
                dialogShowing = false;
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                privacyCallback.onAcceptPrivacy();
            }

            @Override
            public void onCancel() {
                dialogShowing = false;
                // If the provider reports that consent is not required, cancelling just closes the
                // dialog and the callback gets no answer.
                if (provider.isRequired()) {
                    showRefusePrivacyDialog(activity, privacyCallback);
                }
            }
        }).show();

    }

    @Deprecated
    public Map<String, String> getRequestParams() {
        Bundle bundle = new Bundle();
        // Later sources win on equal keys: SDK action params first, then ParamsManager, then the
        // review config.
        bundle.putAll(SdkActions.buildParamsBundle());
        bundle.putAll(ParamsManager.getInstance().getParams());
        //添加 SDKConfig 参数
        bundle.putAll(GameReviewManager.getInstance().getSDKReviewConfigParams());
        return RequestEntity.obtain(bundle);
    }
}
