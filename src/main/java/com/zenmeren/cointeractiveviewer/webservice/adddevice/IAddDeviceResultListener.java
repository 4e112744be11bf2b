/*
 * Callbacks for AddDeviceService.addDevice, invoked from its worker thread.
 */
package com.zenmeren.cointeractiveviewer.webservice.adddevice;

public interface IAddDeviceResultListener {

    void errorAddingDevice();

    void deviceAdded();
}
