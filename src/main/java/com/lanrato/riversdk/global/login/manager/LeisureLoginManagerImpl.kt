/*
 * Drives login and logout for anonymous, Facebook and Google accounts, and falls back to a stored
 * login result when the device is offline or a login request fails in transport. doLoginAction is
 * the entry point: online, it dispatches by user type through chooseLoginOrReportAction; offline,
 * it first resolves the user's unique id and hands it to handleLoginCache.
 * requestServerForFacebook and requestServerForGoogle post signed requests and route the reply to
 * handleCallbackSuccess, or on a transport error to handleCallbackNetError. Both cache paths obey
 * the "RiverSDK.OpenLoginCache" setting, which defaults to on.
 */
package com.lanrato.riversdk.global.login.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.lanrato.riversdk.auth.AuthCallback
import com.lanrato.riversdk.callback.NetCallback
import com.lanrato.riversdk.callback.ResultCallback
import com.lanrato.riversdk.common.log.LogHelper
import com.lanrato.riversdk.common.utils.ResourceUtils
import com.lanrato.riversdk.core.login.cache.LoginCacheManager
import com.lanrato.riversdk.core.login.model.UserType
import com.lanrato.riversdk.core.model.DataBundle
import com.lanrato.riversdk.core.model.RequestEntity
import com.lanrato.riversdk.core.model.SDKInformation
import com.lanrato.riversdk.core.model.UserInformation
import com.lanrato.riversdk.core.monitor.RiverDataMonitor
import com.lanrato.riversdk.global.login.view.WelcomeDialog
import com.lanrato.riversdk.global.net.BusinessRequestUtil
import com.lanrato.riversdk.request.RequestManager2
import com.lanrato.riversdk.login.GlobalLoginDao
import com.lanrato.riversdk.normal.NormalLoginHelper
import com.lanrato.riversdk.login.LoginRequestCallback
import com.lanrato.riversdk.server.ServerUrlManager
import com.lanrato.riversdk.sign.SignUtils
import com.lanrato.riversdk.util.NetworkUtils
import com.lanrato.riversdk.utils.StringUtils
import com.lanrato.riversdk.utils.TimeUtils
import com.lanrato.riversdk.manager.BaseManager as LoginTypeUtil
import com.lanrato.riversdk.tracker.DataTracker
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager as BaseLoginManager

import java.util.HashMap

import org.json.JSONObject

