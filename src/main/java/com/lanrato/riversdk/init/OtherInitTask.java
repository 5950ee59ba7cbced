/*
 * Runs the broad, background-priority part of SDK startup. Cloud settings load from the
 * sdk/startup URL, and the web view pool is switched to GlobalWebView. Login, purchase, resupply,
 * login cache, event tracking, TCA core, social login and share handlers, analytics and Firebase
 * consent are then set up. execute only wires singletons together in sequence, with most steps
 * passing the stored context to a manager's init. Values read from SDKInformation decide the
 * billing error dialog and the encryption whitelist, and the UI adapter supplies the common dialog
 * last.
 */
package com.lanrato.riversdk.init;

import android.content.Context;
import android.os.Process;

import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.tracker.DataTracker;
import com.lanrato.riversdk.analytics.AnalyticsInitializer;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.core.cloudsettings.SDKCloudSettingsMgr;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.jobservice.SDKServiceScheduler;
import com.lanrato.riversdk.core.login.cache.LoginCacheManager;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.net.chunks.ChunksCleaner;
import com.lanrato.riversdk.core.net.encrypt.NetEncryptManagerV3;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction;
import com.lanrato.riversdk.event.EventListener2;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.webview.GlobalWebviewInterceptor;
import com.lanrato.riversdk.global.webview.view.GlobalWebView;
import com.lanrato.riversdk.helper.BillingDialogHelper;
import com.lanrato.riversdk.resupply.ResupplyManager;
import com.lanrato.riversdk.share.FbShareHandler;
import com.lanrato.riversdk.share.SocialShareHandler;
import com.lanrato.riversdk.share.ActivitySocialShareHandler;
import com.lanrato.riversdk.social.FacebookSocial;
import com.lanrato.riversdk.social.KakaoSocial;
import com.lanrato.riversdk.social.LineSocial;
import com.lanrato.riversdk.social.MessengerSocial;
import com.lanrato.riversdk.social.TwitterSocial;
import com.lanrato.riversdk.social.SocialManager;
import com.lanrato.riversdk.globaltca.GlobalTcaCoreManager;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.webviewpool.WebViewPool;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

public class OtherInitTask extends BaseTask {
    private static final String TAG = "OtherInitTask";

    private Context appContext;
    private GlobalSDKApi sdkApi;

    public OtherInitTask(Context context, GlobalSDKApi sdkApi) {
        super(TAG, 1, false);
        setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.appContext = context;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        //初始化Cloud settings
        SDKCloudSettingsMgr.INSTANCE.init(appContext, ServerUrlManager.getInstance().getUrl(12, "sdk/startup"));

        // init webview pool
        WebViewPool.getInstance().setWebViewClass(GlobalWebView.class);

        //初始化LoginManager
        GlobalLoginManager.getInstance().getLoginManager2(appContext);
        //初始化购买
        sdkApi.getPurchaseBusiness().init(appContext, null);
        // GlobalWebviewInterceptor is registered by class under the name "global", after the
        // purchase business is initialized with a null second argument.
        sdkApi.initWebInterceptor(appContext, "global", GlobalWebviewInterceptor.class);

        // 初始化补发服务
        ResupplyManager.getInstance().init(appContext);
        // 初始化本地缓存内存
        LoginCacheManager.INSTANCE.initialize(appContext);
        // 初始化事件埋点
        DataTracker.getInstance().init(appContext, new EventListener2());
        // 初始化dialog弹框是否弹出billing error
        BillingDialogHelper.setHideBillingErrorDialog("0".equals(SDKInformation.getInstance().getRiverSDKSettings(appContext).getShowBillingErrorDialog()));
        // 将WelcomeDialog加入RiverDataMonitor的IgnoreUIShowList
        Set<String> ignoreActivities = new HashSet<>();
        // The billing error dialog set just above is hidden only when the setting is exactly "0";
        // any other value, null included, leaves it shown. The class name added here keeps
        // WelcomeDialog out of RiverDataMonitor's UI-show tracking.
        ignoreActivities.add(WelcomeDialog.class.getName());
        RiverDataMonitor.getInstance().addIgnoreUIShowList(ignoreActivities);
        // 上报已存在的操作行为
        WebOperationTrackManager.getInstance().reportExistedOperations();

        //chunks 清理
        ChunksCleaner.clean(appContext);
        //SDKServiceScheduler
        SDKServiceScheduler.getInstance().init(appContext);
        // 初始化TcaCore
        GlobalTcaCoreManager.getInstance().init(appContext, 1, null, null);
        // 初始化 ShowPurchaseMsgsAction
        ShowPurchaseMsgsAction.INSTANCE.init(appContext);

        // 初始化Social
        EnumMap socialMap = new EnumMap<>(SocialType.class);
        // Five platforms are keyed by SocialType. The map is raw, so the compiler does not check
        // the value types.
        socialMap.put(SocialType.FACEBOOK_TYPE, new FacebookSocial());
        socialMap.put(SocialType.MESSENGER_TYPE, new MessengerSocial());
        socialMap.put(SocialType.TWITTER_TYPE, new TwitterSocial());
        socialMap.put(SocialType.KAKAO_TYPE, new KakaoSocial());
        socialMap.put(SocialType.LINE_TYPE, new LineSocial());

        // 初始化分享功能
        EnumMap socialShareMap = new EnumMap<>(SocialType.class);
        // Only Facebook, Twitter and Kakao get share handlers. Messenger and Line are in the
        // social map but not here, so SocialManager receives no share handler for them.
        socialShareMap.put(SocialType.FACEBOOK_TYPE, new FbShareHandler());
        // Twitter uses ActivitySocialShareHandler, while Kakao uses the generic SocialShareHandler.
        socialShareMap.put(SocialType.TWITTER_TYPE, new ActivitySocialShareHandler());
        socialShareMap.put(SocialType.KAKAO_TYPE, new SocialShareHandler());
        // SocialManager receives both maps in one call, so each map must be complete before this
        // line.
        SocialManager.getInstance().init(socialMap, socialShareMap);

        // 初始化Analytics
        AnalyticsInitializer analyticsInitializer = new AnalyticsInitializer();
        analyticsInitializer.init(appContext);
        //Firebase Consent Mode 设置
        String dMAStatus = UserInformation.getInstance().getDMAStatus();
        // Consent mode is set from the DMA status that UserInformation already holds.
        FirebaseWrapper.getInstance().setFirebaseConsentMode(appContext, dMAStatus);
        // 请求参数加密白名单
        if("1".equals(SDKInformation.getInstance().getRiverSDKSettings(appContext).getSdkUseParamsEncrypt())) {//请求参数加密配置开关
            // The three URLs are added to NetEncryptManagerV3's white list only when the
            // params-encrypt setting is exactly "1". With any other value, null included, none are
            // added.
            NetEncryptManagerV3.INSTANCE.addWhiteURL(ServerUrlManager.getInstance().getUrl(1,"direct_login"));
            NetEncryptManagerV3.INSTANCE.addWhiteURL(ServerUrlManager.getInstance().getUrl(1,"login/sdk_login"));
            NetEncryptManagerV3.INSTANCE.addWhiteURL(ServerUrlManager.getInstance().getUrl(1,"add_server"));
        }

        // The common dialog comes from the UI adapter and is installed after every other manager
        // in this method.
        CommonDialogManager.INSTANCE.setCommonDialog(AdapterRegistry.getUIAdapter().getCommonDialog());
    }
}
