package com.zenmeren.cointeractiveviewer.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;
import com.zenmeren.cointeractiveviewer.utils.LibraryOpenUtils;

/**
 * While registered, opens from its activity the catalog named by the sync server's open-catalog
 * command (library id, catalog id).
 */
public class DeviceCommandActivityBroadcastReceiverHelper {

    private final Activity activity;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LibraryLoadInfo info = COInteractiveViewerApplication.getInstance().getLibrariesInfo()
                    .getLibraryLoadInfoForLibraryId(intent.getStringExtra("LIBRARY_ID"));
            LibraryCatalog catalog = info == null || info.getCachedLibrary() == null ? null
                    : info.getCachedLibrary().getCatalogWithId(intent.getStringExtra("CATALOG_ID"));
            if (catalog != null) {
                LibraryOpenUtils.openCatalog(activity, catalog, false, null);
            }
        }
    };

    public DeviceCommandActivityBroadcastReceiverHelper(Activity activity) {
        this.activity = activity;
    }

    public void registerForDeviceCommands() {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(COInteractiveSyncServer.ACTION_OPEN_CATALOG));
    }

    public void unregisterForDeviceCommands() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
