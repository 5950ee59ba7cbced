package com.lanrato.riversdk.tcacheck;

import android.content.Context;

import com.lanrato.riversdk.callback.ResultCallback;
import com.lanrato.riversdk.core.tca.model.Trigger;

import java.util.Map;

/**
 * Asks whether a trigger whose rule matched may run its action now (the condition of the TCA).
 */
public interface TcaChecker {

    void check(Context context, Trigger trigger, Map<String, String> params, ResultCallback<Trigger> callback);
}
