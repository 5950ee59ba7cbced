/*
 * Pairs the server order info with the store purchase data for one order to resupply, and defines
 * equality so that the same purchase is recognised through either order id.
 */
package com.lanrato.riversdk.purchase.resupply;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

/**
 * 补单信息
 */
public class ResupplyInfo {
    //服务端订单信息
    private OrderInfo orderInfo;
    //包含在线验证的订单信息
    private StorePurchaseData storePurchaseData;


    public ResupplyInfo(){

    }

    public ResupplyInfo(OrderInfo orderInfo, StorePurchaseData storePurchaseData){
        this.orderInfo = orderInfo;
        this.storePurchaseData = storePurchaseData;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public StorePurchaseData getStorePurchaseData() {
        return storePurchaseData;
    }

    public void setStorePurchaseData(StorePurchaseData storePurchaseData) {
        this.storePurchaseData = storePurchaseData;
    }

    @Override
    public boolean equals(Object obj) {
        // An object of another type is compared with Object identity, which is false because it
        // cannot be this instance.
        if (!(obj instanceof ResupplyInfo)) {
            return super.equals(obj);
        }
        ResupplyInfo info = (ResupplyInfo) obj;
        //先判断服务端订单号
        if (info.getStorePurchaseData() != null && this.storePurchaseData != null) {
            // A shared store order id makes the entries equal; this check runs only when both
            // sides have store purchase data.
            if (this.storePurchaseData.getOrderId().equals(info.getStorePurchaseData().getOrderId())) {
                return true;
            }
        }
        //再判断SDK 订单号
        if (info.getOrderInfo() != null && this.orderInfo != null) {
            // Otherwise a shared SDK order id also makes them equal, so an entry known only by its
            // SDK order can match one that also carries store data.
            if (this.orderInfo.getOrderId().equals(info.getOrderInfo().getOrderId())) {
                return true;
            }
        }
        // Reached when neither check found a shared id, including when a side lacks the data for
        // both checks.
        return false;
    }

    /**
     * Entries may be equal through either order id, so every entry shares one hash code.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "ResupplyInfo{\n"+
                "orderInfo=" + orderInfo +
                ",\nstorePurchaseData=" + storePurchaseData +
                "\n}";
    }
}
