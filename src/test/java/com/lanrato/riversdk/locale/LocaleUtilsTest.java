package com.lanrato.riversdk.locale;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    @Test
    public void theGamesLanguageCodePicksTheAppsLocale() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Locale.TAIWAN, LocaleUtils.updateLocale(context, 10).locale);
        LocaleUtils.updateLocale(context, 6);
        assertEquals("ko", LocaleUtils.getLanguage(context));
        assertEquals(Locale.getDefault(), LocaleUtils.getLocale(0));
    }
}
