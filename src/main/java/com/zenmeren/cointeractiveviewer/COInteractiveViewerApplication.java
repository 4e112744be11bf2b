/*
 * Holds the viewer's process-wide state: a static reference to itself set in onCreate, lazily
 * built shared objects (the libraries list and the sync server), and getters that read the
 * manifest's application meta-data on every call. Screens reach it through getInstance, which
 * returns null until onCreate has run. At launch it starts the sync server if the cache says so.
 * getLibrariesInfo merges the stored library list with the library described by the manifest, and
 * manageNotificationInOnCreate turns notification extras on an intent into a toast and a
 * navigation. Subclasses supply the start activity and the single-issue download icon.
 */
package com.zenmeren.cointeractiveviewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.analytics.COITracker;
import com.zenmeren.cointeractiveviewer.model.library.LibrariesInfo;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.parser.IInfoLibraryParser;
import com.zenmeren.cointeractiveviewer.parser.sax.library.SAXInfoLibraryParser;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * The viewer's application: its configuration (manifest meta-data under application, read on
 * each call), its data folder and the objects shared by every screen.
 */
public abstract class COInteractiveViewerApplication extends Application {

    /**
     * Set in onCreate. The cache and the font manager reach preferences and assets through it, so
     * they need onCreate to have run first.
     */
    private static COInteractiveViewerApplication instance;

    private final IInfoLibraryParser infoLibraryParser = new SAXInfoLibraryParser();
    private final COITracker coiTracker = new COITracker();
    private LibrariesInfo librariesInfo;
    private Activity currentActivity;
    private COInteractiveSyncServer syncServer;

    public COInteractiveViewerApplication() {
    }

