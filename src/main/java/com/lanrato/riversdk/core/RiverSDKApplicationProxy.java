package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.init.HostInitTask;
import com.lanrato.riversdk.router.RouterInitTask;
import com.lanrato.riversdk.task.BaseTask;
import com.lanrato.riversdk.scheduler.TaskFactory;
import com.lanrato.riversdk.task.TaskQueue;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's hold on the app: the Application, the Activity in front, and the SDK's own
 * lifecycle (init, login, logout, enter server, destroy) told to whoever registered for it.
 * RiverSDKApplication attaches it when the app starts.
 */
public class RiverSDKApplicationProxy {
    private static final String TAG = "RiverSDKApplicationProxy";

    /** The SDK lifecycle: dispatchSDKLifecycleCallbacks 1 = init, 2 = login, 3 = logout, 4 = enter server. */
    public interface SDKLifecycleCallback {
        void onInit();

        void onLogin();

        void onLogout();

        void onEnterServer();

        void onDestroy();
    }

    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final List<SDKLifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList<>();

    static void attach(Application app) {
        application = app;
        currentActivity = new WeakReference<>(null);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                    if (activity.isFinishing()) {
                        for (SDKLifecycleCallback callback : lifecycleCallbacks) {
                            callback.onDestroy();
                        }
                    }
                }
            }
        });
        // The hosts and the router's routes load first; the init queue of sqSDKInit finds the
        // router task by name, so what waits for it finds the hosts set up too.
        TaskQueue queue = TaskFactory.getInstance().createQueue();
        BaseTask hostTask = new HostInitTask(app);
        queue.addTask(hostTask);
        queue.addTask(new RouterInitTask(app)).dependOn(hostTask);
        queue.start();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    /** The Activity last created or resumed and not yet destroyed, else null. */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void registerSDKLifecycleCallbacks(SDKLifecycleCallback callback) {
        lifecycleCallbacks.add(callback);
    }

    public static void dispatchSDKLifecycleCallbacks(int event) {
        LogHelper.d(TAG, "dispatchSDKLifecycleCallbacks " + event);
        for (SDKLifecycleCallback callback : lifecycleCallbacks) {
            switch (event) {
                case 1:
                    callback.onInit();
                    break;
                case 2:
                    callback.onLogin();
                    break;
                case 3:
                    callback.onLogout();
                    break;
                case 4:
                    callback.onEnterServer();
                    break;
                default:
                    break;
            }
        }
    }
}
