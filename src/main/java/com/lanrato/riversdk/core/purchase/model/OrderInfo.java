/*
 * Pairs a server order id with a snapshot of the purchase it was made for. The constructor copies
 * several entries of a PurchaseInfo into one string map: product, game order, remark, reward flag,
 * channel source, server, role and account. The setters later rewrite the server, role and account
 * entries in that same map. toPurchaseInfo rebuilds a PurchaseInfo from the current map and the
 * saved platform.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An order the server gave out (`<store>/submit`) with the purchase it is for; kept until the
 * server confirms its delivery. The user and role may be filled in later (resupply).
 */
public class OrderInfo implements Serializable {

    private final String orderId;
    private final PlatformInfo.Platform platform;
    /**
     * One map backs every getter, setter and toPurchaseInfo. A null value from the purchase is
     * kept as a null entry, which HashMap allows, so the matching getter returns null.
     */
    private final HashMap<String, String> fields = new HashMap<>();

    public OrderInfo(String orderId, PurchaseInfo purchaseInfo) {
        this.orderId = orderId;
        this.platform = purchaseInfo.getPlatform();
        fields.put("productId", purchaseInfo.getProductId());
        fields.put("cpOrderId", purchaseInfo.getCpOrderId());
        fields.put("cpProductId", purchaseInfo.getCpProductId());
        fields.put("remark", purchaseInfo.getRemark());
        fields.put("isReward", purchaseInfo.isReward());
        fields.put("channelSource", purchaseInfo.getChannelSource());
        setServerId(purchaseInfo.getServerId());
        setRoleId(purchaseInfo.getRoleId());
        setRoleName(purchaseInfo.getRoleName());
        setRoleLevel(purchaseInfo.getRoleLevel());
        setUserId(purchaseInfo.getUserId());
        setLoginAccount(purchaseInfo.getLoginAccount());
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The purchase this order is for, with the user and role it holds now.
     */
    public PurchaseInfo toPurchaseInfo() {
        // The new PurchaseInfo carries every entry as it stands now, so a role set after
        // construction shows up in it. Fields the constructor never copied, such as productDesc,
        // tagCurrency and tagMoney, come back null.
        Map<String, String> purchase = new HashMap<>(fields);
        return new PurchaseInfo(purchase, platform);
    }

    public String getServerId() {
        return fields.get("serverId");
    }

    public void setServerId(String serverId) {
        fields.put("serverId", serverId);
    }

    public String getRoleName() {
        return fields.get("roleName");
    }

    public void setRoleName(String roleName) {
        fields.put("roleName", roleName);
    }

    public String getRoleId() {
        return fields.get("roleId");
    }

    public void setRoleId(String roleId) {
        fields.put("roleId", roleId);
    }

    public String getRoleLevel() {
        return fields.get("roleLevel");
    }

    public void setRoleLevel(String roleLevel) {
        fields.put("roleLevel", roleLevel);
    }

    public String getUserId() {
        return fields.get("userId");
    }

    public void setUserId(String userId) {
        fields.put("userId", userId);
    }

    public String getLoginAccount() {
        return fields.get("loginAccount");
    }

    public void setLoginAccount(String loginAccount) {
        fields.put("loginAccount", loginAccount);
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", " + platform + ", " + fields + "}";
    }
}
