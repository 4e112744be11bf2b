package com.zenmeren.cointeractiveviewer.webservice.adddevice;

public class AddDeviceService {

    public AddDeviceService() {
    }

    public void addDevice(String text, IAddDeviceResultListener iAddDeviceResultListener) {
    }
}
