package com.zenmeren.cointeractiveviewer.model.library;

import com.zenmeren.codroidbilling.util.Purchase;
import com.zenmeren.codroidbilling.util.SkuDetails;

public class LibrarySubscription {

    public String getSku() {
        return null;
    }

    public void setPurchase(Purchase purchase) {
    }

    public void setSkuDetails(SkuDetails skuDetails) {
    }
}
