package com.zenmeren.codroidbilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.List;

public class IabHelper {

    public IabHelper(Context context, String text) {
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener onConsumeFinishedListener) {
    }

    public void handleActivityResult(int value, int value2, Intent intent) {
    }

    public void launchPurchaseFlow(Activity activity, String text, int value, IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener, String text2) {
    }

    public void queryInventoryAsync(boolean flag, List<String> list, IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener onIabSetupFinishedListener) {
    }

    public interface OnConsumeFinishedListener {
    }

    public interface OnIabPurchaseFinishedListener {

        void onIabPurchaseFinished(IabResult iabResult, Purchase purchase);
    }

    public interface OnIabSetupFinishedListener {

        void onIabSetupFinished(IabResult iabResult);
    }

    public interface QueryInventoryFinishedListener {

        void onQueryInventoryFinished(IabResult iabResult, Inventory inventory);
    }
}
