/*
 * Builds the URLs and parameter maps for the SDK's H5 pages from the SDK configuration and the
 * state of the logged-in user. Many builders start from buildBaseBundle, which gathers game, role,
 * login and flag fields, then add a "url" entry for the target page. They convert the bundle with
 * RequestEntity.obtain, often followed by WebViewUtil.buildUrl. Pages that need a signed login go
 * through buildForwardBundle: the page URL is built first and is then carried as the "forward"
 * parameter of a login or profile-completion endpoint, signed with SignUtils. Values are read from
 * singletons on every call, so results follow the current login and role state.
 */
package com.lanrato.riversdk.globalweb;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.account.AccountManager;
import com.lanrato.riversdk.sign.SignUtils;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.platform.AdInitializer;
import com.lanrato.riversdk.server.ServerUrlManager;

import java.util.Map;

/**
 * 用于构建WebView 参数配置的地方
 */
public class GlobalWebUrlBuilder {
    public static final String TAG = "GlobalWebParamsWrapper";
    /**
     * These codes are sent as originUserType by buildUserCenterParams. getCurrentUserTypeCode maps
     * each listed UserType to one of them; no code here uses 3 or 8.
     */
    public static final int NORMAL_USER_TYPE = 0;// normal用户
    public static final int FACEBOOK_USER_TYPE = 1;// facebook用户
    public static final int GOOGLE_USER_TYPE = 2;// goolge
    public static final int OTHER_USER_TYPE = 4;// 其他用户
    public static final int TWITTER_USER_TYPE = 5;// twitter
    public static final int LINE_USER_TYPE = 6;// line
    public static final int NAVER_USER_TYPE = 7;// naver
    public static final int HUAWEI_USER_TYPE = 9;// huawei

