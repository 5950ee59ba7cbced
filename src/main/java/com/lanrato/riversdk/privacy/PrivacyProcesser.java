/*
 * A chain step that asks the user to agree to privacy terms before the next processor runs.
 * processEvent reads the stored privacy rule and agreement flag; when a rule applies and agreement
 * is missing, it logs the event and picks a dialog by rule and trigger position. Each dialog's
 * listener records the outcome through GlobalLoginDao or DMA consent storage and resumes the chain
 * with proceed, using 0 after agreement and 1 after refusal or an optional dismissal. A refusal
 * first passes through a confirm dialog that can reopen the generic dialog if the stored rule
 * changed meanwhile.
 */
package com.lanrato.riversdk.privacy;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.login.view.GlobalWebDMADialog;
import com.lanrato.riversdk.global.login.view.GlobalWebPrivacyDialog;
import com.lanrato.riversdk.global.login.view.KoreaWebPrivacyDialog;
import com.lanrato.riversdk.global.resource.PrivayDialogProvider;
import com.lanrato.riversdk.processer.AbstractProcesser;
import com.lanrato.riversdk.processer.ProcessEvent;
import com.lanrato.riversdk.login.GlobalLoginDao;
import com.lanrato.riversdk.consent.DmaConsentRecorder;
import com.lanrato.riversdk.analytics.AnalyticsInitializer;
import com.lanrato.riversdk.dma.DmaHandler;
import com.lanrato.riversdk.utils.StringUtils;
import com.lanrato.riversdk.listener.DialogClickListener;
import com.lanrato.riversdk.businesscall.AdapterRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私处理流程
 *
 */
public class PrivacyProcesser extends AbstractProcesser {

    private static final String TAG = "GamePrivacyProcesser";

    /**
     * 无需隐私弹框
     */
    public static final int RULE_NONE                = 0;
    /**
     * 通用隐私弹框
     */
    public static final int RULE_PRIVACY_DIALOG      = 1;
    /**
     * 聚合隐私弹框
     */
    public static final int RULE_WEB_PRIVACY         = 3;
    /**
     * 韩国提前弹隐私弹框
     */
    public static final int RULE_KOREA_PRIVACY       = 4;
    /**
     * 韩国隐私弹框，延后弹出
     */
    public static final int RULE_KOREA_PRIVACY_LATE  = 5;
    /**
     * DMA隐私弹框
     */
    public static final int RULE_DMA_PRIVACY = 6;

    /**
     * 全球区域
     */
    public static final String DMA_TYPE_GLOBAL = "1";
    /**
     * 区域性
     */
    public static final String DMA_TYPE_REGIONAL = "2";

    public PrivacyProcesser(Activity activity, AbstractProcesser nextProcesser) {
        super(activity, nextProcesser);
    }

    @Override
    protected int processEvent(ProcessEvent event){
        // Rule codes match the RULE_ constants; 0 skips privacy entirely and any other code means
        // a dialog may be due.
        int state = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
        if(state == RULE_NONE) {
            return super.processEvent(event);
        }
        else {
            // An already stored agreement skips the dialog whatever the rule.
            boolean isAgreePrivacy = GlobalLoginDao.getInstance().isAgreementAccepted(activity);
            if(!isAgreePrivacy) {
                // Reports which rule triggered the dialog before it is shown.
                Map<String, Object> dataMap = new HashMap();
                dataMap.put("privacyDialogType", state);
                RiverDataMonitor.getInstance().trackLoginStatus("show_privacy_dialog", dataMap);
                return dispatchPrivacyRule(event, state);
            }
            else {
                return super.processEvent(event);
            }
        }
    }

