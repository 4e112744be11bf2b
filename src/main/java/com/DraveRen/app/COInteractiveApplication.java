/*
 * Subclasses the viewer application so that the shared viewer code starts at SplashActivity and
 * uses this app's own single-issue download icon.
 */
package com.DraveRen.app;

import com.DraveRen.app.activities.SplashActivity;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;

public class COInteractiveApplication extends COInteractiveViewerApplication {
    @Override
    public Class getStartActivityClass() {
        return SplashActivity.class;
    }

    @Override
    public int getSingleIssueAppDownloadIcon() {
        return R.drawable.single_issue_app_icon;
    }
}
