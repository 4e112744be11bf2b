// Stand-in for the AppsFlyer analytics SDK: keeps what it is given and sends nothing.
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {

    static String appsFlyerKey;
    static int trackingCount;

    private AppsFlyerLib() {
    }

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        trackingCount++;
    }
}
