package com.lanrato.riversdk.core.purchase.model;

import android.os.Bundle;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One purchase as the game asks for it (role, server, product, the game's order), with the account
 * that buys and the store it goes through. Kept under the game's own bundle keys.
 */
public class PurchaseInfo implements Serializable {

    private final HashMap<String, String> fields = new HashMap<>();
    private final PlatformInfo.Platform platform;

    public PurchaseInfo(Map<String, String> fields, PlatformInfo.Platform platform) {
        this.fields.putAll(fields);
        this.platform = platform;
    }

    /**
     * The game's purchase bundle (roleId, roleName, roleLevel, serverId, productId, cpOrderId,
     * cpProductId ...) for the given account.
     */
    public static PurchaseInfo fromBundle(Bundle bundle, String userId, String loginAccount, PlatformInfo.Platform platform) {
        Map<String, String> fields = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            fields.put(key, value == null ? null : String.valueOf(value));
        }
        fields.put("userId", userId);
        fields.put("loginAccount", loginAccount);
        return new PurchaseInfo(fields, platform);
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public String getUserId() {
        return fields.get("userId");
    }

    public String getLoginAccount() {
        return fields.get("loginAccount");
    }

    public String getServerId() {
        return fields.get("serverId");
    }

    public String getRoleId() {
        return fields.get("roleId");
    }

    public String getRoleName() {
        return fields.get("roleName");
    }

    public String getRoleLevel() {
        return fields.get("roleLevel");
    }

    public String getProductId() {
        return fields.get("productId");
    }

    public String getProductDesc() {
        return fields.get("productDesc");
    }

    public String getCpOrderId() {
        return fields.get("cpOrderId");
    }

    public String getCpProductId() {
        return fields.get("cpProductId");
    }

    public String getRemark() {
        return fields.get("remark");
    }

    public String getTagCurrency() {
        return fields.get("tagCurrency");
    }

    public String getTagMoney() {
        return fields.get("tagMoney");
    }

    /**
     * "1" for a reward purchase, as the server takes it.
     */
    public String isReward() {
        return fields.get("isReward");
    }

    public String getChannelSource() {
        return fields.get("channelSource");
    }

    public void setChannelSource(String channelSource) {
        fields.put("channelSource", channelSource);
    }

    @Override
    public String toString() {
        return "PurchaseInfo{" + platform + ", " + fields + "}";
    }
}