    public static COInteractiveViewerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the cache is read on the next line, because the cache looks up its
        // SharedPreferences through getInstance.
        instance = this;
        if (COInteractiveViewerApplicationCache.getInstance().isAutoStartSyncServer()) {
            try {
                getSyncServer().start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The activity first started by the app. */
    public abstract Class getStartActivityClass();

    /** The drawable shown by the single-issue download screen. */
    public abstract int getSingleIssueAppDownloadIcon();

    private Bundle getMetaData() {
        try {
            // The meta-data is read again on each call rather than kept. A manifest with no
            // meta-data yields an empty Bundle, so every getter below returns null or its false
            // default instead of throwing.
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; the checked exception is wrapped so that no
            // getter has to declare it.
            throw new IllegalStateException(e);
        }
    }

    public String getLaunchMode() {
        return getMetaData().getString(COInteractiveConstants.METADATA_LAUNCH_MODE);
    }

    public String getLaunchModeCustomViewClassName() {
        return getMetaData().getString(COInteractiveConstants.METADATA_CUSTOM_VIEW_CLASS_NAME);
    }

    public String getLegalInfoUrl() {
        return getMetaData().getString("LEGAL_INFO_URL");
    }

    public String getEmmaAppId() {
        return getMetaData().getString("EMMA_APP_ID");
    }

    public String getEmmaSocialKey() {
        return getMetaData().getString("EMMA_SOCIAL_KEY");
    }

    public boolean useCDSForLibraryLoad() {
        // Bundle.getBoolean returns false when the key is absent or holds a value that is not a
        // boolean.
        return getMetaData().getBoolean("USE_CDS", false);
    }

    public String getCDSBaseUrl() {
        return getMetaData().getString("CDS_BASE_URL");
    }

    public boolean usesCDSDefaultUsername() {
        return getMetaData().getBoolean("CDS_USES_DEFAULT_USERNAME", false);
    }

    public boolean isDemoApplication() {
        return getMetaData().getBoolean("DEMO_APPLICATION", false);
    }

    public boolean areEnabledNotifications() {
        return getMetaData().getBoolean("ENABLE_NOTIFICATIONS", false);
    }

    /** The app has no PDF viewer of its own: PDFs go to the system's. */
    public Intent getPDFIntentForFile(File file) {
        return null;
    }

    public File getAppDataDir() {
        // getLibrariesInfo places its libraries-info file in this folder, so overriding this
        // method moves that file too.
        return getFilesDir();
    }

    public IInfoLibraryParser getInfoLibraryParser() {
        return infoLibraryParser;
    }

    /**
     * The libraries known to the app, read from getAppDataDir()/libraries-info; the library of the
     * manifest configuration is added when missing.
     */
    public LibrariesInfo getLibrariesInfo() {
        // The list is built once per process and then cached, so later calls return the same
        // object and every caller sees changes to its list.
        if (librariesInfo == null) {
            librariesInfo = new LibrariesInfo(new File(getAppDataDir(), "libraries-info"));
            try {
                LibraryLoadInfo appLibrary = LibraryLoadInfo.createFromApplicationExtras(this);
                // The manifest's library is inserted at index 0 so that it comes first when the
                // stored file lacks it. If the file already has that id, the stored entry is kept
                // instead.
                if (librariesInfo.getLibraryLoadInfoForLibraryId(appLibrary.getLibraryId()) == null) {
                    librariesInfo.getLibrariesLoadInfo().add(0, appLibrary);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // If the manifest description cannot be read, the stored list is still cached and
                // returned without it. Because the field is now non-null, the insertion is not
                // retried later.
                e.printStackTrace();
            }
        }
        return librariesInfo;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /** The ANDROID_ID, or else a random id generated once and kept in the cache. */
    public String getUniqueDeviceId() {
        // ANDROID_ID comes first. The fallback stays the same across runs because it is stored in
        // SharedPreferences, but it is lost if the app's data is cleared.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            COInteractiveViewerApplicationCache cache = COInteractiveViewerApplicationCache.getInstance();
            // The UUID is generated only when first needed, so later calls return the same stored
            // value.
            if (cache.getDeviceUuid() == null) {
                cache.setDeviceUuid(UUID.randomUUID().toString());
            }
            deviceId = cache.getDeviceUuid();
        }
        return deviceId;
    }

    /** The versionName of the manifest. */
    public String getApplicationVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, this returns null rather than throwing.
            return null;
        }
    }

    public COITracker getCoiTracker() {
        return coiTracker;
    }

    public COInteractiveSyncServer getSyncServer() {
        // The server is created on first use, either by onCreate's auto-start or by a later
        // caller.
        if (syncServer == null) {
            syncServer = new COInteractiveSyncServer();
        }
        return syncServer;
    }

    /**
     * Shows an incoming notification's title and message, opens its URL (type u) in the browser or
     * its issue (type is) as the app's library menu opens it, then clears its extras from the intent.
     */
    public void manageNotificationInOnCreate(Activity activity, Intent intent) {
        String message = intent.getStringExtra("EXTRA_NOTIFICATION_MESSAGE");
        if (message != null) {
            String title = intent.getStringExtra("EXTRA_NOTIFICATION_TITLE");
            // With a title, the toast shows the title on one line and the message below it, for
            // example "Sale" above "New issue". Without a title, only the message is shown.
            Toast.makeText(activity, title != null ? title + "\n" + message : message, Toast.LENGTH_LONG).show();
        }
        String type = intent.getStringExtra("EXTRA_NOTIFICATION_TYPE");
        // The constant comes first in equals, so a missing type (null) matches neither branch and
        // only the extras are cleared.
        if ("u".equals(type)) {
            Intent browserIntent = new Intent(activity, BrowserActivity.class);
            browserIntent.putExtra("EXTRA_URL", intent.getStringExtra("EXTRA_NOTIFICATION_URL"));
            activity.startActivity(browserIntent);
        } else if ("is".equals(type)) {
            try {
                // The library comes from the manifest rather than from the intent; the extras
                // supply only the issue id, which names the catalog to open.
                LibraryMenuActivity.openCatalog(activity, LibraryLoadInfo.createFromApplicationExtras(activity),
                        intent.getStringExtra("EXTRA_NOTIFICATION_ISSUE_ID"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // This runs after either branch, and also when the intent carries no type.
        LibraryOpenUtils.clearNotificationIntentExtras(intent);
    }
}
