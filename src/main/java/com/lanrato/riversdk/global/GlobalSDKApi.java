/*
 * Implements the global edition of the SDK API on top of BaseSDKApi, turning each game-facing call
 * into work on shared singletons such as the login, bind, web, event and ad managers.
 * Initialization and the onCreate/onResume work run as tasks in a TaskQueue, where dependencies
 * set the order; both lifecycle tasks wait on the task named ADPluginInitTask. Login-type results
 * flow through callbacks stored in SDKCallbackInstance slots (LOGIN, SWITCH, WEBVIEW, GAME_BUTTON
 * and others). A callback registered here is later read back by slot, not passed along directly.
 * Successful logins and role reports fan out to analytics, conversion, dialog and event managers
 * after or around notifying the game.
 */
package com.lanrato.riversdk.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.share.SocialShareHandler;
import com.lanrato.riversdk.api.BaseSDKApi;
import com.lanrato.riversdk.bind.GlobalBindManager;
import com.lanrato.riversdk.bind.GlobalLoginManager;
import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.businesscall.BusinessCallUtil;
import com.lanrato.riversdk.businesscall.GlobalSDKManager;
import com.lanrato.riversdk.businesscall.GlobalSDKUtils;
import com.lanrato.riversdk.businesscall.PlatformLoginSupport;
import com.lanrato.riversdk.callback.PrivacyCallback;
import com.lanrato.riversdk.collect.PPActionCollector;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.configcache.RemoteConfigCache;
import com.lanrato.riversdk.conversion.ConversionHandler;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.eventbus.RiverEventBus;
import com.lanrato.riversdk.core.eventbus.model.EventMessage;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.cache.LoginCacheManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction;
import com.lanrato.riversdk.core.util.MarketManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.customdialog.CustomDialogManager;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.floatview.FloatViewManager;
import com.lanrato.riversdk.gamebutton.GameButtonManager;
import com.lanrato.riversdk.gameevent.GameEventManager;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.global.penetrate.PenetrateThirdManager;
import com.lanrato.riversdk.global.webview.view.CommonDialogWebView;
import com.lanrato.riversdk.global.webview.view.DialogWebViewParams;
import com.lanrato.riversdk.globalpurchase.GlobalPurchaseBusinessImpl;
import com.lanrato.riversdk.globaltca.GlobalTcaCoreManager;
import com.lanrato.riversdk.globalweb.GlobalWebLauncher;
import com.lanrato.riversdk.globalweb.GlobalWebUrlBuilder;
import com.lanrato.riversdk.init.ADPluginInitTask;
import com.lanrato.riversdk.init.CallbackTask;
import com.lanrato.riversdk.init.FacebookInitTask;
import com.lanrato.riversdk.init.FirebaseIdTask;
import com.lanrato.riversdk.init.InitSDKParamsTask;
import com.lanrato.riversdk.init.OtherInitTask;
import com.lanrato.riversdk.init.PlayGamesAuthTask;
import com.lanrato.riversdk.init.SDKUpdateTask;
import com.lanrato.riversdk.init.SplashDialogTask;
import com.lanrato.riversdk.share.launch.DeepLinkHandler;
import com.lanrato.riversdk.locale.LocaleUtils;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.otherpurchase.OtherPurchaseBusiness;
import com.lanrato.riversdk.pgs.PgsManager;
import com.lanrato.riversdk.platform.AdChannelManager;
import com.lanrato.riversdk.platform.AdInitializer;
import com.lanrato.riversdk.platform.AdPlatformManager;
import com.lanrato.riversdk.privacy.PrivacyActionListener;
import com.lanrato.riversdk.purchase.InAppMessageDisplay;
import com.lanrato.riversdk.purchase.PurchaseModeUtils;
import com.lanrato.riversdk.callback.CallbackBase;
import com.lanrato.riversdk.callback.CallbackDispatcher;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.resupply.ResupplyManager;
import com.lanrato.riversdk.scheduler.TaskFactory;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.social.SocialShareManager;
import com.lanrato.riversdk.social.SocialManager;
import com.lanrato.riversdk.splash.SplashManager;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.task.TaskQueue;
import com.lanrato.riversdk.utils.AssetUtils;
import com.lanrato.riversdk.utils.BackgroundExecutor;
import com.lanrato.riversdk.tools.KeyHashUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Global SDK 接口实现类，提供SDK接口实现和常用基础功能可以集成在这里
 *
 */
public class GlobalSDKApi extends BaseSDKApi {
	/**
	 * Log tag used by every log line in this class; it is public, so other code can reuse it.
	 */
	public static final String TAG = "GlobalSDKApi";

	/**
	 * Builds the init task graph and starts it. The INIT callback is stored before the queue
	 * starts, so it is already registered before any task, CallbackTask included, can run. Tasks
	 * that need an Activity (splash, Play Games auth) get the Activity; the rest get the
	 * application context.
	 */
	@Override
	public void sqSDKInit(final Activity activity, SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKInit activity=" + activity + " callback=" + callback);
		// Signals lifecycle stage 1 to registered listeners before any init work is queued.
		RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(1);

		final Context context = activity.getApplicationContext();

		// 回调监听
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.INIT, callback);

		TaskQueue queue = TaskFactory.getInstance().createQueue();

		final BaseTask uxTask = new SplashDialogTask(activity);
		final BaseTask initParamTask = new InitSDKParamsTask(context);
		final BaseTask adTask = new ADPluginInitTask(context, this);
		final BaseTask fbTask = new FacebookInitTask(context, this);
		final BaseTask callbackTask = new CallbackTask(context, this);
		final BaseTask sdkUpdateTask = new SDKUpdateTask(context, this);
		final BaseTask otherTask = new OtherInitTask(context, this);
		final BaseTask fbAppIdTask = new FirebaseIdTask(context);
		final BaseTask playGamesAuthTask = new PlayGamesAuthTask(activity);

		// The splash task and parameter init have no dependencies. Every other task waits on
		// parameter init, either directly or through the ad task.
		queue.addTask(uxTask);
		queue.addTask(initParamTask);
		queue.addTask(adTask).dependOn(initParamTask);
		queue.addTask(sdkUpdateTask).dependOn(initParamTask);
		queue.addTask(playGamesAuthTask).dependOn(initParamTask);

		// The router task is not created here. It is looked up by name from the queue so the
		// other-init and Facebook tasks can depend on it.
		BaseTask routerTask = queue.getTask("RiverRouterInit");

