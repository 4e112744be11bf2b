package com.zenmeren.cointeractiveviewer.activities;

import android.app.Activity;

public class DeviceCommandActivityBroadcastReceiverHelper {

    public DeviceCommandActivityBroadcastReceiverHelper(Activity activity) {
    }

    public void registerForDeviceCommands() {
    }

    public void unregisterForDeviceCommands() {
    }
}
