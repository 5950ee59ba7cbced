/*
 * Asks the user for an age band through CommonDialogManager and turns the choice into
 * AgeCheckCallback calls. The top band passes at once. The lowest band needs one confirmation and
 * then fails. The middle band asks for parent agreement, passing on confirm and failing on cancel.
 * Each choice and each parent decision is reported as a custom_age_classification event, and
 * show() does nothing when the activity is not valid.
 */
package com.lanrato.riversdk.global.view;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.utils.TimeUtils;
import com.lanrato.riversdk.callback.AgeCheckCallback;

import java.util.HashMap;

import kotlin.Unit;

public class AgeClassificationDialog {
    private Activity activity;
    private AgeCheckCallback callback;

    public AgeClassificationDialog(Activity activity, AgeCheckCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void showAgeDialog(Activity activity) {
        CommonDialogManager
                .INSTANCE
                .showAgeClassificationDialog(activity,group -> {
                    int checkedId = group.getCheckedRadioButtonId();
                    // The action starts as adult_age, so a checked id that matches none of the
                    // three buttons, such as no selection, is logged as adult_age while no
                    // callback method is called.
                    String action = "adult_age";

                    if (checkedId == ResourceUtils.getResourceId(activity, "rb_under_age")) {
                        action = "under_required_age";
                        showUnderAgeConfirm(activity, callback);
                    } else if (checkedId == ResourceUtils.getResourceId(activity, "rb_between_age")) {
                        action = "need_parent_agreement_age";
                        showBetweenAgeConfirm(activity, callback);
                    } else if (checkedId == ResourceUtils.getResourceId(activity, "rb_above_age")) {
                        callback.satifyRequiredAge();
                    }

                    // The choice event is sent as soon as the follow-up dialog is requested or the
                    // callback runs, not after the user answers that follow-up dialog.
                    RiverDataMonitor.getInstance().trackEvent("custom_age_classification", action, new HashMap<>());
                    // The listener is a Kotlin function type, so it must return Unit.INSTANCE.
                    return Unit.INSTANCE;
                });
    }

    private void showUnderAgeConfirm(Activity activity, AgeCheckCallback callback) {
        CommonDialogManager.INSTANCE.showUnderAgeDialog(activity, new CommonDialogManager.IConfirmListener(){
            @Override
            public void onConfirm() {
                callback.underRequiredAge();
            }
        });
    }

    private void showBetweenAgeConfirm(Activity activity, AgeCheckCallback callback) {
        CommonDialogManager.INSTANCE.showBetweenAgeDialog(activity, new CommonDialogManager.IConfirmListener() {
            @Override
            public void onConfirm() {
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", "with_parent_agreement", new HashMap<>());
                callback.satifyRequiredAge();
            }
        }, new CommonDialogManager.ICancelListener(){
            @Override
            public void onCancel() {
                RiverDataMonitor.getInstance().trackEvent("custom_age_classification", "without_parent_agreement", new HashMap<>());
                callback.underRequiredAge();
            }
        });
    }

    public void show() {
        if (TimeUtils.isActivityValid(activity)) {
            RiverDataMonitor.getInstance().trackUIShow(this);
            showAgeDialog(activity);
        }
    }
}
