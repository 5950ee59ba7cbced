package com.lanrato.riversdk.chain;

import android.content.Context;

/**
 * One link of the purchase-callback chain: each stage works on the event and hands it to the next.
 */
public abstract class BaseStage {

    protected final Context context;
    private final BaseStage next;

    protected BaseStage(Context context, BaseStage next) {
        this.context = context;
        this.next = next;
    }

    /**
     * Runs the chain from this stage; returns the event's result code after the last stage.
     */
    public final int process(StageEvent evt) {
        return handle(evt);
    }

    protected int handle(StageEvent evt) {
        if (next != null) {
            return next.handle(evt);
        }
        return evt.resultCode;
    }
}
