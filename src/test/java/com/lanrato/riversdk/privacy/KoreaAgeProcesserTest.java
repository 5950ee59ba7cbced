/*
 * Runs the Korean age check, the gate's first step, and records the result code it passes to its
 * event callback. A Korean-language player of an age-rated game gets no result until they answer
 * the age dialog. A passing answer gives 0 and is remembered for later runs. An under-age answer
 * gives 1. Other languages, level "12" and an unparsable level pass at once with 0.
 */
package com.lanrato.riversdk.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lanrato.riversdk.core.cloudsettings.dao.CloudSettingsPrefUtils;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.processer.ProcessEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first step of the privacy gate (GlobalSDKManager.startTriggeredTask): the Korean age check. */
@RunWith(RobolectricTestRunner.class)
public class KoreaAgeProcesserTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each call to the event callback appends its result code here, across every start() in a
     * test.
     */
    private final List<Integer> results = new ArrayList<>();

    /**
     * Sets the app language and the stored age level, then runs a new processer with an event
     * whose callback adds to the results.
     */
    private KoreaAgeProcesser start(String language, String ageLevel) {
        UserInformation.getInstance().init(activity);
        UserInformation.getInstance().setAppLanguage(language);
        new CloudSettingsPrefUtils().setString(activity, "RIVERSDK_KOREA_AGE_LEVEL", ageLevel);
        KoreaAgeProcesser processer = new KoreaAgeProcesser(activity, null);
        processer.process(new ProcessEvent(new ProcessEvent.Params(1, results::add)));
        return processer;
    }

    @Test
    public void aKoreanPlayerOfAnAgeRatedGameAnswersTheAgeDialogOnce() {
        KoreaAgeProcesser processer = start("ko-KR", "15");
        // An empty list means the check is waiting on the dialog and has not passed the gate yet.
        assertEquals(Arrays.asList(), results);

        processer.satifyRequiredAge();
        assertEquals(Arrays.asList(0), results);

        start("ko-KR", "15");
        // The second run passes at once with 0, because the first answer was remembered.
        assertEquals(Arrays.asList(0, 0), results);
    }

    @Test
    public void underAgeStopsTheGateAndOtherPlayersPassStraightThrough() {
        start("ko-KR", "18").underRequiredAge();
        assertEquals(Arrays.asList(1), results);

        start("en-US", "18");
        start("ko-KR", "12");
        start("ko-KR", "abc");
        // A non-Korean language, level "12" and the unparsable level "abc" each add 0 without any
        // dialog.
        assertEquals(Arrays.asList(1, 0, 0, 0), results);
    }
}
