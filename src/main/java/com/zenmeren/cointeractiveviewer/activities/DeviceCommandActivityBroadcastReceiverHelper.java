/*
 * Bridges the sync server to the screen in front. The server's open-catalog action reaches this
 * receiver through LocalBroadcastManager. The receiver looks the library id up in the
 * application's libraries list, then opens the catalog from the wrapped activity. Registration is
 * explicit, so a screen must pair registerForDeviceCommands with unregisterForDeviceCommands in
 * its own lifecycle.
 */
package com.zenmeren.cointeractiveviewer.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.activities.library.LibraryMenuActivity;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.syncserver.COInteractiveSyncServer;

/**
 * While registered, opens from its activity the catalog named by the sync server's open-catalog
 * command (library id, catalog id), as a tap in the library's menu opens it.
 */
public class DeviceCommandActivityBroadcastReceiverHelper {

    private final Activity activity;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id, or one not in the list, gives null, and the command is then ignored.
            LibraryLoadInfo info = COInteractiveViewerApplication.getInstance().getLibrariesInfo()
                    .getLibraryLoadInfoForLibraryId(intent.getStringExtra("LIBRARY_ID"));
            if (info != null) {
                LibraryMenuActivity.openCatalog(activity, info, intent.getStringExtra("CATALOG_ID"));
            }
        }
    };

    public DeviceCommandActivityBroadcastReceiverHelper(Activity activity) {
        this.activity = activity;
    }

    public void registerForDeviceCommands() {
        // Local broadcasts stay inside the app's process, so only in-app senders reach this
        // receiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(COInteractiveSyncServer.ACTION_OPEN_CATALOG));
    }

    public void unregisterForDeviceCommands() {
        // This must be given the same receiver instance that was registered, which is why the
        // receiver is a final field.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
