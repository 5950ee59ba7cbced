/*
 * Runs the age classification dialog through GlobalDialog and records which AgeCheckCallback
 * method each age choice leads to. answer() shows the dialog, checks an age radio button by
 * resource name, confirms, and, where a follow-up dialog appears, presses one of its buttons.
 * Installing GlobalDialog in CommonDialogManager is shared static state, so restore() puts a
 * DefaultDialog back after each test.
 */
package com.lanrato.riversdk.global.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.RadioGroup;

import com.lanrato.riversdk.callback.AgeCheckCallback;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.dialog.CommonDialogManager;
import com.lanrato.riversdk.core.dialog.DefaultDialog;
import com.lanrato.riversdk.global.view.AgeClassificationDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The age dialogs as the SDK shows them once init has installed GlobalDialog. */
@RunWith(RobolectricTestRunner.class)
public class GlobalDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects "ok" or "under" in the order the callbacks fire, so one list covers the four
     * answers.
     */
    private final List<String> answers = new ArrayList<>();

    @After
    public void restore() {
        CommonDialogManager.INSTANCE.setCommonDialog(new DefaultDialog());
    }

    /** Picks an age in the age dialog, confirms, then presses the follow-up dialog's button (if any). */
    private void answer(String age, int followUpButton) {
        new AgeClassificationDialog(activity, new AgeCheckCallback() {
            @Override
            public void satifyRequiredAge() {
                answers.add("ok");
            }

            @Override
            public void underRequiredAge() {
                answers.add("under");
            }
        }).show();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) choice.findViewById(ResourceUtils.getResourceId(activity, "rg_age")))
                .check(ResourceUtils.getResourceId(activity, age));
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A button of 0 means no follow-up dialog is expected, and the latest dialog is left
        // alone.
        if (followUpButton != 0) {
            AlertDialog followUp = (AlertDialog) ShadowDialog.getLatestDialog();
            followUp.getButton(followUpButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void agesLeadToTheirAnswersThroughTheFollowUpDialogs() {
        CommonDialogManager.INSTANCE.setCommonDialog(new GlobalDialog());
        // Above the age, the answer is "ok" with no follow-up. Between the ages, the follow-up's
        // positive button gives "ok" and its negative button "under". Under the age, the follow-up
        // ends in "under".
        answer("rb_above_age", 0);
        answer("rb_between_age", AlertDialog.BUTTON_POSITIVE);
        answer("rb_between_age", AlertDialog.BUTTON_NEGATIVE);
        answer("rb_under_age", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ok", "ok", "under", "under"), answers);
    }
}
