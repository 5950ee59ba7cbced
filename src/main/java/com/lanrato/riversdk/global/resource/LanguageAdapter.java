package com.lanrato.riversdk.global.resource;

/**
 * Maps the app language code of the SDK settings to the locale id the SDK uses (LocaleUtils).
 */
public abstract class LanguageAdapter extends ResourceStrategy {

    public abstract int getLocaleId(int appLanguage);
}
