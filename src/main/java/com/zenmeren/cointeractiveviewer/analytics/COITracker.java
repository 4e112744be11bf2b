/*
 * Owns one tracker manager, made with the tracker, and hands it to callers.
 */
package com.zenmeren.cointeractiveviewer.analytics;

/** The app's analytics entry point. */
public class COITracker {

    private final COITrackerManager trackerManager = new COITrackerManager();

    public COITrackerManager getTrackerManager() {
        return trackerManager;
    }
}
