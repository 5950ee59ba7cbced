package com.lanrato.riversdk.processor;

/**
 * Hears the end of a chain of triggered steps: 0 when every step passed, 1 when one was refused.
 */
public interface TriggeredTaskListener {
    void onTaskFinished(int result);
}
