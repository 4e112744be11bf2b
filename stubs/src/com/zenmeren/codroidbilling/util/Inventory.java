package com.zenmeren.codroidbilling.util;

public class Inventory {

    public Purchase getPurchase(String text) {
        return null;
    }

    public SkuDetails getSkuDetails(String text) {
        return null;
    }
}
