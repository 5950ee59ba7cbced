package com.lanrato.riversdk.global.login.view;

import android.app.Activity;

import com.lanrato.riversdk.listener.DialogClickListener;

/**
 * The Korean privacy terms (rules 4 and 5): the privacy page in Korean.
 */
public class KoreaWebPrivacyDialog extends GlobalWebPrivacyDialog {

    public KoreaWebPrivacyDialog(Activity activity, DialogClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected String getPageUrl() {
        return super.getPageUrl() + "?lang=ko-KR";
    }
}
