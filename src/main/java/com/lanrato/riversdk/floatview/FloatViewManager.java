/*
 * Runs one process-wide floating ball over the game's activities. It loads the ball's on/off
 * switch and function list, builds the view lazily on the UI thread, and shows, hides or tears it
 * down. After start-up or destroy, the first show or resumeFloatView only runs init, so the ball
 * appears on the next such call. Both calls return early while UserInformation has no role id.
 * Function info can come from init, saveInfoAndShow, fetchFunctionList or setFunctionInfo;
 * whichever writes last is what canShowFloatView and createFloatView use. setCacheKey calls
 * destroy when the stored user key changes, putting the manager back in the uninitialized state.
 */
package com.lanrato.riversdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.download.DownloadController;
import com.lanrato.riversdk.floatwindow.FloatWindowManager;
import com.lanrato.riversdk.global.floatview.GlobalBaseFloatViewManager;
import com.lanrato.riversdk.global.floatview.view.GlobalApplyPermissionDialog;
import com.lanrato.riversdk.global.floatview.view.GlobalFloatView;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.presenter.DefaultFloatViewPresenter;
import com.lanrato.riversdk.utils.GsonHolder;
import com.lanrato.riversdk.utils.PrefsHelper;
import com.lanrato.riversdk.utils.TimeUtils;

import org.json.JSONObject;

/**
 * <p>
 * Description:浮标UI管理类
 */
public class FloatViewManager extends GlobalBaseFloatViewManager {
    public static final String TAG = "FloatViewManager";

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile FloatViewManager instance;
    /**
     * Static, so the single manager uses one presenter both to report the first show and to
     * request the function list.
     */
    private static FloatFunctionHandler tracker = new DefaultFloatViewPresenter();

    /**
     * Set from SDK config in init (default true) and by setShowFloatView; false makes
     * canShowFloatView return false whatever the function info holds.
     */
    private boolean showFloatView = true;     //是否显示浮标
    private GlobalFloatView floatView; //浮标view
    private boolean initialized = false;     //是否已经初始化
    private FunctionInfo functionInfo;     //浮标功能信息
    private boolean permissionPending = false;   // 权限申请中
    /**
     * destroy does not reset this, so show_window is reported at most once per process however
     * often the view is rebuilt.
     */
    private boolean hasTrackedShow;     //是否已上报浮层显示
    /**
     * Created anew on every init; used only when the user confirms the permission dialog.
     */
    private FloatWindowManager permissionHelper;

    /**
     * 私有构造函数
     */
    private FloatViewManager() {
    }

