package com.zenmeren.cointeractiveviewer;

public class COInteractiveViewerApplicationCache {

    public String getCurrentPasswordForLibraryId(String text) {
        return null;
    }

    public String getCurrentUsernameForLibraryId(String text) {
        return null;
    }

    public String getDeviceName() {
        return null;
    }

    public static COInteractiveViewerApplicationCache getInstance() {
        return null;
    }

    public boolean isLegalInfoAccepted() {
        return false;
    }

    public void setAutoStartSyncServer(boolean flag) {
    }

    public void setCurrentPasswordForLibraryId(String text, String text2) {
    }

    public void setCurrentUsernameForLibraryId(String text, String text2) {
    }

    public void setDeviceName(String text) {
    }

    public void setLegalInfoAccepted(boolean flag) {
    }
}
