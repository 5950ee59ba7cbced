/*
 * Fetches the Firebase Analytics app instance id and reports it once, as the "custom_firebase"
 * event, to the AppsFlyer analytics provider only. report() starts fetchAppInstanceId with a
 * runnable that calls fetchAppInstanceId again, so each 10-second timeout on a dedicated
 * HandlerThread counts an attempt and starts a new fetch. This goes on until a track succeeds or
 * retryCount reaches MAX_RETRY. All state is static and shared across calls: the reported flag,
 * the retry count, and the thread, handler and pending timeout.
 */
package com.lanrato.riversdk.appinstance;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.analytics.AnalyticsProvider;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;
import com.lanrato.riversdk.tracker.EventTrackCallback;
import com.lanrato.riversdk.utils.StringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class AppInstanceIdHelper {
    public static final String TAG = "AppInstanceIdHelper";

    public static final String EVENT_NAME = "custom_firebase";
    public static final String KEY_INSTANCE_ID = "instance_id";

    /**
     * Counts timed-out attempts. Nothing here resets it, so after three timeouts (0, 1, 2 then 3)
     * every later call returns at once.
     */
    public static volatile int retryCount = 0;
    public static final int MAX_RETRY = 3;


    /**
     * Becomes true only through setReported after a successful track; from then on
     * fetchAppInstanceId does nothing.
     */
    private static volatile boolean reported = false;

    public static boolean isReported() {
        return reported;
    }

    /**
     * Puts the id under "instance_id" in a fresh map and tracks it with the AppsFlyer provider
     * alone, passing 1 through unchanged.
     */
    private static void trackInstanceId(Context context, final String instanceId) {
        if (null == context) {
            return;
        }

        final Map<String, Object> eventParams = TrackEventUtil.getSuitableMap();
        eventParams.put(KEY_INSTANCE_ID, instanceId);

        RiverDataMonitor.getInstance().trackEventInSingleAnalytics(AnalyticsProvider.APPSFLYER, EVENT_NAME, eventParams, 1, new EventTrackCallback() {
            @Override
            public void onEventTrackSuccess(Map<String, String> resultMap) {
                LogHelper.i("---onTrackingRequestSuccess:" + instanceId);
                setReported(true);
                // Cleanup runs only when quit() returns true. It removes the pending timeout so no
                // further retry fires, and it drops the references.
                if (null != handlerThread && handlerThread.quit()) {
                    handlerThread = null;
                    if (null != timeoutRunnable && null != handler) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                    timeoutRunnable = null;
                    handler = null;
                }
            }

            @Override
            public void onEventTrackFailure(Map<String, String> resultMap) {
                LogHelper.i("---onTrackingRequestFailure reason:" + resultMap.get("msg"));
            }
        });
    }

    private static HandlerThread handlerThread;
    private static Handler handler;
    private static final int TIMEOUT_MS = 10000;
    private static Runnable timeoutRunnable;

    public static void fetchAppInstanceId(final Context context, final Runnable retryRunnable) {
        // Stops on a null context, after a successful report, or once the retries are used up.
        if (null == context || isReported() || retryCount >= MAX_RETRY) {
            // On exhaustion the thread is quit and the handler and timeout are dropped, so the
            // last timed-out attempt leaves no thread running.
            if (retryCount >= MAX_RETRY && null != handlerThread) {
                handlerThread.quit();
                handlerThread = null;
                timeoutRunnable = null;
                handler = null;
            }
            return;
        }
        // The thread is created lazily and reused across attempts until a successful report or the
        // last timed-out attempt resets it.
        if (null == handlerThread) {
            handlerThread = new HandlerThread("Report-AppInstanceId-Thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        LogHelper.i(TAG, "report instanceId try index:" + retryCount);

        // The Firebase task completes asynchronously. An empty id is skipped and a failure is only
        // logged, and in both cases the timeout posted below still drives the next attempt.
        fetchInstanceId(context, new FirebaseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogHelper.i(TAG, "get firebase instance id[user_pseudo_id]:" + data);
                if (StringUtils.isNotEmpty(data)) {
                    trackInstanceId(context, data);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                LogHelper.w(TAG, "get firebase instance failed msg:" + errMsg);
            }
        });

        // The timeout is posted after the fetch has started, so a fast success can remove it
        // through the track callback.
        if (null != handler) {
            // after the timeout, count the attempt and let the caller retry
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    retryRunnable.run();
                }
            };
            handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
        }
    }

    /**
     * The runnable passes itself as the retry runnable, so every timeout re-enters the same chain
     * without building a new callback.
     */
    public static void report(final Context context) {
        fetchAppInstanceId(context, new Runnable() {
            @Override
            public void run() {
                fetchAppInstanceId(context, this);
            }
        });
    }

    /**
     * Completion is delivered by the Task's listener. On failure the code passed on is always 0
     * and the message is the exception's localized message.
     */
    public static void fetchInstanceId(Context context, final FirebaseCallback<String> callback) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Task<String> task = firebaseAnalytics.getAppInstanceId();
        task.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    callback.onSuccess(task.getResult());
                } else {
                    callback.onFailed(0, task.getException().getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Synchronized setter for the volatile flag; the track success callback uses it to mark the
     * report done.
     */
    public static synchronized void setReported(boolean flag) {
        reported = flag;
    }
}
