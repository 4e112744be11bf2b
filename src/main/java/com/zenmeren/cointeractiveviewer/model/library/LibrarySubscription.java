/*
 * Mutable holder with three fields that start null and change only through their setters.
 * SAXLibraryDelegate fills the sku while the library XML is parsed; purchase and skuDetails stay
 * null until something sets them.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import com.zenmeren.codroidbilling.util.Purchase;
import com.zenmeren.codroidbilling.util.SkuDetails;

/** A subscription offered by a library (its androidSubscription element). */
public class LibrarySubscription {

    /**
     * Trimmed text of the sku element that follows this subscription's androidSubscription start.
     */
    private String sku;
    private Purchase purchase;
    private SkuDetails skuDetails;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