    /**
     * 规则的分发，不同的规则会做执行不同的操作
     */
    private int dispatchPrivacyRule(ProcessEvent processEvent, int rule) {
        // Returns 2 when a dialog is now on screen and the chain waits for its listener; when the
        // trigger position does not suit the rule, it falls back to the base processing instead.
        switch (rule) {
            case RULE_PRIVACY_DIALOG:
                showPrivacyDialog(activity);
                break;
            case RULE_WEB_PRIVACY:
                showWebPrivacyDialog(activity, rule);
                break;
            case RULE_KOREA_PRIVACY:
                // The early Korea rule and the DMA rule need trigger position 1, the late Korea
                // rule needs position 2. Example: rule 5 with position 1 only logs and defers.
                if (processEvent.getInfo().getTriggerPosition() == 1) {
                    showKoreaWebPrivacyDialog(activity, rule);
                } else {
                    LogHelper.d(TAG, "not a great time to show privacy ignore!!!!"
                            + "privacyRule:" + rule + " triggerPosition:" + processEvent.getInfo().getTriggerPosition());
                    return super.processEvent(processEvent);
                }
                break;
            case RULE_KOREA_PRIVACY_LATE:
                if (processEvent.getInfo().getTriggerPosition() == 2) {
                    showKoreaWebPrivacyDialog(activity, rule);
                } else {
                    LogHelper.d(TAG, "not a great time to show privacy ignore!!!!"
                            + "privacyRule:" + rule + " triggerPosition:" + processEvent.getInfo().getTriggerPosition());
                    return super.processEvent(processEvent);
                }
                break;
            case RULE_DMA_PRIVACY:
                if (processEvent.getInfo().getTriggerPosition() == 1) {
                    showDmaWebPrivacyDialog(activity, rule);
                } else {
                    LogHelper.d(TAG, "not a great time to show privacy ignore!!!!"
                            + "privacyRule:" + rule + " triggerPosition:" + processEvent.getInfo().getTriggerPosition());
                    return super.processEvent(processEvent);
                }
                break;
            default:
                // Any other nonzero code, such as 2 or 7, gets the generic dialog.
                showPrivacyDialog(activity);
                break;
        }
        return 2;
    }

    /**
     * 显示聚合隐私弹框，
     */
    protected void showWebPrivacyDialog(Activity activity, int privacyRule) {
        LogHelper.d(TAG, "showWebPrivacyDialog");
        GlobalWebPrivacyDialog dialog = new GlobalWebPrivacyDialog(activity, new DialogClickListener() {
            @Override
            public void onCancel() {
                // Refusing leads to the confirm dialog with this rule and no custom text (null).
                showRefusePrivacyDialog(activity, privacyRule, null);
            }

            @Override
            public void onConfirm() {
                // Agreement is stored on the application context before the chain continues with
                // 0.
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                proceed(nextProcesser, 0);
            }
        });
        dialog.show();

    }

    /**
     * 显示隐私弹框
     */
    protected void showPrivacyDialog(final Activity activity) {
        LogHelper.d(TAG, "showPrivacyDialog");
        // Whether the dialog is mandatory, and the dialog itself, come from the registered
        // provider.
        final PrivayDialogProvider provider = AdapterRegistry.getPrivacyDialogProvider();
        provider.createDialog(activity, new DialogClickListener() {
            @Override
            public void onConfirm() {
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                proceed(nextProcesser, 0);
            }

            @Override
            public void onCancel() {
                //不强制弹隐私
                if(!provider.isRequired()) {
                    proceed(nextProcesser, 1);
                }
                else {
                    showRefusePrivacyDialog(activity, RULE_WEB_PRIVACY, null);
                }
            }
        }).show();

    }

    /**
     * DMA弹框，根据DmaHandler选择区域性或全球的弹框
     */
    protected void showDmaWebPrivacyDialog(Activity activity, int privacyRule) {
        LogHelper.d(TAG, "showDMAWebPrivacyDialog");
        final DmaHandler dmaHandler = new DmaHandler();
        // Regional DMA uses the DmaHandler's own dialog; otherwise the global web dialog shows.
        if (dmaHandler.isRegional()) {
            handleDmaConfirm(activity, dmaHandler, privacyRule);
            return;
        }

        showGlobalDmaDialog(activity, dmaHandler, privacyRule);
    }

    /**
     * 显示韩服的单独需求的弹框
     */
    protected void showKoreaWebPrivacyDialog(Activity activity, int privacyRule) {
        LogHelper.d(TAG, "showKoreaWebPrivacyDialog");
        new KoreaWebPrivacyDialog(activity, new DialogClickListener() {
            @Override
            public void onCancel() {
                // The refusal text takes the brand email resource as its format argument.
                String brandEmail = ResourceUtils.getString(activity,"g1_sdk_brand_email");
                String contents = ResourceUtils.getString(activity,"g1_korea_privacy_refuse_tips", brandEmail);
                showRefusePrivacyDialog(activity, privacyRule, contents);
            }

            @Override
            public void onConfirm() {
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
                proceed(nextProcesser, 0);
            }
        }).show();
    }

