package com.zenmeren.cointeractiveviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.zenmeren.cointeractiveviewer.analytics.COITracker;
import com.zenmeren.cointeractiveviewer.model.library.LibrariesInfo;
import com.zenmeren.cointeractiveviewer.parser.IInfoLibraryParser;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;
import java.io.File;

public class COInteractiveViewerApplication extends Application {

    public COInteractiveViewerApplication() {
    }

    public boolean areEnabledNotifications() {
        return false;
    }

    public File getAppDataDir() {
        return null;
    }

    public String getApplicationVersion() {
        return null;
    }

    public String getCDSBaseUrl() {
        return null;
    }

    public COITracker getCoiTracker() {
        return null;
    }

    public String getDeviceId_2() {
        return null;
    }

    public String getEmmaAppId() {
        return null;
    }

    public String getEmmaSocialKey() {
        return null;
    }

    public IInfoLibraryParser getInfoLibraryParser() {
        return null;
    }

    public static COInteractiveViewerApplication getInstance() {
        return null;
    }

    public String getLaunchMode() {
        return null;
    }

    public String getLaunchModeCustomViewClassName() {
        return null;
    }

    public String getLegalInfoUrl() {
        return null;
    }

    public LibrariesInfo getLibrariesInfo() {
        return null;
    }

    public Intent getPDFIntentForFile(File file) {
        return null;
    }

    public COInteractiveSyncServer getSyncServer() {
        return null;
    }

    public boolean isDemoApplication() {
        return false;
    }

    public void manageNotificationInOnCreate(Activity activity, Intent intent) {
    }

    public void setCurrentActivity(Activity activity) {
    }

    public boolean useCDSForLibraryLoad() {
        return false;
    }

    public boolean usesCDSDefaultUsername() {
        return false;
    }

    public Class getStartActivityClass() {
        return null;
    }

    public int getSingleIssueAppDownloadIcon() {
        return 0;
    }
}
