package com.lanrato.riversdk.core;

import android.app.Application;

/**
 * The app's Application (named in the manifest; a game with its own extends it): hands itself to
 * RiverSDKApplicationProxy when the app starts, before any Activity.
 */
public class RiverSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RiverSDKApplicationProxy.attach(this);
    }
}
