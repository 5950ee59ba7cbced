/*
 * Holds a purchase waiting to be delivered: the product id plus the store purchase data. Equality
 * and hashing use only the purchase data, so entries for one purchase compare equal whatever
 * product id they carry.
 */
package com.lanrato.riversdk.purchase;

import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Objects;

/**
 * @Description: 用来描述未发放的数据
 */
public class DeliverInfo {
    private String productId;

    private StorePurchaseData purchaseData;

    public DeliverInfo() {
    }

    public String getProductId() {
        return productId;
    }

    public StorePurchaseData getPurchaseData() {
        return purchaseData;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }

        if( ! (o instanceof DeliverInfo)) {
            return false;
        }

        DeliverInfo that = (DeliverInfo) o;

        // productId is ignored, e.g. two infos with the same purchase data but ids "a" and "b" are
        // equal and collapse to one entry in a set.
        return Objects.equals(getPurchaseData(), that.getPurchaseData());

    }

    @Override
    public int hashCode() {
        return Objects.hash(getPurchaseData());
    }

    @Override
    public String toString() {
        // Prints only productId; the purchase data that decides equality is left out.
        return "DeliverInfo{" +
                "productId='" + productId + '\'' +
                '}';
    }

    public DeliverInfo(String productId) {
        this.productId = productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseData(StorePurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
