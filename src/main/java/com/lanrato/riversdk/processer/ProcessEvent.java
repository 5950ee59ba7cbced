package com.lanrato.riversdk.processer;

import com.lanrato.riversdk.processor.TriggeredTaskListener;

/**
 * What a chain of processers works on: where it was triggered and who hears the end.
 */
public class ProcessEvent {

    private final Params info;

    public ProcessEvent(Params info) {
        this.info = info;
    }

    public Params getInfo() {
        return info;
    }

    public static class Params {
        /** 1: before login, 2: before the user center */
        private final int triggerPosition;
        private final TriggeredTaskListener listener;

        public Params(int triggerPosition, TriggeredTaskListener listener) {
            this.triggerPosition = triggerPosition;
            this.listener = listener;
        }

        public int getTriggerPosition() {
            return triggerPosition;
        }

        public TriggeredTaskListener getListener() {
            return listener;
        }
    }
}
