package com.lanrato.riversdk.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language. A locale id is the game's language code (GameEventHandler.getLanguage):
 * 1 zh-CN, 2 en-US, 3 de-DE ... 10 zh-TW ... 19 pl-PL; an unknown id keeps the device's locale.
 */
public class LocaleUtils {
    private static final String[] TAGS = {
            null, "zh-CN", "en-US", "de-DE", "vi-VN", "th-TH", "ko-KR", "tr-TR", "ja-JP", "fr-FR",
            "zh-TW", "pt-BR", "es-ES", "ru-RU", "it-IT", "ar-SA", "id-ID", "ms-MY", "nl-NL", "pl-PL"
    };

    public static Locale getLocale(int localeId) {
        if (localeId > 0 && localeId < TAGS.length) {
            return Locale.forLanguageTag(TAGS[localeId]);
        }
        return Locale.getDefault();
    }

    /** Puts the locale into the app's resources. */
    public static void applyLocale(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Applies the id's locale and gives the configuration that then holds. */
    public static Configuration updateLocale(Context context, int localeId) {
        applyLocale(context, getLocale(localeId));
        return context.getResources().getConfiguration();
    }

    /** The language the context's resources are in, e.g. "ru". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