    /**
     * @Description: 获取FloatViewManager实例对象
     * @return: FloatViewManager
     */
    public static FloatViewManager getInstance() {
        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two threads that both saw null from each building one.
        if (null == instance) {
            synchronized (FloatViewManager.class) {
                if (null == instance) {
                    instance = new FloatViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 返回FloatViewManager是否已经初始化
     *
     * @return boolean
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 是否显示浮标
     *
     * @return
     */
    private boolean canShowFloatView() {
        // Any single condition hides the ball, e.g. sdk_state "0" or an empty function list hides
        // it even with the switch on.
        if (!isShowFloatView()
                || isCloseUntilNextOpen()
                || null == functionInfo
                || "0".equals(functionInfo.getSdk_state())
                || functionInfo.getFunction_lists() == null
                || functionInfo.getFunction_lists().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 显示浮标，如果游戏还没初始化浮标对象则使用 show 方法
     *
     * @param activity Activity
     */
    private void displayFloatView(final Activity activity, boolean isLoginSuccess) {

        // 开关关闭或没有可用的功能列表时，不显示浮标
        boolean isShow = canShowFloatView();
        LogHelper.w(TAG, "showFloatView isShow = " + isShow);
        if (!isShow) {
            return;
        }

        if (!TimeUtils.isActivityValid(activity)) {
            return;
        }

        // Creation, show and tracking are posted to the activity's UI thread rather than run on
        // the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds the view only on the first pass; later passes reuse it, and the fresh
                // functionInfo reaches it through setFunctionInfo below.
                createFloatView(activity);
                // Skipped when createFloatView could not build the view on this or an earlier call.
                if (floatView == null) {
                    return;
                }
                floatView.setFunctionInfo(functionInfo);
                floatView.show();
                floatView.setShowing(true);
                // 浮层显示只上报一次
                if (!hasTrackedShow) {
                    tracker.trackFunction(activity, "1", "显示浮层", "show_window");
                    hasTrackedShow = true;
                }
            }
        });
    }

    /**
     * 由用户创建好的浮层对象获取浮标对象
     *
     * @param activity Activity
     */
    @Override
    public void show(Activity activity) {
        LogHelper.i(TAG, "show");
        // An empty role id stops here, before init, so the manager stays uninitialized until a
        // role id is set.
        if (TextUtils.isEmpty(UserInformation.getInstance().getRoleId())) {
            return;
        }

        // 创建浮标对象
        if (!isInitialized()) {
            // This call only loads config and function info; the ball shows on a later show or
            // resumeFloatView.
            init(activity.getApplicationContext());
            return;
        }
        displayFloatView(activity, true);
    }

    /**
     * 隐藏浮标
     *
     * @param activity
     */
    @Override
    public void hide(Activity activity) {
        LogHelper.i(TAG, "hide");
        if (floatView != null && TimeUtils.isActivityValid(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because destroy may clear floatView between
                    // posting this task and running it.
                    if (floatView == null) {
                        return;
                    }
                    floatView.hide();
                    floatView.setShowing(false);
                }
            });
        }
    }

    /**
     * 销毁浮层
     */
    @Override
    public void destroy() {
        LogHelper.i(TAG, "destroy");
        if (floatView != null) {
            floatView.hide();
            floatView.setShowing(false);
            floatView.destroy();
        }
        // Clearing these along with initialized makes the next show or resumeFloatView run init
        // again and read config and function info afresh.
        mRoleData = null;
        floatView = null;
        functionInfo = null;
        initialized = false;
    }

    /**
     * 浮层生命周期OnResume 方法，配合游戏登录成功后获取浮标
     *
     * @param activity Activity
     */
    public void resumeFloatView(final Activity activity) {
        LogHelper.i(TAG, "onResume");
        if (TextUtils.isEmpty(UserInformation.getInstance().getRoleId())) {
            return;
        }
        if (!isInitialized()) {
            initialized = true;
            init(activity.getApplicationContext());
            return;
        }
        displayFloatView(activity, false);
    }

    /**
     * 根据浮标配置，初始化FloatViewManager实例
     *
     * @param context Context
     */
    @Override
    public void init(Context context) {
        LogHelper.i(TAG, "init");
        permissionHelper = new FloatWindowManager(context.getApplicationContext());
        showFloatView = SDKInformation.getInstance().getSdkConfig().getBoolData("RiverSDK.ShowFloatView", true);
        // Replaces any functionInfo set earlier through setFunctionInfo or fetchFunctionList with
        // what GlobalLoginDao returns, the store saveInfoAndShow writes to.
        functionInfo = GlobalLoginDao.getInstance().getFloatViewFunInfo(context.getApplicationContext());
        initialized = true;
    }

    /**
     * 当用户手动创建好浮标对象时，联动调用此方法传入 activity对象
     * 和 RoleData 以及浮标功能列表
     *
     * @param activity         Activity
     * @param roleData         RoleData
     * @param jsonFunctionInfo JSONObject
     */
    @Override
    public void saveInfoAndShow(Activity activity, RoleData roleData, JSONObject jsonFunctionInfo) {
        LogHelper.d("GlobalFloatViewManager", "saveInfoAndShow activity=" + activity
                + " roleData=" + roleData + " jsonFunctionInfo=" + jsonFunctionInfo);
        if (null == jsonFunctionInfo) {
            return;
        }

        // 解析数据
        try {
            int result = jsonFunctionInfo.optInt("result");
            String msg = jsonFunctionInfo.optString("msg");
            int code = jsonFunctionInfo.optInt("code");
            // Only result 1 is handled; optInt gives 0 for a missing key, so a response without
            // result is just logged.
            if (result == 1) {
                // If fromJson throws, the catch below logs it and functionInfo keeps its old
                // value, because the assignment happens only after parsing.
                functionInfo = GsonHolder.getGson().fromJson(jsonFunctionInfo.optString("data"),
                        FunctionInfo.class);

                if (functionInfo != null) {
                    // Persisted so that the init which show may trigger reloads the same data from
                    // GlobalLoginDao.
                    GlobalLoginDao.getInstance().setFloatViewUrl(activity.getApplicationContext(), functionInfo.getSdk_url());
                    GlobalLoginDao.getInstance().saveFloatViewFunInfo(activity.getApplicationContext(), functionInfo);
                }

                mRoleData = roleData;
                // When the manager is not yet initialized, show only runs init, and the ball
                // appears on a later show or resumeFloatView.
                show(activity);
            } else {
                LogHelper.d(TAG, "saveInfoAndShow code=" + code + " msg=" + msg);
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "saveInfoAndShow parse jsonData error!!");
        }

    }

    /**
     * 显示权限授权弹窗
     *
     * @param activity
     */
    private void showPermissionDialog(final Activity activity) {
        GlobalApplyPermissionDialog dialog = new GlobalApplyPermissionDialog(
                activity, new DialogClickListener() {
            @Override
            public void onConfirm() {
                // Confirm and cancel both clear the pending flag; never-show stores the opt-out
                // and leaves the flag unchanged.
                permissionPending = false;
                permissionHelper.requestPermission(activity);
            }

            @Override
            public void onCancel() {
                permissionPending = false;
            }

            @Override
            public void onNeverShow() {
                GlobalLoginDao.getInstance().setFloatViewNeverShow(activity.getApplicationContext(), true);
            }
        });

        dialog.show();
    }

    /**
     * 弹框请求权限
     *
     * @param activity Activity
     */
    private void requestPermission(final Activity activity) {
        // Set before the dialog opens; the dialog's confirm or cancel callback clears it.
        permissionPending = true;
        showPermissionDialog(activity);

    }


    /**
     * 创建浮标对象
     *
     * @param activity Activity
     */
    private void createFloatView(Activity activity) {
        if (!TimeUtils.isActivityValid(activity)) {
            return;
        }

        // Built at most once until destroy clears it; with no function info nothing is built, and
        // displayFloatView then stops at its null check.
        if (floatView == null && functionInfo != null) {
            floatView = new GlobalFloatView(activity, functionInfo);
            // Reported once per view created, unlike show_window, which is reported once per
            // process.
            RiverDataMonitor.getInstance().trackEvent("custom_sdk_ui","floatview");
        }
    }


    /**
     * 下载资源
     *
     * @param activity 资源所属activity
     * @param show     下载后是否直接显示浮标
     */
    public void downloadResources(final Activity activity, final boolean show) {
        // Without function info nothing is downloaded and the callback never runs.
        if (functionInfo != null) {
            DownloadController.getInstance().download(
                    activity.getApplicationContext(),
                    functionInfo,
                    new DownloadController.DownloadCallback() {
                        @Override
                        public void onFinished() {
                            LogHelper.e(TAG, "download onFinished!");
                            LogHelper.e(TAG, "download mSuccessFlag=" + DownloadController.getInstance().getSuccessFlag());
                            // Shows after the download whether it succeeded or not; the success
                            // flag is only logged.
                            if (show) {
                                show(activity);
                            }
                        }
                    }
            );
        }
    }


    /**
     * 获取浮标的功能列表
     */
    @Deprecated
    public void fetchFunctionList(final Activity activity) {
        if (tracker != null) {
            tracker.requestFunctionList(activity.getApplicationContext(),
                    new ResultCallback<FunctionInfo>() {

                        @Override
                        public void onError(int code, String msg) {
                            // 请求失败
                            LogHelper.e(TAG, "getFunctionList onError msg = " + msg);
                        }

                        @Override
                        public void onFailure(int statusCode, String msg) {
                            // 请求失败
                            LogHelper.w(TAG, "getFunctionList onFailure statusCode = " + statusCode
                                    + " msg = " + msg);
                        }

                        @Override
                        public void onSuccess(int statusCode, FunctionInfo info) {
                            // 保存数据
                            FloatViewManager.this.functionInfo = info;
                            // 显示浮标
                            show(activity);
                        }
                    }
            );
        }
    }


    public void setShowFloatView(boolean show) {
        showFloatView = show;
    }

    /**
     * The user the ball's state belongs to (empty after a logout): a new user starts from a fresh
     * ball, loaded again at the next show.
     */
    public void setCacheKey(Context context, String cacheKey) {
        // Compared with the key saved by the previous call, e.g. stored "u1" and new "u2" destroys
        // the ball and saves "u2", while "u1" again changes nothing.
        String last = PrefsHelper.get(context, "RIVERSDK_FLOATVIEW_SP_STORAGE", "CACHE_KEY", "");
        if (!last.equals(cacheKey)) {
            destroy();
            PrefsHelper.put(context, "RIVERSDK_FLOATVIEW_SP_STORAGE", "CACHE_KEY", cacheKey);
        }
    }

    /**
     * An existing view gets this only at the next displayFloatView, which pushes it through
     * setFunctionInfo; a later init overwrites it.
     */
    public void setFunctionInfo(FunctionInfo functionInfo) {
        this.functionInfo = functionInfo;
    }

    public void hideFloatView(Activity activity) {
        hide(activity);
    }

    /**
     * 返回保存的功能列表对象
     *
     * @return FunctionInfo
     */
    public FunctionInfo getFunctionInfo() {
        return functionInfo;
    }

    public boolean isShowFloatView() {
        return showFloatView;
    }
}
