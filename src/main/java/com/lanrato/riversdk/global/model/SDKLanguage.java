package com.lanrato.riversdk.global.model;

/**
 * The languages the SDK's screens and pages come in, as "language-COUNTRY" tags.
 */
public enum SDKLanguage {
    ZH_CN("zh-CN"), ZH_TW("zh-TW"), EN_US("en-US"), DE_DE("de-DE"), VI_VN("vi-VN"), TH_TH("th-TH"),
    KO_KR("ko-KR"), TR_TR("tr-TR"), JA_JP("ja-JP"), FR_FR("fr-FR"), PT_BR("pt-BR"), ES_ES("es-ES"),
    RU_RU("ru-RU"), IT_IT("it-IT"), AR_SA("ar-SA"), ID_ID("id-ID"), MS_MY("ms-MY"), NL_NL("nl-NL"),
    PL_PL("pl-PL");

    private final String language;

    SDKLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The exact language and country, else the language's first entry (Chinese of Hong Kong and
     * Macau reads traditional); null when the SDK has no such language.
     */
    public static SDKLanguage fromLanguage(String language, String country) {
        if (language == null) {
            return null;
        }
        String tag = language + "-" + country;
        if ("zh".equalsIgnoreCase(language) && ("HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country))) {
            return ZH_TW;
        }
        SDKLanguage sameLanguage = null;
        for (SDKLanguage sdkLanguage : values()) {
            if (sdkLanguage.language.equalsIgnoreCase(tag)) {
                return sdkLanguage;
            }
            if (sameLanguage == null && sdkLanguage.language.startsWith(language.toLowerCase() + "-")) {
                sameLanguage = sdkLanguage;
            }
        }
        return sameLanguage;
    }
}