class LeisureLoginManagerImpl : CacheAwareLoginManager() {
    /**
     * A null dataBundle is replaced by a new DataBundle, so the permission flag always has a
     * bundle to go into. A caller-supplied bundle is modified in place.
     */
    override fun doLoginAction(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "doLoginAction"
        )
        val extParams: DataBundle
        val pData = SDKInformation.getInstance().getSdkConfig()
        // The default is false, so the flag copied into extParams stays false unless the config
        // key is set.
        val enableFacebookPermissions =
            pData.getBoolData("RiverSDK.FB.ExtendPermissions", false)
        if (dataBundle == null) {
            extParams = DataBundle()
        } else {
            extParams = dataBundle
        }
        extParams.putBoolData("FB_EXTEND_PERMISSIONS", enableFacebookPermissions)
        // Being offline does not fail the login at once. handleNetworkInvalidedLogin may still
        // succeed from the login cache, and the caller only receives 10001 with the localized
        // network notice when it cannot.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogHelper.i(TAG, "doLoginAction no network, handleNetworkInvalidedLogin")
            // 无网络处理
            val toastInfo =
                ResourceUtils.getString(activity, "g1_network_error_notice")
            handleNetworkInvalidedLogin(
                activity,
                loginType,
                extParams,
                10001,
                toastInfo,
                callback
            )
        } else {
            LogHelper.i(TAG, "doLoginAction chooseLoginOrReportAction")
            chooseLoginOrReportAction(activity, loginType, extParams, callback)
        }
    }

    /**
     * Left empty: no welcome dialog is shown, and the given WelcomeCallback is never called.
     */
    override fun showWelcomeToast(
        activity: Activity?,
        callback: WelcomeDialog.WelcomeCallback?
    ) {
        // 什么都不做
    }

    /**
     * Restarts the last login type stored by GlobalLoginDao. It passes a null bundle, so
     * doLoginAction builds its own.
     */
    override fun autoLogin(
        activity: Activity?,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "autoLogin"
        )
        val userType = GlobalLoginDao.getInstance()
            .getUserType(activity)
        // The mapped value is only kept when the stored string is non-empty and differs from the
        // NULL_TYPE name; otherwise it is overwritten with the anonymous type.
        var uType = UserType.toUserType(userType)
        if (StringUtils.isEmpty(userType) || UserType.NULL_TYPE.toString() == userType) {
            // 无历史登录类型，则使用匿名登录
            uType = UserType.ANYNOMOUS_TYPE
        } else {
            // 有历史登录类型，可做适当的登录方式转换
            if (uType === UserType.MIGRATE_CODE) {
                // A stored MIGRATE_CODE is downgraded to anonymous and saved back, so later
                // auto-logins find the anonymous type and skip this branch. Example: stored ""
                // gives anonymous, stored MIGRATE_CODE gives anonymous and a save, and a stored
                // Google type goes on to the Google auth flow.
                uType = UserType.ANYNOMOUS_TYPE
                GlobalLoginDao.getInstance()
                    .saveUserType(activity, uType)
            }
        }
        doLoginAction(activity, uType, null, callback)
    }

    /**
     * Runs one login for the given type. handleLoginCache also calls it with a null callback; in
     * that case an unsupported type ends without any notification.
     */
    private fun chooseLoginOrReportAction(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "chooseLoginOrReportAction"
        )
        when (loginType) {
            UserType.ANYNOMOUS_TYPE -> directLogin(activity, callback)
            UserType.FACEBOOK_TYPE -> {
                // Only Facebook auth receives the bundle's extras, which carry the
                // FB_EXTEND_PERMISSIONS flag set in doLoginAction. A null bundle, as
                // handleLoginCache may pass, becomes an empty Bundle.
                val data = if (dataBundle == null) Bundle() else dataBundle.data
                // trackAuth runs before auth starts, so the event is recorded even if the user
                // later cancels.
                trackAuth(loginType)
                auth(activity, loginType, data, callback)
            }
            UserType.GOOGLE_TYPE -> {
                trackAuth(loginType)
                auth(activity, loginType, callback)
            }
            else -> if (callback != null) {
                val errorMsg = "not support login type"
                callback.onFailure(-1, errorMsg)
            }
        }
    }

    /**
     * 无网络时，若开启了登录缓存，则根据登录方式取得用户标识后使用缓存登录
     */
    private fun handleNetworkInvalidedLogin(
        activity: Activity?,
        loginType: UserType?,
        dataBundle: DataBundle?,
        errorCode: Int,
        msg: String,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "handleNetworkInvalidedLogin"
        )
        // Resolved once, up front, for the cancel texts in the callbacks below. It is null when
        // activity is null.
        val applicationContext = activity?.applicationContext
        // With the cache switched off, the offline login fails at once with the caller's code and
        // message. The default of true keeps the cache path on when the key is absent.
        if (!SDKInformation.getInstance().getSdkConfig().getBoolData("RiverSDK.OpenLoginCache", true)) {
            LogHelper.d(
                TAG,
                "handleNetworkInvalidedLogin use cache not open!!"
            )
            callback?.onError(errorCode, msg)
            return
        }
        when (loginType) {
            // Anonymous users need no platform round trip: the SDK's anonymous unique id is used
            // directly as the cache lookup id.
            UserType.ANYNOMOUS_TYPE -> handleLoginCache(
                activity,
                loginType,
                SDKInformation.getInstance().getAnonymousUniqueId(),
                dataBundle,
                errorCode,
                msg,
                callback
            )
            // Facebook and Google must first authenticate with the platform to learn the userId
            // used for the cache lookup. A failed platform auth ends in onFailure, not in the
            // network error.
            UserType.FACEBOOK_TYPE -> requestAuthFacebookApi(
                activity,
                0,
                if (dataBundle == null) Bundle() else dataBundle.data,
                object : AuthCallback<Bundle> {
                    // Cancel is turned into onFailure with code -1 and the localized cancel text,
                    // so the caller sees a single failure path.
                    override fun onCancel() {
                        val cancelMsg = ResourceUtils.getString(
                            applicationContext,
                            "r1_user_cancel"
                        )
                        onFailure(-1, cancelMsg)
                    }

                    override fun onError(
                        code: Int,
                        msg: String,
                        params: Map<String, String>
                    ) {
                        // The params map is dropped; only the code and message reach the caller.
                        onFailure(code, msg)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        callback?.onFailure(code, msg)
                    }

                    override fun onSuccess(result: Bundle) {
                        val userId = result.getString("userId")
                        // This forwards the outer errorCode and msg (the network error), not
                        // anything from the platform result. A cache miss therefore still reports
                        // the offline error. userId may be null if the bundle lacks that key.
                        handleLoginCache(
                            activity,
                            loginType,
                            userId,
                            dataBundle,
                            errorCode,
                            msg,
                            callback
                        )
                    }
                })
            // Mirrors the Facebook branch, but the Google auth call takes no bundle extras.
            UserType.GOOGLE_TYPE -> requestAuthGoogleApi(
                activity,
                0,
                object : AuthCallback<Bundle> {
                    override fun onCancel() {
                        val cancelMsg = ResourceUtils.getString(
                            applicationContext,
                            "r1_user_cancel"
                        )
                        onFailure(-1, cancelMsg)
                    }

                    override fun onError(
                        code: Int,
                        msg: String,
                        params: Map<String, String>
                    ) {
                        onFailure(code, msg)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        callback?.onFailure(code, msg)
                    }

                    override fun onSuccess(params: Bundle) {
                        val userId = params.getString("userId")
                        handleLoginCache(
                            activity,
                            loginType,
                            userId,
                            dataBundle,
                            errorCode,
                            msg,
                            callback
                        )
                    }
                })
            else -> {
                // Types with no offline path, such as NORMAL_TYPE or null, get -1 with the
                // localized cancel text instead of the network message.
                val errorMsg = ResourceUtils.getString(
                    applicationContext,
                    "r1_user_cancel"
                )
                callback?.onFailure(-1, errorMsg)
            }
        }
    }

    /**
     * 使用登录缓存回调登录成功，之后不带回调地重新执行一次登录
     */
    fun handleLoginCache(
        activity: Activity?,
        type: UserType?,
        uniqueId: String?,
        bundle: DataBundle?,
        errorCode: Int,
        errorMsg: String?,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.d(
            TAG,
            "handleLoginCache activity=$activity type=$type uniqueId=$uniqueId bundle=$bundle" +
                " errorCode=$errorCode errorMsg=$errorMsg callback=$callback"
        )
        LogHelper.i(
            TAG,
            "handleLoginCache"
        )
        // Looked up by login type and unique id together. A null result means nothing is stored
        // for that pair, and the method ends in onError with the original error.
        val data =
            LoginCacheManager.getCache(type, uniqueId)
        if (data != null) {
            val loginResult = data.loginResult
            LogHelper.d(
                TAG,
                "use cache:" + StringUtils.describe(
                    data
                )
            )
            // Unlike the online paths, which use the five-argument handleCallbackSuccess, this
            // passes an extra true. It reports data.userType, read from the cached entry, rather
            // than the requested type.
            handleCallbackSuccess(
                activity,
                data.userType,
                uniqueId,
                loginResult,
                true,
                callback
            )
            // Reported only after the caller already has its result, together with the error
            // message that forced the fallback.
            LoginCacheManager.reportEvent(
                uniqueId,
                type,
                errorMsg,
                data
            )
            // Runs the real login again with a null callback, so the caller is not notified a
            // second time. For Facebook and Google this repeats platform auth; for anonymous it
            // repeats the direct login.
            chooseLoginOrReportAction(activity, type, bundle, null)
        } else {
            // errorMsg may be null here, since handleLoginCache accepts a nullable message.
            callback?.onError(errorCode, errorMsg)
        }
    }

    /**
     * 执行退出操作
     *
     * 判断本地登录缓存是否存在，存在则删除本地登录缓存后，退出当前登录获取下一个登录方式。
     * 1. 如果存在其他登录方式，保存为当前登录方式
     * 2. 如果不存在其他登录方式，清除登录信息
     * @param context  执行退出登录操作的 Context
     * @param userType 当前的用户类型
     * @param callback 登出结果回调
     */
    override fun logout(
        context: Context,
        userType: UserType,
        callback: ResultCallback<Map<String, String>>?
    ) {
        // Only a non-anonymous type with a login record is logged out. An anonymous user, or a
        // type with no record, gets -1 with the localized cancel text.
        LogHelper.i(
            TAG,
            "logout userType:" + userType.getName()
        )
        //判断目前选择的登录方式是否有登录历史，如果有才执行登出操作
        if (LoginCacheManager.hasLoginRecord(userType) && UserType.ANYNOMOUS_TYPE !== userType) {
            //执行对应平台的登出操作
            platformLogout(context, userType, null)
            //删除目前登录方式对应的缓存信息
            LoginCacheManager.delCacheByLoginType(context, userType)
            //查询当前用户是否有遗留的其他登录方式，如果有，切换登录方式；如果没有，清除登录信息
            var nextType: UserType? = null
            // The record list is queried after this type's cache was deleted, so it holds only the
            // login types still left for the user.
            val userId = UserInformation.getInstance().userId
            val record =
                LoginCacheManager.getUserTypeRecordListByUID(userId)
            // An empty list is treated as a uid change: no login type remains, so login info is
            // cleared instead of switching to another type.
            val isUidChanged = record.isEmpty()
            if (!isUidChanged) {
                // Picks the first non-anonymous type in list order. If only anonymous entries
                // remain, the stored type becomes anonymous. Example: [ANYNOMOUS_TYPE,
                // GOOGLE_TYPE] saves GOOGLE_TYPE, while [ANYNOMOUS_TYPE] saves ANYNOMOUS_TYPE.
                for (tmp in record) {
                    if (tmp !== UserType.ANYNOMOUS_TYPE) {
                        nextType = tmp
                        break
                    }
                }
                var cacheUserType = nextType ?: UserType.ANYNOMOUS_TYPE
                LogHelper.i(
                    TAG,
                    "logout cacheUserType:" + cacheUserType.getName()
                )

                // 保存切换后的登录方式
                GlobalLoginDao.getInstance()
                    .saveUserType(context, cacheUserType)
            } else {
                this.clearLoginInfo(context)
            }
            // Tells the caller which type was logged out, whether the uid changed ("1" or "0"),
            // and the remaining types as a string built by LoginCacheManager.
            val extInfo: MutableMap<String, String> =
                mutableMapOf(
                    "USERTYPE" to userType.getName(),
                    "isUidChanged" to if (isUidChanged) "1" else "0",
                    BaseLoginManager.CACHE_LOGIN_TYPES to
                        LoginCacheManager.toThirdPlatformLoginTypeString(
                            record
                        )
                )
            callback?.onSuccess(1, extInfo)
        } else {
            // 没有登录历史，返回操作取消
            val errorInfo = ResourceUtils.getString(
                context,
                "g1_sdk_cancel_text"
            )
            callback?.onFailure(-1, errorInfo)
        }
    }

    /**
     * 将登录结果中的用户信息写入请求参数，并保存登录缓存
     */
    private fun saveLoginCacheEntry(loginResult: JSONObject, entity: RequestEntity?) {
        LogHelper.i(
            TAG,
            "saveLoginCacheEntry"
        )
        val loginData = loginResult.optJSONObject("data")
        // org.json's optString returns an empty string for absent keys, so all six fields are
        // written whenever the data object and entity exist. Otherwise the copy is skipped, but
        // saveCache is still called, possibly with a null entity.
        if (loginData != null && entity != null) {
            entity.put("uid", loginData.optString("UID"))
            entity.put("loginAccount", loginData.optString("LOGIN_ACCOUNT"))
            entity.put("pid", loginData.optString("PID"))
            entity.put("originUserType", loginData.optString("ORIGIN_USER_TYPE"))
            entity.put("registerTime", loginData.optString("REGISTER_TIME"))
            entity.put("remark", loginData.optString("REMARK"))
        }
        DataTracker.getInstance().saveCache("login", entity)
    }

    /**
     * Records the failure with code 10002 and wraps the caller's callback through
     * getHandleFailResultCallback. It then picks one handler from the server payload; every branch
     * ends after exactly one handler call.
     */
    override fun loginFailedCallback(
        activity: Activity?,
        userType: UserType,
        isRegister: Boolean,
        code: Int,
        msg: String?,
        data: JSONObject?,
        callback: ResultCallback<Map<String, String>>
    ) {
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10002, msg)
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10002, msg)
            // Login failures are tracked twice: once plain, and once tagged with the
            // request_login_api step.
            RiverDataMonitor.getInstance().trackLoginFailed(userType, "request_login_api", 10002, msg)
        }
        val handleFailResultCallback = getHandleFailResultCallback(code, msg, data, callback)
        if (data != null) {
            val errorCode = data.optString("ERROR_CODE")
            // The type comes from GlobalLoginDao, not from the userType argument, so the branches
            // below act on the last saved login type.
            val userTypeStr = GlobalLoginDao.getInstance().getUserType(activity)
            val type: UserType = UserType.toUserType(userTypeStr)
            // ERROR_CODE "1" is only handled for types that isThirdPlatLogin accepts. Any other
            // case moves on to ERROR_CODE_V2.
            if ("1" == errorCode && LoginTypeUtil.isThirdPlatLogin(type)) {
                handleLoginErrorCode1(activity, type, handleFailResultCallback)
                return
            }
            val errorCodeV2 = data.optString("ERROR_CODE_V2")
            val isChangeAccount = GlobalLoginDao.getInstance().getIsGlobalChangeAccount(activity)
            // For ERROR_CODE_V2 "200", a pending account-switch flag is consumed here: it is reset
            // to false and the retry is treated as manual. Without the flag, the retry counts as
            // automatic.
            if ("200" == errorCodeV2) {
                // 切换帐号时不按自动登录处理，并重置切换帐号标记
                val isAutoLogin: Boolean
                if (isChangeAccount) {
                    GlobalLoginDao.getInstance().setIsGlobalChangeAccount(activity, false)
                    isAutoLogin = false
                } else {
                    isAutoLogin = true
                }
                handleThirdTypeRequestFailed(activity, type, isAutoLogin, msg, handleFailResultCallback)
            } else {
                // NormalLoginHelper only gets to react for -900209 on a NORMAL_TYPE login, and it
                // does so before the failure is reported.
                if (code == -900209 && type == UserType.NORMAL_TYPE) {
                    NormalLoginHelper.getInstance().handleLoginFailed(activity)
                }
                // The server's code is replaced by 0; only msg reaches the caller.
                handleFailResultCallback.onFailure(0, msg)
            }
        } else {
            handleFailResultCallback.onFailure(0, msg)
        }
    }

    /**
     * 请求服务器进行Facebook登录，然后根据结果处理后续流程。
     *
     * @param activity          登录调起的 Activity 指向
     * @param userId            当前要登录用户平台Open ID
     * @param accessToken       Token凭证
     * @param businessToken     业务凭证
     * @param isAutoLogin       是否自动登录
     * @param callback          登录结果回调
     */
    override fun requestServerForFacebook(
        activity: Activity?,
        userId: String?,
        accessToken: String?,
        businessToken: String?,
        isAutoLogin: Boolean,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "requestServerForFacebook"
        )
        // The platform is set to "fb" before the request is sent, so it stays set even if the
        // request fails.
        UserInformation.getInstance().setThirdPlatform("fb")
        val timeStamp = TimeUtils.getTimeStamp()
        val appId = SDKInformation.getInstance()
            .getGameConfig()
            .getStringData("FACEBOOK_APP_ID")
        val gameCode = SDKInformation.getInstance()
            .getGameConfig()
            .getStringData("GAMECODE")
        val gameId = SDKInformation.getInstance()
            .getGameConfig()
            .getStringData(
                "PRODUCTID"
            )
        val myUid = UserInformation.getInstance().userId
        val myAutoLoginId = getCompatibleLoginId(activity)
        // The signature input is a plain concatenation of appId, businessToken, accessToken, uid,
        // gameCode, timeStamp and the secret key, in that order. The secret key is only signed,
        // never added to params.
        val sign = SignUtils.sign(
            appId + businessToken + accessToken + myUid + gameCode + timeStamp +
                SDKInformation.getInstance().getGameConfig()
                    .getStringData("SECRETKEY")
        )
        val params = Bundle()
        params.putString("autoLoginId", myAutoLoginId)
        params.putString("uid", myUid)
        params.putString("accessToken", accessToken)
        params.putString("appId", appId)
        params.putString("businessToken", businessToken)
        params.putString("timeStamp", timeStamp)
        params.putString("gameCode", gameCode)
        params.putString("gameId", gameId)
        params.putString("sign", sign)
        // Kept for the error path, where handleCallbackNetError may write cached user fields into
        // this same entity.
        val entity = RequestEntity.obtain(params)
        val url = ServerUrlManager.getInstance()
            .getUrl(1, "facebook/sdk_login_v2")
        val cb: NetCallback<JSONObject?> =
            object : NetCallback<JSONObject?>() {
                // The platform userId, not the server's uid, is passed on for success handling and
                // for any cache lookup.
                override fun callbackSuccess(loginResult: JSONObject?) {
                    handleCallbackSuccess(
                        activity,
                        UserType.FACEBOOK_TYPE,
                        userId,
                        loginResult,
                        callback
                    )
                }

                // Transport errors report 10001 and may still be answered from the login cache.
                override fun callbackError(error: String) {
                    handleCallbackNetError(
                        activity,
                        UserType.FACEBOOK_TYPE,
                        userId,
                        entity,
                        10001,
                        error,
                        callback
                    )
                }
            }

        // Facebook login posts through BusinessRequestUtil, while Google login and Facebook logout
        // use RequestManager2. All three wrap the callback in LoginRequestCallback with the login
        // type.
        BusinessRequestUtil.doPostRequest(
            activity,
            url,
            entity,
            false,
            LoginRequestCallback(UserType.FACEBOOK_TYPE, cb)
        )
        // Tracked as soon as doPostRequest returns, not when the reply arrives.
        trackRequestLogin(UserType.FACEBOOK_TYPE)
    }

    /**
     * 请求服务器进行Google登录，然后根据结果处理后续流程。
     *
     * @param activity          登录调起的 Activity 指向
     * @param userId            当前要登录用户平台Open ID
     * @param authCode          授权码
     * @param idToken           ID凭证
     * @param isAutoLogin       是否自动登录
     * @param callback          登录结果回调
     */
    override fun requestServerForGoogle(
        activity: Activity?,
        userId: String?,
        authCode: String?,
        idToken: String?,
        isAutoLogin: Boolean,
        callback: ResultCallback<Map<String, String>>?
    ) {
        // The platform is set to "google" before the request, mirroring the Facebook path.
        UserInformation.getInstance().setThirdPlatform("google")
        val timeStamp = TimeUtils.getTimeStamp()
        val gameCode =
            SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE")
        val gameId =
            SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID")
        val secKey =
            SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY")
        val myautoLoginId = getCompatibleLoginId(activity)
        val myUid = UserInformation.getInstance().userId
        // Signed in this order: authCode, idToken, uid, gameCode, timeStamp and the secret key.
        // Unlike Facebook, no app id is signed.
        val sign = SignUtils.sign(
            authCode + idToken + myUid + gameCode + timeStamp + secKey
        )
        var params = Bundle()
        params.putString("uid", myUid)
        params.putString("code", authCode)
        params.putString("autoLoginId", myautoLoginId)
        params.putString("idToken", idToken)
        params.putString("timeStamp", timeStamp)
        params.putString("gameCode", gameCode)
        params.putString("gameId", gameId)
        params.putString("sign", sign)
        var entity = RequestEntity.obtain(params)
        val url = ServerUrlManager.getInstance()
            .getUrl(1, "google/sdk_login_v2")
        // Same routing as Facebook: a reply goes to handleCallbackSuccess, and a transport error
        // goes to the cache fallback with 10001.
        var cb: NetCallback<JSONObject?> = object : NetCallback<JSONObject?>() {
            override fun callbackSuccess(loginResult: JSONObject?) {
                handleCallbackSuccess(
                    activity,
                    UserType.GOOGLE_TYPE,
                    userId,
                    loginResult,
                    callback
                )
            }

            override fun callbackError(error: String) {
                handleCallbackNetError(
                    activity,
                    UserType.GOOGLE_TYPE,
                    userId,
                    entity,
                    10001,
                    error,
                    callback
                )
            }
        }

        RequestManager2.getInstance().post(
            activity,
            url,
            entity,
            false,
            LoginRequestCallback(UserType.GOOGLE_TYPE, cb)
        )
        trackRequestLogin(UserType.GOOGLE_TYPE)
    }

    /**
     * Sends a signed logout for the current uid and login id. Only a reply whose result field is 1
     * clears local login info and reports success.
     */
    override fun requestServerLogoutFacebook(
        activity: Activity?,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "requestServerLogoutFacebook"
        )
        // Captured before the request so clearLoginInfo in the reply callback has a context. It is
        // null when activity is null.
        val context = activity?.applicationContext
        UserInformation.getInstance().setThirdPlatform("fb")
        val timestamp = TimeUtils.getTimeStamp()
        val channel = SDKInformation.getInstance().getChannel()
        val partner = SDKInformation.getInstance().getPartner()
        val gameId = SDKInformation.getInstance()
            .getGameConfig().getStringData("PRODUCTID")
        val gameCode = SDKInformation.getInstance()
            .getGameConfig().getStringData("GAMECODE")
        val uid = UserInformation.getInstance().userId
        val autoLoginId = getCompatibleLoginId(activity)
        // Signed in this order: uid, loginId, channel, partner, gameCode, timestamp and the secret
        // key. channel and partner are signed but not sent as parameters.
        val sign = SignUtils.sign(
            uid + autoLoginId + channel + partner + gameCode + timestamp +
                SDKInformation.getInstance().getGameConfig()
                    .getStringData("SECRETKEY")
        )
        val params = Bundle()
        params.putString("uid", uid)
        params.putString("loginId", autoLoginId)
        params.putString("timeStamp", timestamp)
        params.putString("gameId", gameId)
        params.putString("gameCode", gameCode)
        params.putString("sign", sign)
        val entity = RequestEntity.obtain(params)
        val url = ServerUrlManager.getInstance()
            .getUrl(1, "facebook/sdk_logout_v2")
        val cb: NetCallback<JSONObject?> =
            object : NetCallback<JSONObject?>() {
                override fun callbackSuccess(loginResult: JSONObject?) {
                    if (loginResult != null) {
                        // optInt yields 0 for a missing field, so a reply without "result" counts
                        // as a failure.
                        val result = loginResult.optInt("result")
                        val msg = loginResult.optString("msg")
                        val extInfo = HashMap<String, String>()
                        extInfo["msg"] = msg
                        if (result == 1) {
                            clearLoginInfo(context)
                            callback?.onSuccess(1, extInfo)
                        } else {
                            // A non-1 result goes to onFailure with code 0 and the server's msg. A
                            // null body goes to onError instead.
                            callback?.onFailure(0, msg)
                        }
                    } else {
                        callback?.onError(0, "logout result is empty")
                    }
                }

                // Logout has no cache fallback: transport errors go straight to onError with code
                // 0.
                override fun callbackError(error: String) {
                    callback?.onError(0, error)
                }
            }

        RequestManager2.getInstance().post(
            activity,
            url,
            entity,
            false,
            LoginRequestCallback(UserType.FACEBOOK_TYPE, cb)
        )
    }

    /**
     * 网络请求失败时的处理[NetCallback.callbackError]，开启登录缓存时尝试使用缓存登录
     * @param activity          当前调起的 Activity 指向
     * @param type              当前用户请求登录[UserType]
     * @param uniqueId          第三方平台用户Open ID
     * @param requestEntity     登录请求参数
     * @param errorCode         错误码
     * @param errorMsg          网络请求错误信息
     * @param callback          登录回调结果[ResultCallback]
     */
    override fun handleCallbackNetError(
        activity: Activity?,
        type: UserType?,
        uniqueId: String?,
        requestEntity: RequestEntity?,
        errorCode: Int,
        errorMsg: String?,
        callback: ResultCallback<Map<String, String>>?
    ) {
        LogHelper.i(
            TAG,
            "handleCallbackNetError"
        )
        // Shares handleNetworkInvalidedLogin's switch, so turning off "RiverSDK.OpenLoginCache"
        // disables both offline and failed-request cache logins.
        if (!SDKInformation.getInstance().getSdkConfig().getBoolData("RiverSDK.OpenLoginCache", true)) {
            LogHelper.d(
                TAG,
                "handleCallbackNetError use cache not open!!"
            )
            callback?.onError(errorCode, errorMsg)
            return
        }
        // MIGRATE_CODE logins never use the cache, even when it is enabled.
        if (type === UserType.MIGRATE_CODE) {
            callback?.onError(errorCode, errorMsg)
            return
        }
        val data =
            LoginCacheManager.getCache(type, uniqueId)
        if (data != null) {
            val loginResult = data.loginResult
            // The cached user fields are copied into the failed request's entity and saved through
            // DataTracker before success is reported.
            saveLoginCacheEntry(loginResult, requestEntity)
            LogHelper.d(
                TAG,
                "use cache:" + StringUtils.describe(
                    data
                )
            )
            // Unlike handleLoginCache, no retry login follows. The caller gets one success built
            // from the cached loginResult and the cached user type.
            handleCallbackSuccess(
                activity,
                data.userType,
                uniqueId,
                data.loginResult,
                true,
                callback
            )
            // As in handleLoginCache, the event is reported after the callback and carries the
            // transport error message.
            LoginCacheManager.reportEvent(
                uniqueId,
                type,
                errorMsg,
                data
            )
        } else {
            //没有登录缓存，直接返回错误
            callback?.onError(errorCode, errorMsg)
        }
    }

    /**
     * TAG is used for this class's log lines.
     */
    companion object {
        private const val TAG = "LeisureLoginManagerImpl"
    }
}
