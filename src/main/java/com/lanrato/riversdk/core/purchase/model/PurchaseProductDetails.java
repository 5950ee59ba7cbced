/*
 * Holds one product's store details as immutable strings and serialises all six into a JSON object
 * for the game. Only productId, currencyCode and priceMicros have getters.
 */
package com.lanrato.riversdk.core.purchase.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store's details of one product, in the fields the game reads (productId, title, description,
 * price, currencyCode, priceMicros).
 */
public class PurchaseProductDetails {

    private final String productId;
    private final String title;
    private final String description;
    private final String price;
    private final String currencyCode;
    private final String priceMicros;

    public PurchaseProductDetails(String productId, String title, String description, String price,
                                  String currencyCode, String priceMicros) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currencyCode = currencyCode;
        this.priceMicros = priceMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public String toJson() {
        try {
            // A null field is dropped from the object rather than written as null, because put
            // with a null value removes the key. The "{}" fallback is returned only if a put
            // throws.
            return new JSONObject().put("productId", productId).put("title", title)
                    .put("description", description).put("price", price)
                    .put("currencyCode", currencyCode).put("priceMicros", priceMicros).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
