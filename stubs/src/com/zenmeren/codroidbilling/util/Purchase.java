// Stand-in for the Google Play billing helper: a purchase read from its JSON purchase data.
package com.zenmeren.codroidbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String sku;

    /** itemType is "inapp" or "subs"; productId in the JSON is the sku. */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
