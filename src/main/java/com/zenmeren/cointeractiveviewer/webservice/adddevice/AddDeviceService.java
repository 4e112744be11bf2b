/*
 * Registers this device with a server by posting one deviceInfo XML element to the given URL on a
 * new thread. The attributes come from the application cache, the application singleton and Build.
 * The reply is parsed as XML, and success needs both HTTP 200 and code="OK" on its root element.
 * The outcome goes to IAddDeviceResultListener.
 */
package com.zenmeren.cointeractiveviewer.webservice.adddevice;

import android.os.Build;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.syncserver.CODeviceInfoServerHandler;
import com.zenmeren.commons.utils.HttpUtils;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.w3c.dom.Element;

/**
 * Links this device to the CDS: posts its deviceInfo element (as the sync server describes the
 * device) to the add-device URL read from a QR code. The listener hears on a background thread.
 */
public class AddDeviceService {

    public AddDeviceService() {
    }

    /**
     * Returns at once; the listener is called later from the worker thread, so a listener that
     * touches views must pass the work to the main thread itself.
     */
    public void addDevice(final String addDeviceUrl, final IAddDeviceResultListener listener) {
        new Thread() {
            public void run() {
                try {
                    // A null cached name falls back to Build.MODEL, so the name attribute is
                    // always sent.
                    String deviceName = COInteractiveViewerApplicationCache.getInstance().getDeviceName();
                    HttpResponse response = HttpUtils.postXMLNode(addDeviceUrl, CODeviceInfoServerHandler.NODE_DEVICE_INFO,
                            CODeviceInfoServerHandler.ATTR_DEVICE_MODEL, Build.MODEL,
                            CODeviceInfoServerHandler.ATTR_DEVICE_NAME, deviceName != null ? deviceName : Build.MODEL,
                            CODeviceInfoServerHandler.ATTR_DEVICE_SYSTEM_VERSION, COInteractiveViewerApplication.getInstance().getApplicationVersion(),
                            CODeviceInfoServerHandler.ATTR_PLATFORM, "android",
                            CODeviceInfoServerHandler.ATTR_DEVICE_ID, COInteractiveViewerApplication.getInstance().getUniqueDeviceId());
                    // The body is parsed before the status is checked, so a non-200 reply whose
                    // body is not XML ends in the catch block and then in errorAddingDevice.
                    Element result = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(response.getEntity().getContent()).getDocumentElement();
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && "OK".equals(result.getAttribute("code"))) {
                        listener.deviceAdded();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after an exception, a non-200 status or a code other than "OK"; the
                // success path returns before this line.
                listener.errorAddingDevice();
            }
        }.start();
    }
}