    /**
     * Shows the regional DMA dialog; a confirm with a non-empty status is recorded as regional
     * consent.
     */
    private void handleDmaConfirm(Activity activity, DmaHandler dmaHandler, int privacyRule) {
        dmaHandler.show(activity, new DialogClickListener() {
            @Override
            public void onConfirm() {
                // Continuing without a status stores neither consent nor agreement.
                proceed(nextProcesser, 0);
            }

            @Override
            public void onConfirm(String status) {
                // A null or empty status skips saving, so agreement is not stored on this path
                // either, yet the chain still continues with 0.
                if (StringUtils.isNotEmpty(status)) {
                    saveDmaConsent(activity, DMA_TYPE_REGIONAL, status);
                }

                proceed(nextProcesser, 0);
            }

            // Cancelling the regional dialog makes no proceed call, so this step does not resume
            // from here.
            @Override
            public void onCancel() {
                // 不处理
            }
        });
    }

    /**
     * 保存DMA的同意状态，目前主要是记录Firebase
     *
     * @param dmaType dma的类型
     * @param status dma的记录的值
     */
    private void saveDmaConsent(Activity activity, String dmaType, String status) {
        // Consent goes to analytics, Firebase consent mode and UserInformation, and then also
        // counts as privacy agreement.
        DmaConsentRecorder consentRecorder = new AnalyticsInitializer();
        Map<String, Object> extraInfoMap = new HashMap<>(2);
        extraInfoMap.put("dmaType", status);
        consentRecorder.recordConsent(activity, extraInfoMap);
        FirebaseWrapper.getInstance().setFirebaseConsentMode(activity.getApplicationContext(), status);
        // 根据DmaConsent重新记录dma type与dma status
        UserInformation.getInstance().setDMAType(dmaType);
        UserInformation.getInstance().setDMAStatus(status);

        GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), true);
    }

    /**
     * 当拒绝的是否，弹一下拒绝确认弹框
     */
    private void showRefusePrivacyDialog(Activity activity, int privacyRule, String content) {
        LogHelper.d(TAG, "showRefusePrivacyDialog");

        // content may be null, as the generic and web paths pass it.
        CommonDialogManager.INSTANCE.showRefusePrivacyDialog(activity, content, new DialogClickListener(){
            @Override
            public void onCancel() {
                // Re-reads the rule: if it differs from the one the refusal came from, the generic
                // dialog shows again; if unchanged, cancelling just closes and no proceed call is
                // made.
                int current = GlobalLoginDao.getInstance().getShowPrivacyRule(activity);
                if(current != privacyRule) //规则已经改变，重新弹隐私弹框
                {
                    showPrivacyDialog(activity);
                }
            }

            @Override
            public void onConfirm() {
                // Confirming the refusal stores false and continues with code 1.
                GlobalLoginDao.getInstance().setAgreementState(activity.getApplicationContext(), false);
                proceed(nextProcesser, 1);
            }
        });
    }

    /**
     * 国际服的DMA弹框
     */
    private void showGlobalDmaDialog(Activity activity, DmaHandler dmaHandler, int privacyRule) {
        new GlobalWebDMADialog(activity, new DialogClickListener() {
            @Override
            public void onCancel() {
                // The global refusal uses the generic refuse-tips text.
                String refuseTips = ResourceUtils.getString(activity,"g1_sdk_refuse_privacy_tips");
                showRefusePrivacyDialog(activity, privacyRule, refuseTips);
            }

            @Override
            public void onConfirm() {
            }

            // Only the status variant of confirm acts here; it saves the status as global DMA
            // consent without an emptiness check, then continues with 0.
            @Override
            public void onConfirm(String status) {
                saveDmaConsent(activity, DMA_TYPE_GLOBAL, status);

                proceed(nextProcesser, 0);
            }
        }).show();
    }
}
