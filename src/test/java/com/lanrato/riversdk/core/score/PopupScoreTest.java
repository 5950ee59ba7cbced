/*
 * Drives the rating popup end to end. A server config is parsed by PopupScoreAction, which shows
 * PopupScoreDialog for a matching trigger. rate picks a star and confirms. At goodScore (4) the
 * store page opens. Below it, a feedback dialog appears, and submitting it shows a success dialog
 * with the configured thanks text. Each test substitutes the STAR placeholder with a star image
 * path, which decides whether the server images or the bundled stars load.
 */
package com.lanrato.riversdk.core.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.score.view.GameFeedbackDialog;
import com.lanrato.riversdk.core.score.view.GameFeedbackSucDialog;
import com.lanrato.riversdk.core.score.view.PopupScoreDialog;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.global.tca.actions.PopupScoreAction;

import org.json.JSONObject;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PopupScoreTest {
    /**
     * goodScore is the threshold between store and feedback, and showInfo.thanks_feedback is the
     * text the success dialog shows. STAR appears twice, and String.replace swaps both
     * occurrences.
     */
    private static final String CONFIG = "{\"popupScore\":[{\"tcaActionId\":\"7\",\"popupType\":\"1\",\"goodScore\":\"4\","
            + "\"goodType\":\"1\",\"goodInApp\":\"2\",\"badType\":\"1\",\"badWord\":[\"lag\",\"price\"],"
            + "\"showInfo\":{\"rate_game\":\"Rate us\",\"thanks_feedback\":\"Thanks!\",\"not_yet\":\"Write something\"},"
            + "\"uiConfig\":{\"theme\":\"light\",\"popupBgType\":\"color\",\"popupBgColor\":\"#ffffff\","
            + "\"popupTitleColor\":\"#000000\",\"popupContentColor\":\"#333333\",\"popupTitleFont\":\"28\","
            + "\"popupDefaultBtnBgType\":\"color\",\"popupDefaultBtnBgColor\":\"#eeeeee\",\"popupDefaultBtnColor\":\"#000000\","
            + "\"popupPrimaryBtnBgType\":\"color\",\"popupPrimaryBtnBgColor\":\"#ff8800\",\"popupPrimaryBtnColor\":\"#ffffff\","
            + "\"scoredStarImage\":\"STAR\",\"noScoredStarImage\":\"STAR\"}}]}";

    private Activity activity;

    /** The server's rule shows the score dialog with the stars' image its config names. */
    private void show(String star) throws Exception {
        // A fresh activity per call; removeLocalConfig drops any config stored by an earlier run
        // so the one parsed here applies.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupScoreManager.INSTANCE.removeLocalConfig(activity);
        String config = CONFIG.replace("STAR", star);
        PopupScoreAction action = new PopupScoreAction("popupScore");
        // The steps parse, then init, then process, in that order. The trigger's tcaActionId 7
        // matches the config's tcaActionId "7", which is how this rule is picked.
        action.parseParams(0, new JSONObject(config), null);
        action.init(activity);
        action.process(activity, Trigger.fromJson(new JSONObject("{\"eventType\":\"level\",\"tcaActionId\":7}")));
        // Runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the given star (1-5) of the shown score dialog once its images loaded, then its confirm button. */
    private void rate(int stars) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupScoreDialog);
        RecyclerView stars5 = dialog.findViewById(ResourceUtils.getResourceId(activity, "rv_sdk_game_review_star"));
        // A measure and a layout at 1000x200 make the RecyclerView bind its items; without them
        // findViewHolderForAdapterPosition returns null.
        stars5.measure(0, 0);
        stars5.layout(0, 0, 1000, 200);
        ImageView first = stars5.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceUtils.getResourceId(activity, "img_review_star"));
        // Polls for up to 200 × 25 ms = 5 s while the star images load and post back to the main
        // thread.
        for (int i = 0; i < 200 && first.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first.getDrawable());
        // Stars are 1-based and adapter positions are 0-based, so rate(4) clicks position 3.
        stars5.findViewHolderForAdapterPosition(stars - 1).itemView.performClick();
        dialog.findViewById(ResourceUtils.getResourceId(activity, "btn_dialog_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScoreAtTheThresholdOpensTheStorePage() throws Exception {
        File star = File.createTempFile("star", ".png");
        // Writes a real 4x4 PNG so that the configured image path can be decoded.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(star));
        show(star.getAbsolutePath());
        rate(4);
        // Robolectric records the store intent instead of launching it; its data must carry this
        // app's package name.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString(), store.getDataString().contains(activity.getPackageName()));
    }

    @Test
    public void aScoreBelowItOpensFeedbackThenItsSuccessPage() throws Exception {
        // The server's star image can't be had: the bundled stars show.
        show("/no/such/star.png");
        // Three stars is below goodScore 4, so no store page is expected.
        rate(3);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof GameFeedbackDialog);
        EditText text = feedback.findViewById(ResourceUtils.getResourceId(activity, "et_complain_content"));
        text.setText("Too slow");
        // Submitting non-empty text replaces the feedback dialog with the success dialog, which is
        // now the latest.
        feedback.findViewById(ResourceUtils.getResourceId(activity, "btn_submit_complain")).performClick();
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof GameFeedbackSucDialog);
        assertTrue(success.isShowing());
        TextView msg = success.findViewById(ResourceUtils.getResourceId(activity, "tv_success_tip"));
        // The text comes from showInfo.thanks_feedback in CONFIG.
        assertEquals("Thanks!", msg.getText().toString());
    }
}