    //构建Dma url
    public static String buildDmaUrl() {
        // Plain concatenation, so the path has no leading slash; the index 3 server URL ends with
        // one. Other builders here call buildServerUrl instead.
        String serverDmaPrex = ServerUrlManager.getInstance().getServerUrl(3);
        Bundle params = buildBaseBundle();
        String currentWebUrl = serverDmaPrex + "platform/dma.html";
        params.putString("url", currentWebUrl);
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    /**
     * 获取官方支持(FAQ)页面的直接登录参数
     *
     * @return
     */
    public static Map<String, String> buildOfficialSupportParams() {
        // The FAQ URL with base parameters is built first and then passed as the forward target.
        // The returned map therefore points at login/dirLogin and carries the FAQ page inside it.
        Bundle param = buildBaseBundle();
        //FAQ->platform/officialSupport.html

        String serverDirLogin = ServerUrlManager.getInstance().buildServerUrl(3, "platform/officialSupport.html");
        param.putString("url", serverDirLogin);
        return buildDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(param)));
    }

    /**
     * Gives the same FAQ URL as buildOfficialSupportParams, but returns it directly, without the
     * direct-login wrapper or its signature.
     */
    public static String getDefaultFaqUrl() {
        Bundle param = buildBaseBundle();

        String serverDirLogin = ServerUrlManager.getInstance().buildServerUrl(3, "platform/officialSupport.html");
        param.putString("url", serverDirLogin);
        return WebViewUtil.buildUrl(RequestEntity.obtain(param));
    }

    /**
     * The link as given when it is a full URL, else taken as an H5 page path; surrounding spaces
     * dropped.
     */
    public static String getValidLink(String url) {
        // Null or empty input yields "" rather than null; only non-empty links are trimmed and
        // resolved.
        return StringUtils.isEmpty(url) ? "" : ServerUrlManager.getInstance().resolveUrl(url.trim());
    }

    /**
     * The link with the logged-in user's login parameters (the names buildBaseBundle sends)
     * appended; unchanged when nobody is logged in.
     */
    public static String appendLoginStatus(String url) {
        // Null, empty or logged-out input comes back unchanged. Otherwise only the four login
        // entries are added, not the rest of the base fields.
        if (StringUtils.isEmpty(url) || !UserInformation.getInstance().getLoginStatus()) {
            return url;
        }
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putString("loginUID", UserInformation.getInstance().getUserId());
        params.putString("loginSign", UserInformation.getInstance().getLoginToken());
        params.putString("loginTimestamp", UserInformation.getInstance().getLoginTimeStamp());
        params.putString("loginAccount", UserInformation.getInstance().getLoginAccount());
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    public static Map<String, String> buildDirLoginParams(String forwardUrl) {
        // forwardUrl may be empty; buildForwardBundle then leaves out "forward", which is how
        // buildDefaultDirLoginUrl gets a bare login URL.
        String dirLoginUrl = ServerUrlManager.getInstance().buildServerUrl(1, "login/dirLogin");
        Bundle mBundle = buildForwardBundle(dirLoginUrl, forwardUrl);
        return RequestEntity.obtain(mBundle);
    }

    public static String buildDirLoginUrl(String forwardUrl) {
        Map<String, String> params = buildDirLoginParams(forwardUrl);
        String url = WebViewUtil.buildUrl(params);
        return url;
    }

    public static String buildDefaultDirLoginUrl() {
        Map<String, String> params = buildDirLoginParams("");
        String url = WebViewUtil.buildUrl(params);
        return url;
    }

    public static Map<String, String> buildOriginWebParams(Context context, Bundle bundle) {
        // bundle must be non-null, and its "url" becomes the inner page. The sdkToken from the
        // base bundle is put again from the same deep-link value. The fixed "sdk" origin, cid and
        // scid, the game code and the language fields are added before the page is wrapped in the
        // direct-login map.
        String forward = bundle.getString("url");
        Bundle params = buildBaseBundle();
        String productId = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String language = UserInformation.getInstance().getAppLanguage();
        String appLanguage = UserInformation.getInstance().getAppLanguage();
        String plat = SDKInformation.getInstance().getPlatform();
        params.putString("origin", "sdk");
        params.putString("sdkToken", SDKInformation.getInstance().getExtraData().getStringData("RiverSDK.DeepLink"));
        params.putString("gameCode", productId);
        params.putString("plat", plat);
        params.putString("language", language);
        params.putString("appLanguage", appLanguage);
        params.putString("cid", "sdk");
        params.putString("scid", "sdk");
        params.putString("url", forward);

        return buildDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(params)));
    }

    /**
     * 获取Terms url
     */
    public static String buildTermsUrl() {
        // The terms URL carries only the base parameters and is not routed through direct login,
        // unlike the FAQ page.
        String forwardUrl = ServerUrlManager.getInstance().buildServerUrl(3, "platform/terms.html#/");
        Bundle termBundle = buildBaseBundle();
        termBundle.putString("url", forwardUrl + "");
        return WebViewUtil.buildUrl(RequestEntity.obtain(termBundle));
    }

    public static String buildServiceAgreementUrl() {
        // Uses server index 1 with plain concatenation, so the path is written without a leading
        // slash.
        String serverH5 = ServerUrlManager.getInstance().getServerUrl(1);
        Bundle params = buildBaseBundle();
        String serviceAgreementUrl = serverH5 + "center/servicePrivicy/service";
        params.putString("url", serviceAgreementUrl);
        params.putString("skinBrand", AccountManager.getInstance().getSkinBrand());
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    public static String buildPrivacyPolicyUrl() {
        String serverH5 = ServerUrlManager.getInstance().getServerUrl(1);
        Bundle params = buildBaseBundle();
        String privacyPolicyUrl = serverH5 + "center/servicePrivicy/privicy";
        params.putString("url", privacyPolicyUrl);
        params.putString("skinBrand", AccountManager.getInstance().getSkinBrand());

        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    public static String buildPrivacyPageVnUrl() {
        // Returns a bare page URL with no query parameters, unlike the builders that start from
        // buildBaseBundle.
        String privacyPage = ServerUrlManager.getInstance().getServerUrl(3);
        return privacyPage + "privicy/vn.html";
    }

    public static String buildServiceVnUrl() {
        String serverH5 = ServerUrlManager.getInstance().getServerUrl(3);
        return serverH5 + "service/vn.html";
    }

    public static String buildFindPasswordUrl() {

        // Goes through buildUserCenterParams, so building this URL also records a user-center
        // "open" event.
        return WebViewUtil.buildUrl(buildUserCenterParams(ServerUrlManager.getInstance().buildServerUrl(3, "platform/passport.html#/findPwd")));
    }

    /**
     * url is used as given; unlike a forward target, it is not passed through resolveUrl.
     */
    public static String buildWebUrl(String url) {
        Bundle params = buildBaseBundle();
        params.putString("url", url);
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    public static String buildInstallServiceUrl() {
        String serverH5 = ServerUrlManager.getInstance().getServerUrl(3);
        Bundle params = buildBaseBundle();
        String installServiceUrl = serverH5 + "platform/passport.html#/installService";
        params.putString("url", installServiceUrl);
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    /**
     * 构建带登录签名和跳转地址的参数
     *
     * @param bizPointURL
     * @param forwardURL
     * @return
     */
    private static Bundle buildForwardBundle(String bizPointURL, String forwardURL) {
        // Only a non-empty forward is resolved. The same emptiness check decides below whether
        // "forward" is sent at all.
        if (StringUtils.isNotEmpty(forwardURL)) {
            forwardURL = ServerUrlManager.getInstance().resolveUrl(forwardURL);
        }
        String gameId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String secretKey = SDKInformation.getInstance().getConfigData().getStringData("SECRETKEY");
        String zone = UserInformation.getInstance().getAppLanguage();
        String serverId = UserInformation.getInstance().getServerId();
        String timeStamp = TimeUtils.getTimestamp();
        String userName = UserInformation.getInstance().getLoginAccount();

        String loginUID = UserInformation.getInstance().getUserId();
        String loginSign = UserInformation.getInstance().getLoginToken();
        SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        Bundle params = new Bundle();
        // The signature input is plain concatenation in a fixed order. With uid "42", token "tk",
        // gameCode "gc" and timeStamp "100", the string starts "42tkgc100" and ends with the
        // configured SECRETKEY value. A null field is concatenated as "null". The same timeStamp
        // is sent, so the map holds what was signed.
        String signString = loginUID + loginSign + gameCode + timeStamp + secretKey;
        String loginSitgn = SignUtils.sign(signString);
        // In this bundle "url" is the endpoint; the page the caller wants travels in "forward".
        params.putString("url", bizPointURL);
        params.putString("loginName", userName);
        params.putString("loginToken", loginSign);
        params.putString("uid", loginUID);
        params.putString("sign", loginSitgn);
        params.putString("timeStamp", timeStamp);
        params.putString("zone", zone);
        params.putString("serverId", serverId);
        params.putString("gameId", gameId);
        params.putString("gameCode", gameCode);
        if (StringUtils.isNotEmpty(forwardURL)) {
            params.putString("forward", forwardURL);
        }
        return params;
    }

    /**
     * purchaseInfo must be non-null, since its getters are called directly. Its serverId and role
     * fields replace the base bundle's values, because putString overwrites, and timeStamp is
     * refreshed as well.
     */
    private static Bundle buildPurchaseBundle(String url, PurchaseInfo purchaseInfo) {
        Bundle params = buildBaseBundle();

        params.putString("url", url);

        params.putString("productId", purchaseInfo.getProductId());
        params.putString("serverId", purchaseInfo.getServerId());
        params.putString("roleId", purchaseInfo.getRoleId());
        params.putString("roleName", purchaseInfo.getRoleName());
        params.putString("roleLevel", purchaseInfo.getRoleLevel());

        params.putString("cpOrderId", purchaseInfo.getCpOrderId());
        params.putString("cpProductId", purchaseInfo.getCpProductId());
        params.putString("remark", purchaseInfo.getRemark());
        params.putString("tagCurrency", purchaseInfo.getTagCurrency());
        params.putString("tagMoney", purchaseInfo.getTagMoney());
        params.putString("productDesc", purchaseInfo.getProductDesc());


        String timeStamp = TimeUtils.getTimestamp();
        params.putString("timeStamp", timeStamp);
        return params;
    }

    public static int getCurrentUserTypeCode() {
        // A null user type throws on the switch. Any type not listed here maps to OTHER_USER_TYPE,
        // 4.
        UserType userType = UserInformation.getInstance().getCurUserType();
        switch (userType) {
            case NORMAL_TYPE:
                return NORMAL_USER_TYPE;
            case FACEBOOK_TYPE:
                return FACEBOOK_USER_TYPE;
            case GOOGLE_TYPE:
                return GOOGLE_USER_TYPE;
            case TWITTER_TYPE:
                return TWITTER_USER_TYPE;
            case LINE_TYPE:
                return LINE_USER_TYPE;
            case NAVER_TYPE:
                return NAVER_USER_TYPE;
            case HUAWEI_TYPE:
                return HUAWEI_USER_TYPE;
            default:
                return OTHER_USER_TYPE;
        }
    }

    public static Map<String, String> buildSelectRechargeParams(Context context, Bundle bundle) {
        // bundle must hold a PurchaseInfo under "purchase_info", as openSelectRecharge puts it.
        // This differs from buildRechargeParams only in the store page fragment.
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");
        String server = ServerUrlManager.getInstance().buildServerUrl(3, "platform/store.html#/select");
        Bundle param = buildPurchaseBundle(server, purchaseInfo);
        return RequestEntity.obtain(param);
    }

    public static Map<String, String> buildRechargeParams(Context context, Bundle bundle) {
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");

        String server = ServerUrlManager.getInstance().buildServerUrl(3, "platform/store.html#/pay");
        Bundle param = buildPurchaseBundle(server, purchaseInfo);
        return RequestEntity.obtain(param);
    }

    private static Bundle buildBaseBundle() {
        // Every value is read fresh on each call. loginUID and userId carry the same user id.
        // Callers that need a different url, timeStamp or serverId put it afterwards, which
        // replaces the entry here.
        String productId = SDKInformation.getInstance().getConfigData().getStringData("PRODUCTID");
        String language = UserInformation.getInstance().getAppLanguage();
        String country = SDKInformation.getInstance().getCountry();
        String area_id = UserInformation.getInstance().getServerId();
        String roleId = UserInformation.getInstance().getRoleId();
        String roleName = UserInformation.getInstance().getRoleName();
        String roleLevel = UserInformation.getInstance().getRoleLevel();
        String plat = SDKInformation.getInstance().getPlatform();
        String userName = UserInformation.getInstance().getLoginAccount();
        String timeStamp = TimeUtils.getTimestamp();
        Bundle params = new Bundle();
        String apps = AdInitializer.getInstance().getApps();
        params.putString("devicePlate", plat);
        params.putString("gameId", productId);//游戏id
        params.putString("serverId", area_id);//游戏内的服的id
        params.putString("roleId", roleId);//角色id
        params.putString("roleName", roleName);//角色名字
        params.putString("roleLevel", roleLevel);//角色等级
        params.putString("zone", language);//语言
        params.putString("country", country);//国家
        // Removes every occurrence of the fixed prefix from the account name for userName;
        // loginAccount below still sends the name unstripped.
        String userName2 = userName.replace("MVFN:", "");//去掉前缀的用户名字
        params.putString("userName", userName2);//用户名字
        params.putString("apps", apps);
        String gpid = SDKInformation.getInstance().getGpid();
        params.putString("gpid", gpid);

        String uid = UserInformation.getInstance().getUserId();
        String token = UserInformation.getInstance().getLoginToken();
        String loginTimestamp = UserInformation.getInstance().getLoginTimeStamp();

        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String userId = UserInformation.getInstance().getUserId();

        String deepLink = SDKInformation.getInstance().getExtraData().getStringData("RiverSDK.DeepLink");

        params.putString("loginUID", uid);
        params.putString("loginSign", token);
        params.putString("loginTimestamp", loginTimestamp);
        params.putString("loginAccount", loginAccount);
        params.putString("userId", userId);
        params.putString("sdkToken", deepLink);

        params.putString("timeStamp", timeStamp);
        String skin = AccountManager.getInstance().getSkinBrand();
        params.putString("skinBrand", skin);
        //是否支持sdk分享
        String isSupportSdkShare = "1";
        params.putString("isSupportSdkShare", isSupportSdkShare);
        String isSupportVideoCompress = "1";
        params.putString("isSupportVideoCompress", isSupportVideoCompress);
        String isSupportSdkDiagnosis = "1";
        params.putString("isSupportSdkDiagnosis", isSupportSdkDiagnosis);
        return params;
    }

    public static Map<String, String> buildUserInfoCompletionParams(String forwardUrl) {
        // Uses the same signed-forward scheme as buildDirLoginParams, but the endpoint is the
        // profile-completion path on server index 1.
        String serverCompletion = ServerUrlManager.getInstance().buildServerUrl(1, "/center/user_info/completion_url");

        Bundle mBundle = buildForwardBundle(serverCompletion, forwardUrl);
        return RequestEntity.obtain(mBundle);
    }

    public static Map<String, String> buildSdkWebParams(Context context, Bundle bundle) {
        // Produces the same parameter set as buildOriginWebParams; only the point at which the
        // bundle's "url" is read differs.
        Bundle params = buildBaseBundle();
        String productId = SDKInformation.getInstance().getConfigData().getStringData("GAMECODE");
        String language = UserInformation.getInstance().getAppLanguage();
        String appLanguage = UserInformation.getInstance().getAppLanguage();
        String plat = SDKInformation.getInstance().getPlatform();
        params.putString("origin", "sdk");
        params.putString("sdkToken", SDKInformation.getInstance().getExtraData().getStringData("RiverSDK.DeepLink"));
        params.putString("gameCode", productId);
        params.putString("plat", plat);
        params.putString("language", language);
        params.putString("appLanguage", appLanguage);
        params.putString("cid", "sdk");
        params.putString("scid", "sdk");
        String forward = bundle.getString("url");
        params.putString("url", forward);

        return buildDirLoginParams(WebViewUtil.buildUrl(RequestEntity.obtain(params)));
    }


    public static Map<String, String> buildRegisterProfileParams(Context context) {
        Bundle params = buildBaseBundle();
        // A fresh timestamp is signed with the login name and the PASSPORTKEY config value, then
        // replaces the base timeStamp so that the value sent matches the one signed. For example,
        // name "u1" and time "100" sign "u1100" followed by the key.
        String timeStamp = TimeUtils.getTimestamp();
        String loginName = UserInformation.getInstance().getLoginAccount();
        String signString = loginName + timeStamp + SDKInformation.getInstance().getConfigData().getStringData("PASSPORTKEY");
        String token = SignUtils.sign(signString);

        params.putString("loginName", loginName);
        params.putString("token", token);
        params.putString("timeStamp", timeStamp);

        // The finished page URL becomes the forward of buildUserInfoCompletionParams, so this path
        // signs twice: here with PASSPORTKEY, and in buildForwardBundle with SECRETKEY.
        String currentWebUrl = ServerUrlManager.getInstance().buildServerUrl(3, "platform/passport.html#/registProfile") + "?";
        params.putString("url", currentWebUrl);

        return buildUserInfoCompletionParams(WebViewUtil.buildUrl(RequestEntity.obtain(params)));
    }

    public static String buildWebUrlWithParams(String url, Bundle otherBundle) {
        Bundle params = buildBaseBundle();
        params.putString("url", url);
        // otherBundle is copied last, so its entries can replace any base field or the url itself.
        params.putAll(otherBundle);
        return WebViewUtil.buildUrl(RequestEntity.obtain(params));
    }

    public static Map<String, String> buildUserCenterParams(String userCenterUrl) {
        // Logs a user-center open event on every call, even when the URL is only built and not
        // opened.
        RiverDataMonitor.getInstance().trackUserCenter("open");
        Bundle params = buildBaseBundle();
        String timeStamp = TimeUtils.getTimestamp();
        String userCeterTag = AccountManager.getInstance().getConfig(RiverSDKApplicationProxy.getContext()).getUserCenterTag();
        // customTag is sent only when the account config has a non-empty tag; otherwise the key is
        // absent.
        if (StringUtils.isNotEmpty(userCeterTag)) {
            params.putString("customTag", userCeterTag);
        }
        params.putString("timeStamp", timeStamp);
        params.putString("url", userCenterUrl);
        // For example, a Google login sends "2", and an unmapped type sends "4".
        params.putString("originUserType", String.valueOf(getCurrentUserTypeCode()));

        return RequestEntity.obtain(params);
    }
}
