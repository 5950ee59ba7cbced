package com.lanrato.riversdk.global.resource;

/**
 * The global SDK's settings use the locale ids themselves.
 */
public class DefaultLanguageAdapter extends LanguageAdapter {

    @Override
    public int getLocaleId(int appLanguage) {
        return appLanguage;
    }
}
