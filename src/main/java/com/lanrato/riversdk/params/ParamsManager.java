package com.lanrato.riversdk.params;

import android.os.Bundle;

/**
 * The extra request parameters the SDK adds to its business requests.
 */
public class ParamsManager {

    private static final ParamsManager INSTANCE = new ParamsManager();

    private final Bundle params = new Bundle();

    public static ParamsManager getInstance() {
        return INSTANCE;
    }

    public Bundle getParams() {
        return new Bundle(params);
    }
}
