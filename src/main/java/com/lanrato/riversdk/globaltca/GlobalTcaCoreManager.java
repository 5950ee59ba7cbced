/*
 * Global TCA manager whose static block registers an action for each config key. onStage turns the
 * init and enter stages into TCA requests to the sdkInit and sdkInit/enterServer endpoints, and
 * trigger checks go through one DefaultTcaChecker built for sdkInit/checkTca. requestTca and
 * buildParams are inherited from BaseTcaCoreManager, and the instance is a singleton created on
 * the first getInstance call.
 */
package com.lanrato.riversdk.globaltca;

import android.content.Context;

import com.lanrato.riversdk.businesscall.AdapterRegistry;
import com.lanrato.riversdk.core.tca.actions.impl.ShowPurchaseMsgsAction;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.data.RoleData;
import com.lanrato.riversdk.global.tca.actions.PopupScoreAction;
import com.lanrato.riversdk.globalaction.AppScoreAction;
import com.lanrato.riversdk.globalaction.GameButtonAction;
import com.lanrato.riversdk.globalaction.OpenRuleAction;
import com.lanrato.riversdk.globalaction.PopupAction;
import com.lanrato.riversdk.globalaction.SDKInitInfoAction;
import com.lanrato.riversdk.logupload2.LogUploadAction;
import com.lanrato.riversdk.server.ServerUrlManager;
import com.lanrato.riversdk.tcacheck.DefaultTcaChecker;
import com.lanrato.riversdk.tcacheck.TcaChecker;
import com.lanrato.riversdk.tcacore.BaseTcaCoreManager;

import java.util.Map;

/**
 * 全球版tca管理分类，
 * 有sdk初始化和enterGame上报逻辑，以及针对action的个性化注册
 *
 */
public class GlobalTcaCoreManager extends BaseTcaCoreManager {

    private static final String TAG = "GlobalTCACoreManager";

    /**
     * Created on the first createTcaAction call and shared by every trigger after that.
     */
    private TcaChecker tcaAction;

    static {
        // The UI adapter's language adapter serves "refreshRiverSdk", so AdapterRegistry must be
        // usable when this class initialises.
        BaseTcaCoreManager.registerAction("refreshRiverSdk", AdapterRegistry.getUIAdapter().getLanguageAdapter());

        // Each key below equals the name passed to that action's constructor.
        BaseTcaCoreManager.registerAction("sdkPopup", new PopupAction("sdkPopup"));
        BaseTcaCoreManager.registerAction("appScore", new AppScoreAction("appScore"));
        BaseTcaCoreManager.registerAction("openRule", new OpenRuleAction("openRule"));
        BaseTcaCoreManager.registerAction("uploadLog", new LogUploadAction("uploadLog"));
        BaseTcaCoreManager.registerAction("gameButton", new GameButtonAction("gameButton"));
        BaseTcaCoreManager.registerAction("popupScore", new PopupScoreAction("popupScore"));
        // The init config of the sdkInit reply (privacy rule, custom dialog).
        BaseTcaCoreManager.registerAction("sdkInitInfo", new SDKInitInfoAction("sdkInitInfo"));
        BaseTcaCoreManager.registerAction("showPurchaseMsg", ShowPurchaseMsgsAction.INSTANCE);
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        public static final GlobalTcaCoreManager INSTANCE = new GlobalTcaCoreManager();
    }

    public static GlobalTcaCoreManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected <T> void onStage(Context context, int stage, T modelData, Map<String, String> overseaParams) {
        // 根据stage进行不同的逻辑处理
        switch (stage) {
            default:
                break;
            // Stage values match StageMode, where 1 is STAGE_INIT and 2 is STAGE_ENTER; any other
            // stage is ignored.
            case 1:
                runStageInit(context, overseaParams);
                break;
            case 2:
                // modelData must be a RoleData or null here, otherwise the cast throws
                // ClassCastException.
                runStageEnter(context, (RoleData) modelData, overseaParams);
                break;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    private GlobalTcaCoreManager() {

    }

    private void runStageInit(Context context, Map<String, String> overseaParams) {
        String tcaServerUrl = ServerUrlManager.getInstance().getUrl(7, "sdkInit");
        // The init stage has no role, so null goes both to the request and to buildParams.
        requestTca(context, 1, null, tcaServerUrl, buildParams(1, null, overseaParams));
    }

    private void runStageEnter(Context context, RoleData roleData, Map<String, String> overseaParams) {
        String tcaServerUrl = ServerUrlManager.getInstance().getUrl(7, "sdkInit/enterServer");
        requestTca(context, 2, roleData, tcaServerUrl, buildParams(2, roleData, overseaParams));
    }

    @Override
    protected TcaChecker createTcaAction(Trigger trigger) {
        // The trigger argument is ignored because the checker depends only on the server URL.
        if (tcaAction == null) {
            String serverUrl = ServerUrlManager.getInstance().getUrl(7, "sdkInit/checkTca");
            tcaAction = new DefaultTcaChecker(serverUrl);
        }
        return tcaAction;
    }

}
