package com.lanrato.riversdk.processer;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * One link of a chain of triggered steps (the Korean age check, then the privacy gate). A link's
 * processEvent answers 0 (go on to the next link), 1 (stop: refused) or 2 (wait: a dialog is open
 * and calls proceed when it is answered). The end of the chain, or a 1, reaches the event's
 * listener.
 */
public abstract class AbstractProcesser {

    private static final String TAG = "AbstractProcesser";
    public static final int RESULT_CONTINUE = 0;
    public static final int RESULT_REFUSED = 1;
    public static final int RESULT_WAITING = 2;

    protected Activity activity;
    protected AbstractProcesser nextProcesser;
    protected ProcessEvent event;

    public AbstractProcesser(Activity activity, AbstractProcesser nextProcesser) {
        this.activity = activity;
        this.nextProcesser = nextProcesser;
    }

    public void process(ProcessEvent event) {
        this.event = event;
        int result = processEvent(event);
        if (result != RESULT_WAITING) {
            proceed(nextProcesser, result);
        }
    }

    /**
     * The pass-through answer of a link that has nothing to do.
     */
    protected int processEvent(ProcessEvent event) {
        return RESULT_CONTINUE;
    }

    /**
     * Hands the event on to next when result is 0, else (or at the end) reports result.
     */
    protected void proceed(AbstractProcesser next, int result) {
        LogHelper.d(TAG, getClass().getSimpleName() + " proceed result=" + result);
        if (result == RESULT_CONTINUE && next != null) {
            next.process(event);
        } else if (event != null && event.getInfo() != null && event.getInfo().getListener() != null) {
            event.getInfo().getListener().onTaskFinished(result);
        }
    }
}
