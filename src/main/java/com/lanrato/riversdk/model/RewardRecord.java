/*
 * One entry of a player's reward history, read from a JSON object by fixed upper-case keys.
 * Missing keys give empty strings and a rewardType of 0. Every field can be replaced through its
 * setter after parsing.
 */
package com.lanrato.riversdk.model;

import org.json.JSONObject;

/**
 * 玩家奖励记录item
 */
public class RewardRecord {

    /**
     * Kept as the raw string from the server; it is never parsed as a date.
     */
    private String date;
    private String name;
    private String rewardTypeDisplay;
    private String stateDisplay;
    private int rewardType;

    public RewardRecord(JSONObject jSONObject) {
        this.date = jSONObject.optString("DATE");
        this.name = jSONObject.optString("NAME");
        this.rewardTypeDisplay = jSONObject.optString("REWARD_TYPE_DISPLAY");
        this.stateDisplay = jSONObject.optString("STATE_DISPLAY");
        // The numeric type and REWARD_TYPE_DISPLAY are read separately; setting one setter does
        // not change the other.
        this.rewardType = jSONObject.optInt("REWARD_TYPE");
    }

    public String getDate() {
        return this.date;
    }

    public String getName() {
        return this.name;
    }

    public void setRewardTypeDisplay(String rewardTypeDisplay) {
        this.rewardTypeDisplay = rewardTypeDisplay;
    }

    public String getRewardTypeDisplay() {
        return this.rewardTypeDisplay;
    }

    public String getStateDisplay() {
        return this.stateDisplay;
    }

    public String toString() {
        return "RewardRecordItem{date='" + this.date + "', name='" + this.name + "', rewardTypeDisplay='" + this.rewardTypeDisplay + "', stateDisplay='" + this.stateDisplay + "', rewardType=" + this.rewardType + "}";
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRewardType() {
        return this.rewardType;
    }

    public void setStateDisplay(String stateDisplay) {
        this.stateDisplay = stateDisplay;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }
}
