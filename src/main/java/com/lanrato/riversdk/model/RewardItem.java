/*
 * One reward entry read from a JSON object by fixed upper-case keys. optInt gives 0 for a missing
 * or non-numeric value and optString gives an empty string, so a missing REWARD_STATE reads as
 * RewardState.UNAVAILABLE. Only the state can be changed after construction.
 */
package com.lanrato.riversdk.model;

import org.json.JSONObject;

/**
 * 奖励项
 *
 */
public class RewardItem {

    public final class RewardState {
        /**
         * 不可领
         */
        public static final int UNAVAILABLE = 0;
        /**
         * 可领
         */
        public static final int AVAILABLE = 1;
        /**
         * 已领
         */
        public static final int RECEIVED = 2;
    }

    private int id;
    private String name;
    private int targetCount;
    private int rewardState;
    private String rewardText;

    public RewardItem(JSONObject jSONObject) {
        this.id = jSONObject.optInt("ID");
        this.name = jSONObject.optString("NAME");
        this.targetCount = jSONObject.optInt("TARGET");
        this.rewardState = jSONObject.optInt("REWARD_STATE");
        // The display text comes from the server as is; setRewardState does not update it, so
        // after setRewardState(RECEIVED) the text may still describe the old state.
        this.rewardText = jSONObject.optString("REWARD_STATE_DISPLAY");
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    public String getName() {
        return this.name;
    }

    public int getRewardState() {
        return this.rewardState;
    }

    public String getRewardText() {
        return this.rewardText;
    }

    public int getTargetCount() {
        return this.targetCount;
    }

    public String toString() {
        return "RewardItem{id=" + this.id + ", name='" + this.name + "', targetCount=" + this.targetCount + ", rewardState=" + this.rewardState + ", rewardText='" + this.rewardText + "'}";
    }

    public int getId() {
        return this.id;
    }
}
