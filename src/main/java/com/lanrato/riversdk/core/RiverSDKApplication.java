package com.lanrato.riversdk.core;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application (named in the manifest; a game with its own extends it): hands itself to
 * RiverSDKApplicationProxy when the app starts, before any Activity.
 */
public class RiverSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // What Firebase's own start-up provider does in a merged app manifest: the default app
        // from the game's google-services values.
        FirebaseApp.initializeApp(this);
        RiverSDKApplicationProxy.attach(this);
    }
}
