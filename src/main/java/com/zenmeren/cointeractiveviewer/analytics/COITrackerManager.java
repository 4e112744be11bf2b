package com.zenmeren.cointeractiveviewer.analytics;

public class COITrackerManager {

    public void trackEvent(String text, String text2, String text3) {
    }

    public void trackScreen(String text) {
    }
}
