package com.zenmeren.cointeractiveviewer.analytics;

public class COITracker {

    public COITrackerManager getTrackerManager() {
        return null;
    }
}
