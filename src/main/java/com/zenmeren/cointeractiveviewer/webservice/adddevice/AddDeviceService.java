package com.zenmeren.cointeractiveviewer.webservice.adddevice;

import android.os.Build;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.syncserver.CODeviceInfoServerHandler;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;

/**
 * Links this device to the CDS: posts its deviceInfo element (as the sync server describes the
 * device) to the add-device URL read from a QR code. The listener hears on a background thread.
 */
public class AddDeviceService {

    public AddDeviceService() {
    }

    public void addDevice(final String addDeviceUrl, final IAddDeviceResultListener listener) {
        new Thread() {
            public void run() {
                try {
                    HttpPost post = new HttpPost(addDeviceUrl);
                    post.setEntity(new StringEntity(createDeviceInfoXML(), "UTF-8"));
                    HttpResponse response = new DefaultHttpClient().execute(post);
                    Element result = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(response.getEntity().getContent()).getDocumentElement();
                    if (response.getStatusLine().getStatusCode() == 200 && "OK".equals(result.getAttribute("code"))) {
                        listener.deviceAdded();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.errorAddingDevice();
            }
        }.start();
    }

    private String createDeviceInfoXML() {
        String deviceName = COInteractiveViewerApplicationCache.getInstance().getDeviceName();
        StringWriter w = new StringWriter();
        SimpleXMLSerializer s = new SimpleXMLSerializer(w);
        s.startDocument("UTF-8");
        s.startNode(CODeviceInfoServerHandler.NODE_DEVICE_INFO);
        s.addAttribute(CODeviceInfoServerHandler.ATTR_DEVICE_MODEL, Build.MODEL);
        s.addAttribute(CODeviceInfoServerHandler.ATTR_DEVICE_NAME, deviceName != null ? deviceName : Build.MODEL);
        s.addAttribute(CODeviceInfoServerHandler.ATTR_DEVICE_SYSTEM_VERSION, COInteractiveViewerApplication.getInstance().getApplicationVersion());
        s.addAttribute(CODeviceInfoServerHandler.ATTR_PLATFORM, "android");
        s.addAttribute(CODeviceInfoServerHandler.ATTR_DEVICE_ID, COInteractiveViewerApplication.getInstance().getDeviceId_2());
        s.closeNode();
        s.endDocument();
        return w.toString();
    }
}
