package com.zenmeren.cointeractiveviewer.analytics;

import com.zenmeren.commons.utils.LogUtils;

/** Records screens and events in the log (the analytics service itself is not part of the app). */
public class COITrackerManager {

    public void trackEvent(String category, String action, String label) {
        LogUtils.d("Track event " + category + " / " + action + " / " + label);
    }

    public void trackScreen(String screenName) {
        LogUtils.d("Track screen " + screenName);
    }
}
