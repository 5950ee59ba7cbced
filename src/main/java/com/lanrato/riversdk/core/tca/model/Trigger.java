package com.lanrato.riversdk.core.tca.model;

import org.json.JSONObject;

/**
 * A server rule of the TCA (trigger, condition, action): when the game or the SDK tracks the event
 * eventType/eventName (and eventValue, when the rule names one), the action named by actionName runs
 * with this trigger; tcaActionId tells the action which of its configs to use.
 */
public class Trigger {

    private String eventType;
    private String eventName;
    private String eventValue;
    private int tcaActionId;
    private String actionName;

    public Trigger(String eventType, String eventName, String eventValue) {
        this.eventType = eventType;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    /** A rule of the "tca" list of the sdkInit replies. */
    public static Trigger fromJson(JSONObject jo) {
        Trigger trigger = new Trigger(jo.optString("eventType"), jo.optString("eventName"), jo.optString("eventValue"));
        trigger.tcaActionId = jo.optInt("tcaActionId");
        trigger.actionName = jo.optString("action");
        return trigger;
    }

    /** True when the tracked event meets this rule; an empty type or value in the rule matches any. */
    public boolean matches(Trigger event) {
        return eventName.equals(event.eventName)
                && (eventType.isEmpty() || eventType.equals(event.eventType))
                && (eventValue.isEmpty() || eventValue.equals(event.eventValue));
    }

    /** The tracked event with this rule's action id. */
    public Trigger withEvent(Trigger event) {
        Trigger fired = new Trigger(event.eventType, event.eventName, event.eventValue);
        fired.tcaActionId = tcaActionId;
        fired.actionName = actionName;
        return fired;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public int getTcaActionId() {
        return tcaActionId;
    }

    public String getActionName() {
        return actionName;
    }
}