		// Other init needs ad init plus router init, and Facebook init needs parameter init plus
		// router init. The callback task waits on ad init and Play Games auth, so it cannot run
		// before either of them. The Firebase id task needs only ad init, and nothing added here
		// waits on the SDK update task.
		queue.addTask(otherTask).dependOnAll(new BaseTask[]{adTask, routerTask});
		queue.addTask(fbTask).dependOnAll(new BaseTask[]{initParamTask, routerTask});
		queue.addTask(callbackTask).dependOnAll(new BaseTask[]{adTask, playGamesAuthTask});
		queue.addTask(fbAppIdTask).dependOn(adTask);

		// 开始执行
		queue.start();
	}

	@Override
	public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKAutoLogin activity=" + activity + " callback=" + callback);
		// The fast-click guard fails at once with error code 0 and a retry message. No privacy
		// check or login starts in that case.
		if (TimeUtils.isFastClick()) {
			LogHelper.w(TAG, "sqSDKAutoLogin click too fast!");
			CallbackDispatcher.notifyError(0, "operation too frequent, retry later!", callback);
			return;
		}
		// Only acceptance of the privacy check, run with argument 1, reaches autoLogin.
		GlobalSDKManager.getInstance().checkPrivacy(activity, 1, new PrivacyActionListener() {
			@Override
			public void onAccepted() {
				LogHelper.i(TAG, "login onAcceptPrivacy");
				autoLogin(activity, callback);
			}

			@Override
			public void onRefused() {
				LogHelper.w(TAG, "login onRefusePrivacy");
				// Clearing the fast-click timer after a refusal lets the game retry at once
				// instead of hitting the too-frequent error.
				TimeUtils.resetFastClick();
			}

		});
	}

	@Override
	public void sqSDKPresentLoginView(final Activity activity, SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKPresentLoginView activity=" + activity + " callback=" + callback);

		// The login_start record here carries an empty property map, unlike the typed login path.
		Map<String, Object> map = new HashMap<>();
		RiverDataMonitor.getInstance().trackLoginStatus("login_start", map);

		// The wrapped callback goes into the LOGIN slot before the view opens. The login success
		// and error paths in this class read that slot back at completion time.
		SDKCallback c = wrapLoginSDKCallback(activity, callback);
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, c);
		GlobalLoginManager.getInstance().presentLoginView(activity);
	}

	@Override
	public void sqSDKPlatformLogin(final Activity activity, final UserType type, final SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKPlatformLogin activity=" + activity + " userType=" + type + " callback=" + callback);

		// Routing by type. The five third-party types listed first must pass the platform support
		// check and then go through switchAccount. ANYNOMOUS_TYPE always goes to login. Every
		// other type goes to login when leisure mode is open and to switchAccount otherwise.
		switch (type) {
			case LINE_TYPE:
			case VK_TYPE:
			case NAVER_TYPE:
			case TWITTER_TYPE:
			case HUAWEI_TYPE:
				// An unsupported platform reports error code 0 with a message built from the
				// type's getName() value. No login or switch is attempted, because break leaves
				// the switch.
				if (!PlatformLoginSupport.isSupported(activity.getApplicationContext(), type)) {
					String errMsg = "" + type.getName() + " Login Unsupported!!!";
					LogHelper.e(TAG, errMsg);
					CallbackDispatcher.notifyError(0, errMsg, callback);
					break;
				}
				switchAccount(activity, type, callback);
				break;
			case ANYNOMOUS_TYPE:
				login(activity, type, callback);
				break;

			default:
				if (LoginCacheManager.INSTANCE.isOpenLeisureMode()){
					login(activity, type, callback);
				}else {
					switchAccount(activity, type, callback);
				}
				break;
		}
	}

	@Override
	public void sqSDKBindPlatform(Activity activity, final UserType type, final SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKBindPlatform activity=" + activity + " userType=" + type + " callback=" + callback);
		// On success the game gets the map built by createBindInfo instead of the raw server map.
		// Both failure kinds go through errorCallback with the code they received.
		GlobalBindManager.getInstance().bindPlatform(activity, type, new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int responseCode, Map<String, String> param) {
				LogHelper.i(TAG, "bind success! userType = " + type.name());
				LogHelper.i(TAG, responseCode, param);
				callback.onResult(responseCode, createBindInfo(type, param));
			}

			@Override
			public void onError(int errorCode, String msg) {
				LogHelper.e(TAG, "bind error! userType = " + type + " errorMsg=" + msg);
				errorCallback(errorCode, msg, callback);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				LogHelper.w(TAG, "bind fail! userType = " + type + "statusCode = " + responseCode + " errorMsg=" + msg);
				errorCallback(responseCode, msg, callback);
			}

		});
	}

	@Override
	public void sqSDKUnbindPlatform(Activity activity, final UserType userType, final SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKUnbindPlatform activity=" + activity + " userType=" + userType + " callback=" + callback);
		// Mirror of the bind flow. The same createBindInfo map is returned on success, so after an
		// unbind the game reads the bind flags from the same keys.
		GlobalBindManager.getInstance().unbindPlatform(activity, userType, new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int responseCode, Map<String, String> param) {
				LogHelper.i(TAG, "unbind success! userType = " + userType.name());
				LogHelper.i(TAG, responseCode, param);
				callback.onResult(responseCode, createBindInfo(userType, param));
			}

			@Override
			public void onError(int errorCode, String msg) {
				LogHelper.e(TAG, "unbind error! userType = " + userType + " errorMsg=" + msg);
				errorCallback(errorCode, msg, callback);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				LogHelper.w(TAG, "unbind fail! userType = " + userType + "statusCode = " + responseCode + " errorMsg=" + msg);
				errorCallback(responseCode, msg, callback);
			}

		});
	}

	@Override
	public void sqSDKOpenGameHelper(Activity activity) {
		LogHelper.d(TAG, "sqSDKOpenGameHelper activity=" + activity);
		AdapterRegistry.getInstance().openGameHelper(activity, this);
	}

	@Override
	public void sqSDKSetLocalLanguage(Activity activity, int iso) {
		LogHelper.d(TAG, "sqSDKSetLocalLanguage activity=" + activity + " iso=" + iso);
		// The integer is stored on UserInformation first. It is then applied to the application
		// context's configuration.
		UserInformation.getInstance().setAppLocale(iso);

		Context applicationContext = activity.getApplicationContext();
		Configuration config = LocaleUtils.updateLocale(applicationContext, iso);
		// The language and country passed on come from the Configuration that updateLocale
		// returned, not from the raw integer.
		String lang = config.locale.getLanguage();
		String country = config.locale.getCountry();
		GlobalSDKUtils.configAppLanguage(lang, country);
	}

	@Override
	public void sqSDKPresentUserCenterView(final Activity activity, final ShowViewCallback callback) {
		LogHelper.d(TAG, "sqSDKPresentUserCenterView activity=" + activity + " callback=" + callback);

		// Three gates run in order: the fast-click guard returns silently, the login check shows a
		// toast without any callback, and then the privacy check runs with argument 2.
		if (TimeUtils.isFastClick()) {
			LogHelper.w(TAG, "sqSDKPresentUserCenterView click too fast!");
			return;
		}

		if (UserInformation.getInstance().getLoginStatus() == false) {
			ToastUtil.toastByResName(activity, "g1_toast_login_info");
			return;
		}

		GlobalSDKManager.getInstance().checkPrivacy(activity, 2, new PrivacyActionListener() {

			@Override
			public void onAccepted() {
				LogHelper.i(TAG, "sqSDKPresentUserCenterView onAcceptPrivacy");
				// The WEBVIEW slot is overwritten only after privacy is accepted. A blocked or
				// refused request leaves any earlier WEBVIEW callback in place.
				SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
				AdapterRegistry adapterRegistry = AdapterRegistry.getInstance();

				adapterRegistry.openUserCenter(activity);
			}

			@Override
			public void onRefused() {
				LogHelper.w(TAG, "sqSDKPresentUserCenterView onRefusePrivacy");
				TimeUtils.resetFastClick();
			}
		});
	}

	@Override
	public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKSetSwitchAccountCallback callback=" + callback);
		// The base class receives the callback even when it is null. Only the SWITCH slot
		// registration is skipped for null.
		super.sqSDKSetSwitchAccountCallback(callback);
		if (callback == null) {
			LogHelper.e(TAG, "sqSDKSetSwitchAccountCallback the callback is null!");
			return;
		}
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH, new SDKCallback() {

			@Override
			public void onResult(int code, Map<String, String> params) {
				// On code 1 the wrapper dispatches lifecycle stage 2 before forwarding. Listeners
				// therefore see that stage before the game's callback runs.
				if (1 == code) {
					RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(2);
				}
				callback.onResult(code, params);
			}

		});

	}

	@Override
	public void sqSDKSetAccountBindCallback(SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKSetAccountBindCallback callback=" + callback);
		super.sqSDKSetAccountBindCallback(callback);
		if (callback == null) {
			LogHelper.e(TAG, "sqSDKSetAccountBindCallback the callback is null!");
			return;
		}
		// Unlike the switch callback, this one is stored in the ACCOUNT_BINDINFO slot unwrapped.
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO, callback);
	}

	@Override
	public void sqSDKSetAdChannelDataCallback(Activity activity, final SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKSetAdChannelDataCallback activity=" + activity + " callback=" + callback);
		// Success passes the code and params straight through. Errors and failures go through
		// errorCallback with their own code.
		AdChannelManager.getInstance().getChannelData(new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int errCode, Map<String, String> params) {
				callback.onResult(errCode, params);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				errorCallback(errCode, errMsg, callback);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				errorCallback(responseCode, msg, callback);
			}

		});

	}

	@Override
	public void sqSDKShareToSocialAPP(final Activity activity, SocialType socialType,
					  String awardId, Uri localImageUri, String serverCode,
					  String roleId, String roleName, SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKShareToSocialAPP activity=" + activity + " socialType=" + socialType + " awardId=" + awardId + " imgUri=" + localImageUri + " serverId=" + serverCode + " roleId=" + roleId + " roleName=" + roleName + " callback=" + callback);
		// Server, role and award identifiers are packed into ShareAwardInfo. A new
		// SocialShareHandler is created for each call and handed to SocialManager with the image
		// URI and callback.
		ShareAwardInfo shareAwardInfo = new ShareAwardInfo(serverCode, roleId, roleName, awardId);
		SocialManager.getInstance().share(activity, new SocialShareHandler(), shareAwardInfo, socialType, localImageUri, callback);
	}

	@Override
	public void sqSDKLogout(Context context, SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKLogout context=" + context + " callback=" + callback);
		// When no user is logged in, the game gets code 0 with the localized g1_toast_login_info
		// string. Otherwise the account type currently recorded in UserInformation is logged out.
		boolean isLogin = UserInformation.getInstance().getLoginStatus();
		if (isLogin == false) {
			errorCallback(0, ResourceUtils.getString(context, "g1_toast_login_info"), callback);
			return;
		}
		UserType type = UserInformation.getInstance().getCurUserType();
		LogHelper.i(TAG, "sqSDKLogout userType = " + type);
		logout(context, type, callback);
	}

	@Override
	public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {
		LogHelper.d(TAG, "sqSDKPresentLocalFAQView activity=" + activity + " callback=" + callback);
		// 打开游戏内置的FAQ，当前仅支持webview，不支持系统浏览器打开
		String pathName = GlobalSDKUtils.getLocalFaqPath(activity.getApplicationContext());
		if (AssetUtils.exists(activity.getApplicationContext(), pathName)) {
			GlobalWebLauncher.openWebView(activity, "file:///android_asset/" + pathName);
		} else {
			LogHelper.e(TAG, "the game is not supported the local FAQ function!!!");
		}
	}

	@Override
	public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
		LogHelper.d(TAG, "sqSDKPresentFAQView activity=" + activity + " callback=" + callback);
		Context context = activity;
		// The personalized FAQ URL is always built. A logged-out user is then sent to the default
		// FAQ URL instead.
		String faqUrl = GlobalWebLauncher.buildUrl(context, WebViewUtil.WebType.FAQ, (Bundle) null);

		String link = faqUrl;
		// 如果未登陆，使用默认FAQ的地址打开
		if (UserInformation.getInstance().getLoginStatus() == false) {
			link = GlobalWebUrlBuilder.getDefaultFaqUrl();
		}
		GlobalWebLauncher.openWebView(activity, link);
	}

	@Override
	protected int getPurchaseErrDialogThemeColorRes(Context context) {
		LogHelper.d(TAG, "getPurchaseErrDialogThemeColorRes context=" + context);
		// Resolves the colour resource named g1_sdk_purchase_error_dialog_theme_color by name and
		// returns the colour value that getColor gives. It does not return a resource id.
		return context.getResources().getColor(ResourceUtils.getColorId(context, "g1_sdk_purchase_error_dialog_theme_color"));
	}

	@Override
	public InAppMessageDisplay createPurchaseBusiness(String purchaseMode) {
		LogHelper.d(TAG, "createPurchaseBusiness purchaseMode=" + purchaseMode);
		// Modes that PurchaseModeUtils reports as other get OtherPurchaseBusiness. Every other
		// mode string falls back to GlobalPurchaseBusinessImpl.
		if (PurchaseModeUtils.isOtherPurchaseMode(purchaseMode)) {
			return new OtherPurchaseBusiness();
		}
		return new GlobalPurchaseBusinessImpl();
	}

	@Override
	public void sqSDKTrackGameEvent(String eventType, String eventName, String eventValue) {
		LogHelper.d(TAG, "sqSDKTrackGameEvent eventType=" + eventType + " eventName=" + eventName + " eventValue=" + eventValue);
		// The data monitor gets the full type, name and value triple, while SplashManager receives
		// only the event name.
		RiverDataMonitor.getInstance().trackGameEvent(eventType, eventName, eventValue);
		SplashManager.getInstance().trackEvent(eventName);
	}

	@Override
	@Deprecated
	public void sqSDKReportGoogleEvent(final Context context, String label, final String value) {
		LogHelper.d(TAG, "sqSDKReportGoogleEvent context=" + context + " label=" + label + " value=" + value);
		// Runs the base report first. It then fetches and activates Firebase Remote Config, with a
		// minimum fetch interval of 3600 seconds, and evaluates the level threshold when that task
		// completes.
		super.sqSDKReportGoogleEvent(context, label, value);
		final Context appContext = context.getApplicationContext();
		final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build());
		// When context is an Activity, the listener is bound to that Activity's lifecycle.
		final Task<Boolean> fetchTask = remoteConfig.fetchAndActivate();
		final OnCompleteListener<Boolean> listener = new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				// The threshold is read even if the fetch failed. In that case getString returns
				// the last activated or default log_level value.
				if (task.isSuccessful()) {
					LogHelper.d(TAG, "Config params updated: " + task.getResult().booleanValue());
				}
				try {
					// 等级达到远程配置的log_level时上报升级事件
					String logLevel = remoteConfig.getString("log_level");
					// Example: value "12" with log_level "10" logs level_up_10, while value "8"
					// logs nothing. A non-numeric value on either side makes parseInt throw, and
					// the catch swallows it, so no event is sent.
					int level = Integer.parseInt(value);
					int minLevel = Integer.parseInt(logLevel);
					if (level >= minLevel) {
						// The event name carries the threshold, not the player's level. Every
						// level at or above it logs the same name.
						String eventName = String.format("level_up_%s", minLevel);
						FirebaseAnalytics.getInstance(appContext).logEvent(eventName, new Bundle());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if (context instanceof Activity) {
			fetchTask.addOnCompleteListener((Activity) context, listener);
		} else {
			// Without an Activity, the listener has no lifecycle scope and runs whenever the fetch
			// task completes.
			fetchTask.addOnCompleteListener(listener);
		}
	}

	@Override
	public void sqSDKOpenLink(Activity activity, String url, ShowViewCallback callback) {
		LogHelper.d(TAG, "sqSDKOpenLink activity=" + activity + " url=" + url + " callback=" + callback);
		// With no callback, this overload sets NEED_LOGIN_STATUS to false, so the browser gets the
		// URL as given. With a callback, the empty bundle leaves every flag at its default, which
		// means the web view with login status appended.
		Bundle ext = new Bundle(2);
		if (callback == null) { // 默认为打开系统的浏览器
			ext.putBoolean("NEED_LOGIN_STATUS", false);
		}
		sqSDKOpenLink(activity, url, ext, callback);
	}

	@Override
	public void onCreate(final Activity activity) {
		// All start-up work is deferred into one queued task, ordered after the task named
		// ADPluginInitTask from the init graph.
		LogHelper.d(TAG, "onCreate activity=" + activity);
		final Context appContext = activity.getApplicationContext();
		final Application application = activity.getApplication();
		// The launch intent is captured now, so the deferred task uses the intent this Activity
		// was created with.
		final Intent intent = activity.getIntent();

		// 事件执行
		TaskQueue queue = TaskFactory.getInstance().createQueue();
		final BaseTask task = new BaseTask("GlobalSDKOnCreate", 4, false) {

			@Override
			public void execute() {
				//测试生成的签名
				LogHelper.i(TAG, "the app keyhash: " + KeyHashUtils.getKeyHash(appContext));

				// App launch tracking and deep link handling both use the captured launch intent
				// and the application context.
				GameEventManager.getInstance().onAppLaunch(appContext, intent);

				DeepLinkHandler.handle(appContext, intent);

				// 等待当前Activity可用，最多重试3次
				Activity conversionActivity = RiverSDKApplicationProxy.getCurrentActivity();
				// Waits for a live current Activity with up to three 500 ms sleeps, about 1.5 s at
				// most. The count drops in finally, so an interrupt also uses up a try. If no live
				// Activity turns up, ad platform init receives whatever getCurrentActivity
				// returned last.
				int retryCount = 3;
				while (TimeUtils.isActivityAlive(conversionActivity) == false && retryCount > 0) {
					try {
						Thread.sleep(500);
						conversionActivity = RiverSDKApplicationProxy.getCurrentActivity();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						retryCount--;
					}
				}

				AdPlatformManager.getInstance().init(conversionActivity);
				AdInitializer.getInstance().onApplicationCreate(application);
				FirebaseWrapper wrapper = FirebaseWrapper.getInstance();
				// The remote config callback copies the conversion value, stored under a
				// context-dependent key, and predictionEvents into RemoteConfigCache. It then
				// refreshes server URLs and purchase-message settings from the same config object.
				wrapper.initAndUpdateRemoteConfigCallback(
					activity, new FirebaseWrapper.RemoteConfigCallback() {
						@Override
						public void onComplete(FirebaseRemoteConfig remoteConfig) {
							String compolenteConversionValue = remoteConfig.getString(
								RemoteConfigCache.getConversionValueKey(appContext));
							String predictionEvents = remoteConfig.getString("predictionEvents");
							RemoteConfigCache.getInstance().savePredictionEvents(appContext, predictionEvents);

							RemoteConfigCache.getInstance().saveConversionValue(appContext, compolenteConversionValue);
							ServerUrlManager.getInstance()
								.updateFromRemoteConfig(remoteConfig);
							ShowPurchaseMsgsAction.INSTANCE.initFromRemoteConfig(remoteConfig);
						}
					}
				);

				// Uses the Activity passed to onCreate, not the one found by the wait loop.
				PenetrateThirdManager.INSTANCE.penetrateData(activity);
			}

		};
		final String end = "ADPluginInitTask";
		// The dependency is named by string, so it refers to the task registered under
		// ADPluginInitTask rather than to an object held here.
		queue.addTask(task).dependOnTask(end).start();
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		LogHelper.d(TAG, "onNewIntent activity=" + activity + " intent=" + intent);
		super.onNewIntent(activity, intent);

		// The base handling runs first, then GameEventManager sees the new intent. Deep link
		// handling is done only in onCreate.
		GameEventManager.getInstance().handleNewIntent(activity, intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
		LogHelper.d(TAG, "onActivityResult activity=" + activity + " requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + intent);
		super.onActivityResult(activity, requestCode, resultCode, intent);

		// 分享
		SocialShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
		// 登录
		GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
		// 绑定
		GlobalBindManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
		// 应用市场
		MarketManager.INSTANCE.onActivityResult(activity, requestCode, resultCode, intent);

	}

	@Override
	public void onResume(final Activity activity) {
		LogHelper.d(TAG, "onResume activity=" + activity);

		final Context context = activity.getApplicationContext();
		// resume时逻辑
		TaskQueue queue = TaskFactory.getInstance().createQueue();
		// The refresh work waits on ADPluginInitTask. It runs the ad platform resume, SDK
		// information init with the config class name, the cached user info load, account init,
		// the device info refresh and the log resume.
		BaseTask task = new BaseTask("GlobalSDKOnResume", 3, false) {

			@Override
			public void execute() {
				AdPlatformManager manager = AdPlatformManager.getInstance();
				manager.onResume(activity);
				// 信息采集
				SDKInformation.getInstance().init(context, "com.lanrato.riversdk.core.config.SDKConfig");
				// 读取本地缓存中用户信息
				UserInformation.getInstance().init(context);
				// AccountManager is initialised after UserInformation has loaded its cached user
				// data.
				AccountManager.getInstance().init(context);
				// 收集device信息
				SDKInformation.getInstance().setDeviceInfo(GlobalSDKUtils.collectDeviceInfo());
				LogHelper.resumePrint(context);
				// The launch report (install_info); the Activity-typed call would take the empty overload.
				AdInitializer.getInstance().onResume((Context) activity);
			}

		};
		queue.addTask(task).dependOnTask("ADPluginInitTask").start();
		// Called directly rather than queued, so the conversion resume does not wait on
		// ADPluginInitTask.
		ConversionHandler.getInstance().onResume(activity);

	}

	@Override
	public void onStop(Activity activity) {
		LogHelper.d(TAG, "onStop activity=" + activity);
		super.onStop(activity);

	}

	@Override
	public void onPause(Activity activity) {
		LogHelper.d(TAG, "onPause activity=" + activity);
		super.onPause(activity);

	}

	@Override
	public void onDestroy(Activity activity) {
		LogHelper.d(TAG, "onDestroy activity=" + activity);
		super.onDestroy(activity);
		// Releases per-session objects: the game helper, the account manager, the share manager's
		// resources tied to the application context, and the login resources via dispose2 with the
		// Activity.
		AdapterRegistry.getInstance().getGameHelper().destroy();
		AccountManager.getInstance().release();
		// release SocialShareManager
		SocialShareManager.getInstance().release(activity.getApplicationContext());
		GlobalLoginManager.getInstance().dispose2(activity);
	}

	@Override
	public void sqSDKLogout(Context context, UserType userType, SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKLogout context=" + context + " userType=" + userType + " callback=" + callback);
		// The explicit-type form skips the login-status check of the two-argument overload and
		// goes straight to logout.
		logout(context, userType, callback);
	}

	@Override
	public void sqSDKReportCreateCharacterCode(Activity activity, String serverId, String roleId, String roleName) {
		LogHelper.d(TAG, "sqSDKReportCreateCharacterCode activity=" + activity + " serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName);
		// The base report runs first, then the role is sent to the server through
		// reportCreateCharacter.
		super.sqSDKReportCreateCharacterCode(activity, serverId, roleId, roleName);
		reportCreateCharacter(activity, new RoleData(serverId, roleId, roleName));
	}

	@Override
	public void sqSDKReportServerCode(Activity activity, String serverCode, String roleId, String roleName) {
		LogHelper.d(TAG, "sqSDKReportServerCode activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);
		// The short form passes empty strings for role level, VIP level, diamonds and castle
		// level, so both overloads share handleReportServerApi.
		handleReportServerApi(activity, serverCode, roleId, roleName, "", "", "", "");
	}

	@Override
	public void sqSDKReportServerCode(Activity activity, Bundle paramsBundle) {
		LogHelper.d(TAG, "sqSDKReportServerCode activity=" + activity + " paramsBundle=" + paramsBundle);
		// A null bundle only logs and returns.
		if (paramsBundle == null) {
			LogHelper.e("msg", "params is null!!!");
			return;
		}
		// Missing keys default to empty strings. The diamond value is read from the key diamonds.
		String serverCode = paramsBundle.getString("serverCode", "");
		String roleId = paramsBundle.getString("roleId", "");
		String roleName = paramsBundle.getString("roleName", "");
		String roleLevel = paramsBundle.getString("roleLevel", "");
		String vipLevel = paramsBundle.getString("vipLevel", "");
		String diamond = paramsBundle.getString("diamonds", "");
		String castleLevel = paramsBundle.getString("castleLevel", "");
		handleReportServerApi(activity, serverCode, roleId, roleName, roleLevel, vipLevel, diamond, castleLevel);
	}

	@Override
	public void sqSDKOpenLink(Activity activity, String url, Bundle ext, ShowViewCallback callback) {
		LogHelper.d(TAG, "sqSDKOpenLink activity=" + activity + " url=" + url + " ext=" + ext + " callback=" + callback);
		// Decision rule: a null callback always opens the system browser. With a callback, the web
		// view is used unless ext sets OPEN_BROWSER to true. Example: callback set and ext null
		// gives the web view; callback null gives the browser, whatever ext holds.
		boolean openBrowser = true; // 默认为打开系统浏览器
		if (callback != null && (ext == null || ext.getBoolean("OPEN_BROWSER", false) == false)) {
			openBrowser = false;
		}
		// NEED_LOGIN_STATUS defaults to true both for a null ext and for a bundle without the key.
		boolean needLoginStatus = ext == null ? true : ext.getBoolean("NEED_LOGIN_STATUS", true);
		if (needLoginStatus == true) {
			// 当前未传登陆状态的时候已优先取了有效的link，再塞入登陆状态
			url = GlobalWebUrlBuilder.appendLoginStatus(GlobalWebUrlBuilder.getValidLink(url));
		}
		if (openBrowser) {
			WebViewUtil.openBrowser(activity, url);
		} else {
			// The WEBVIEW slot is overwritten only on the web view path. A browser open leaves any
			// earlier WEBVIEW callback registered.
			SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW, callback);
			openLinkByWebView(activity, url, ext, callback);
		}
	}

	@Override
	public void sqSDKGetButtonList(Activity activity, SDKCallback callback) {
		LogHelper.d(TAG, "sqSDKGetButtonList activity=" + activity + " callback=" + callback);
		// The base class sees the call even for a null callback. A null callback then stops here,
		// so no button request is made.
		super.sqSDKGetButtonList(activity, callback);
		if (callback == null) {
			LogHelper.e(TAG, "sqSDKGetButtonList the callback is null!");
			return;
		}
		// The callback is stored in the GAME_BUTTON slot before the request is issued.
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.GAME_BUTTON, callback);
		GameButtonManager gameButtonManager = GameButtonManager.getInstance();
		gameButtonManager.requestButtonList(activity);
	}

	/* ***************************************以下实现相应整个SDK的功能块******************************************************/

	@Deprecated
	private void showPrivacyDialog(final Activity activity, final SDKCallback callback) {
		// Older privacy gate. Acceptance runs autoLogin, but a refusal only logs and, unlike
		// sqSDKAutoLogin, does not reset the fast-click timer.
		LogHelper.d(TAG, "showPrivacyDialog activity=" + activity + " callback=" + callback);

		GlobalSDKManager.getInstance().showPrivacyDialog(activity, new PrivacyCallback() {
			@Override
			public void onAcceptPrivacy() {
				LogHelper.i(TAG, "login showPrivacyDialog onAcceptPrivacy");
				autoLogin(activity, callback);
			}

			@Override
			public void onRefusePrivacy() {
				LogHelper.w(TAG, "login showPrivacyDialog onRefusePrivacy");
			}
		});
	}

	private void autoLogin(final Activity activity, final SDKCallback callback) {
		LogHelper.d(TAG, "autoLogin activity=" + activity + " callback=" + callback);

		Map<String, Object> map = new HashMap<>();
		RiverDataMonitor.getInstance().trackLoginStatus("login_start", map);

		// The wrapped callback is registered in the LOGIN slot before auto login starts, so the
		// slot already holds the wrapper with its post-login work when the result comes back.
		SDKCallback c = wrapLoginSDKCallback(activity, callback);
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, c);
		GlobalLoginManager.getInstance().autoLogin(activity, new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int statusCode, Map<String, String> param) {
				// Lifecycle stage 2 is dispatched before the SDK is notified and before the game
				// is called back.
				RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(2);
				LogHelper.i(TAG, "sqSDKAutoLogin success-------->");
				LogHelper.i(TAG, statusCode, param);
				// 通知SDK登陆成功
				GlobalLoginManager.getInstance().notifyLoginSuccess(activity);
				// The LOGIN slot is read again at completion time. If it holds nothing, the raw
				// callback is used, and the wrapper's post-login work is skipped.
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				// 回调游戏方
				GlobalLoginManager.getInstance().callback2Game(param, realCallback);
				// NEED_COMPLETE equal to "1" opens the profile completion page and skips the
				// post-login custom dialog. Any other value, or a missing key, lets the dialog
				// show if CustomDialogManager asks for it.
				boolean isComplete = "1".equals(param.get("NEED_COMPLETE"));
				// 触发完善页面的打开
				if (isComplete) {
					GlobalBaseLoginManager.showWriteUserInfoPage(activity);
				} else {
					if (CustomDialogManager.needShowAfterLogin(activity)) {
						CustomDialogManager.getInstance().show(activity);
					}
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				LogHelper.w(TAG, "autologin error! statusCode = " + errorCode + " errorMsg=" + msg);
				// Both failure kinds go to the login manager's own auto-login failure handling
				// with the raw callback, not the LOGIN slot.
				handleAutoLoginFailed(activity, errorCode, msg, callback);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				LogHelper.w(TAG, "autologin fail! statusCode = " + responseCode + " errorMsg=" + msg);
				handleAutoLoginFailed(activity, responseCode, msg, callback);
			}
		});
	}

	private SDKCallback wrapLoginSDKCallback(final Activity activity, final SDKCallback sdkCallback) {
		LogHelper.d(TAG, "wrapLoginSDKCallback activity=" + activity + " sdkCallback=" + sdkCallback);

		SDKCallback c = new SDKCallback() {
			@Override
			public void onResult(int code, Map<String, String> params) {
				// The game callback always runs first, whatever the code.
				sdkCallback.onResult(code, params);
				// Only code 1 triggers the extra work: lifecycle stage 2, the login events, a 1500
				// ms delayed loadGameParams on the background executor, and Play Games handling
				// when it is enabled. Any other code is only forwarded.
				if (code == 1) {
					RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(2);

					GameEventManager.getInstance().onLoginSuccess(activity);
					GameEventManager.getInstance().reportLogin(activity);

					// 延迟1.5秒再加载
					BackgroundExecutor.getInstance().postDelayed(new Runnable() {
						@Override
						public void run() {
							GameEventManager.getInstance().loadGameParams(activity);
						}

					}, 1500L);

					if (PgsManager.getInstance().isEnabled()) {
						PgsManager.getInstance().onLoginSuccess(activity, params);
					}
				}
			}

		};
		return c;
	}

	private void login(final Activity activity, final UserType type, final SDKCallback callback) {
		LogHelper.d(TAG, "login activity=" + activity + " userType=" + type + " callback=" + callback);

		Map<String, Object> map = new HashMap<>();
		// Unlike autoLogin and the login view, this login_start record carries the user type.
		map.put("userType", type.toString());
		RiverDataMonitor.getInstance().trackLoginStatus("login_start", map);

		SDKCallback c = wrapLoginSDKCallback(activity, callback);

		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, c);
		GlobalLoginManager.getInstance().doLoginAction(activity, type, null, new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int statusCode, Map<String, String> param) {
				LogHelper.i(TAG, "login success! userType = " + type.name());
				LogHelper.i(TAG, statusCode, param);
				// 通知SDK登陆成功
				GlobalLoginManager.getInstance().notifyLoginSuccess(activity);
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				// 回调游戏方
				GlobalLoginManager.getInstance().callback2Game(param, realCallback);
				// 直接关闭登录页面
				if (activity != null && activity instanceof SDKLoginActivity) {
					activity.finish();
				}
				// Same completion rule as autoLogin: "1" opens the profile completion page, and
				// anything else may show the custom dialog.
				boolean isComplete = "1".equals(param.get("NEED_COMPLETE"));
				// 触发完善页面的打开
				if (isComplete) {
					GlobalBaseLoginManager.showWriteUserInfoPage(activity);
				} else {
					if (CustomDialogManager.needShowAfterLogin(activity)) {
						CustomDialogManager.getInstance().show(activity);
					}
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				LogHelper.e(TAG, "login error! userType = " + type.name() + " errorMsg=" + msg);
				// Errors also prefer the LOGIN slot, so they reach the wrapped callback when one
				// is registered. They fall back to the raw callback otherwise.
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				errorCallback(errorCode, msg, realCallback);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				LogHelper.w(TAG, "login failed! userType = " + type.name() + "statusCode = " + responseCode + " errorMsg=" + msg);
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				errorCallback(responseCode, msg, realCallback);
			}

		});
	}

	private void switchAccount(final Activity activity, final UserType type, final SDKCallback callback) {
		LogHelper.d(TAG, "switchAccount activity=" + activity + " type=" + type + " callback=" + callback);

		SDKCallback c = wrapLoginSDKCallback(activity, callback);
		SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN, c);
		DataBundle dataBundle = new DataBundle();
		// The target type travels in a DataBundle under the key USERTYPE.
		dataBundle.putStringData("USERTYPE", type.toString());
		GlobalLoginManager.getInstance().switchPlatAccount(activity, dataBundle, new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int statusCode, Map<String, String> param) {
				// 通知SDK切换登陆成功
				GlobalLoginManager.getInstance().notifyLoginSuccess(activity);
				// On success, the previous account's game helper, cached function info and
				// floating view cache key are cleared before the game is called back.
				AdapterRegistry.getInstance().getGameHelper().destroy();
				GlobalLoginDao.getInstance().saveFunctionInfo(activity.getApplicationContext(), (FunctionInfo) null);
				// 重置FloatView的用户身份的cacheKey
				FloatViewManager.getInstance().setCacheKey(activity.getApplicationContext(), "");
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				// 回调游戏方
				GlobalLoginManager.getInstance().callback2Game(param, realCallback);
			}

			@Override
			public void onError(int errorCode, String msg) {
				LogHelper.w(TAG, "login error! type = " + type.name() + "statusCode = " + errorCode + " errorMsg=" + msg);
				// Switch failures skip errorCallback. The game gets onResult with the raw code and
				// a map that holds msg only when the message is non-empty, so an empty message
				// yields an empty map.
				Map<String, String> param = new HashMap<String, String>();
				if (StringUtils.isNotEmpty(msg)) {
					param.put("msg", msg);
				}
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				realCallback.onResult(errorCode, param);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				LogHelper.w(TAG, "login error! type = " + type.name() + "statusCode = " + responseCode + " errorMsg=" + msg);
				Map<String, String> param = new HashMap<String, String>();
				if (StringUtils.isNotEmpty(msg)) {
					param.put("msg", msg);
				}
				CallbackBase callbackTemp = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);
				CallbackBase realCallback = callbackTemp != null ? callbackTemp : callback;
				realCallback.onResult(responseCode, param);
			}

		});
	}

	/*
	 * 该方法为内部使用，方法参数为了确保方法调用的时候参数不要为空！
	 */
	private Map<String, String> createBindInfo(UserType userType, Map<String, String> loginParam) {
		LogHelper.d(TAG, "createBindInfo userType=" + userType + " serverParams=" + loginParam);

		// Keys missing from loginParam become null values here, which HashMap accepts. The
		// exceptions are SID and pid, which fall back to empty strings.
		Map<String, String> info = new HashMap<String, String>();
		info.put("userType", userType.toString());
		info.put("msg", loginParam.get("msg"));
		// User, device, game code, channel and unique ids come from current SDK state, not from
		// the server response.
		info.put("userId", UserInformation.getInstance().getUserId());
		info.put("device", SDKInformation.getInstance().getDevice());
		info.put("gameCode", SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE"));
		info.put("channelId", SDKInformation.getInstance().getSdkConfig().getStringData("RiverSDK.PublishPlatform"));
		info.put("SID", loginParam.containsKey("SID") ? loginParam.get("SID") : "");
		info.put("pid", loginParam.containsKey("PID") ? loginParam.get("PID") : "");
		info.put("uniqueId", SDKInformation.getInstance().getUniqueId());
		info.put("afid", AdPlatformManager.getInstance().getUniqueId());

		// add current bind infos
		info.put("is_gp_bind", loginParam.get("IS_BIND_GP"));
		info.put("is_fb_bind", loginParam.get("IS_BIND_FB"));
		info.put("is_tw_bind", loginParam.get("IS_BIND_TW"));

		info.put("gp_name", loginParam.get("GP_NAME"));
		info.put("fb_name", loginParam.get("FB_NAME"));
		info.put("tw_name", loginParam.get("TW_NAME"));

		return info;
	}

	/**
	 * 角色创建上报接口
	 */
	private void reportCreateCharacter(Activity activity, final RoleData model) {
		LogHelper.d(TAG, "reportCreateCharacter activity=" + activity + " roleData=" + model);

		// Failures are only tracked and logged, never returned to the game: 10001 tags an onError
		// and 10002 an onFailure.
		BusinessCallUtil.reportCreateRole(activity, model, new ResultCallback<JSONObject>() {

			@Override
			public void onError(int errorCode, String msg) {
				RiverDataMonitor.getInstance().trackCreateCharacterFailed(model, 10001, msg);

				LogHelper.e(TAG, "reportCreateCharacter onError errorMsg = " + msg);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				RiverDataMonitor.getInstance().trackCreateCharacterFailed(model, 10002, msg);

				LogHelper.e(TAG, "reportCreateCharacter onFailure statusCode = " + responseCode + "errorMsg = " + msg);
			}

			@Override
			public void onSuccess(int statusCode, JSONObject param) {
				LogHelper.e(TAG, "reportCreateCharacter onSuccess");
			}

		});
	}

	/**
	 * 添加区服相关逻辑；触发角色上报
	 */
	private void handleReportServerApi(Activity activity, String serverCode, String roleId, String roleName, String roleLevel, String vipLevel, String diamond, String castleLevel) {
		LogHelper.d(TAG, "handleReportServerApi activity=" + activity + " serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName + " roleLevel=" + roleLevel + " vipLevel=" + vipLevel + " diamonds=" + diamond + " castleLevel=" + castleLevel);

		final RoleData roleData = new RoleData(serverCode, roleId, roleName, roleLevel, vipLevel, diamond, castleLevel);

		// Role info is saved locally first, then lifecycle stage 4 is dispatched and an
		// ENTER_SERVER event carrying the RoleData is posted on the event bus.
		GlobalLoginDao.getInstance().saveRoleInfo(activity, serverCode, roleId, roleName, roleLevel);
		RiverSDKApplicationProxy.dispatchSDKLifecycleCallbacks(4);
		RiverEventBus.INSTANCE.post(new EventMessage("ENTER_SERVER", roleData));

		// The server report starts before the resupply check, the game and conversion events, and
		// the optional custom dialog.
		reportServerCodeAndRoleInfo(activity, roleData);

		ResupplyManager.getInstance().checkResupply(activity);

		GameEventManager.getInstance().onEnterServer(activity, roleData);

		ConversionHandler.getInstance().onEnterServer(activity, roleData);
		if (CustomDialogManager.needShowAfterEnterServer(activity)) {
			CustomDialogManager.getInstance().show(activity);
		}

		// TCA tracking runs with argument 2 and the same RoleData.
		GlobalTcaCoreManager.getInstance().trackEvent(activity.getApplicationContext(), 2, roleData, null);
		// Player action collection runs only when the account config value is exactly "1". It is
		// tied to the current user id.
		if ("1".equals(AccountManager.getInstance().getConfig(activity).getCollectPPAction())) {
			PPActionCollector.getInstance().collect(activity, UserInformation.getInstance().getUserId());
		}
	}

	/**
	 * 区服及角色信息上报
	 */
	private void reportServerCodeAndRoleInfo(Activity activity, final RoleData model) {
		LogHelper.d(TAG, "reportServerCodeAndRoleInfo activity=" + activity + " roleData=" + model);

		// Uses the same failure tagging as the role creation report: 10001 for onError and 10002
		// for onFailure.
		BusinessCallUtil.reportEnterServer(activity, model, new ResultCallback<JSONObject>() {

			@Override
			public void onError(int errorCode, String msg) {
				RiverDataMonitor.getInstance().trackAddServerFailed(model, 10001, msg);

				LogHelper.e(TAG, "sqSDKReportServerCode onError errorMsg = " + msg);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				RiverDataMonitor.getInstance().trackAddServerFailed(model, 10002, msg);

				LogHelper.e(TAG, "sqSDKReportServerCode onFailure statusCode = " + responseCode + "errorMsg = " + msg);
			}

			@Override
			public void onSuccess(int code, JSONObject params) {
				LogHelper.e(TAG, "sqSDKReportServerCode onSuccess");
			}

		});
	}

	private void logout(final Context context, final UserType userType, final SDKCallback callback) {
		LogHelper.d(TAG, "logout context=" + context + " userType=" + userType + " callback=" + callback);

		GlobalLoginManager.getInstance().logout(context, userType, new ResultCallback<Map<String, String>>() {

			@Override
			public void onSuccess(int statusCode, Map<String, String> param) {
				LogHelper.i(TAG, "sqSDKLogout success!! userType = " + String.valueOf(userType));
				LogHelper.i(TAG, statusCode, param);
				// On success, the game helper is destroyed and the per-user caches are cleared
				// before the callback runs. These caches are the function info, the sub group id
				// and the floating view key, so the game reacts after they are reset.
				AdapterRegistry.getInstance().getGameHelper().destroy();
				GlobalLoginDao.getInstance().saveFunctionInfo(context, (FunctionInfo) null);
				GlobalLoginDao.getInstance().saveSubGroupId(context, "");
				// 重置FloatView的用户身份的cacheKey
				FloatViewManager.getInstance().setCacheKey(context, "");

				callback.onResult(statusCode, param);
			}

			@Override
			public void onError(int errorCode, String msg) {
				// Errors and failures pass through errorCallback with their codes unchanged.
				errorCallback(errorCode, msg, callback);
			}

			@Override
			public void onFailure(int responseCode, String msg) {
				errorCallback(responseCode, msg, callback);
			}

		});
	}

	private void handleAutoLoginFailed(Activity activity, int errorCode, String errorMsg, SDKCallback callback) {
		LogHelper.d(TAG, "handleAutoLoginFailed activity=" + activity + " errorCode=" + errorCode + " errorMsg=" + errorMsg + " callback=" + callback);
		// Delegates to the manager that getLoginManager2 returns for the application context,
		// passing the raw callback.
		GlobalLoginManager.getInstance().getLoginManager2(activity.getApplicationContext())
				.handleAutoLoginFailed(activity, errorCode, errorMsg, callback);
	}

	private void openLinkByWebView(Activity activity, String url, Bundle ext, ShowViewCallback callback) {
		LogHelper.d(TAG, "openLinkByWebView activity=" + activity + " url=" + url + " ext=" + ext + " callback=" + callback);
		// Style 2 opens a dialog web view over the Activity. Any other value, including the
		// default 1 for a null ext, opens the regular SDK web view. A null ext always yields 1, so
		// ext is non-null inside the dialog branch.
		int openStyle = ext == null ? 1 : ext.getInt("OPEN_WEBVIEW_STYLE", 1);
		if (openStyle == 2) {
			// Each HIDE flag is inverted into a show flag. By default the back icon, close icon
			// and toolbar are shown and the SDK logo is hidden, because HIDE_SDK_ICON defaults to
			// true. Both zoom sizes default to 0.
			DialogWebViewParams params = new DialogWebViewParams.Builder().setShowBackIcon(ext.getBoolean("HIDE_BACK_ICON", false) == false).setShowCloseIcon(ext.getBoolean("HIDE_CLOSE_ICON", false) == false).setShowLogo(ext.getBoolean("HIDE_SDK_ICON", true) == false).setShowToolBar(ext.getBoolean("HIDE_TOOL_BAR", false) == false).setZoomSizeForLandscape(ext.getFloat("ZOOM_SIZE_FOR_LANDSCAPE", 0)).setZoomSizeForPortrait(ext.getFloat("ZOOM_SIZE_FOR_PORTRAIT", 0)).build();
			CommonDialogWebView dialog = new CommonDialogWebView(activity, url, params);
			dialog.show();
		} else {
			GlobalWebLauncher.openWebView(activity, url);
		}
	}

}
