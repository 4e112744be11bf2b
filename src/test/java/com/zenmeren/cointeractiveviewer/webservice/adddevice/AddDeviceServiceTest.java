/*
 * Runs a local CDS server from the test data and checks that AddDeviceService reports success for
 * a known add-device token and an error for an unknown one.
 */
package com.zenmeren.cointeractiveviewer.webservice.adddevice;

import static org.junit.Assert.assertEquals;

import cdsserver.CDSServer;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceServiceTest {

    @Test
    public void knownTokenLinksTheDeviceUnknownOneFails() throws Exception {
        CDSServer server = new CDSServer(new File(getClass().getResource("/cds-data").toURI()), 0);
        try {
            // LINK-1 is expected to be listed as an addDevice token in the data folder's
            // cds.properties.
            assertEquals("added", addDevice(server.getBaseUrl() + "/add-device/LINK-1"));
            assertEquals("error", addDevice(server.getBaseUrl() + "/add-device/UNKNOWN"));
        } finally {
            server.stop();
        }
    }

    /**
     * The listener may be called on another thread, so its answer is passed through a queue; poll
     * gives null after 10 seconds, which then fails the caller's assertEquals.
     */
    private String addDevice(String qrContents) throws InterruptedException {
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        new AddDeviceService().addDevice(qrContents, new IAddDeviceResultListener() {
            public void errorAddingDevice() {
                heard.add("error");
            }

            public void deviceAdded() {
                heard.add("added");
            }
        });
        return heard.poll(10, TimeUnit.SECONDS);
    }
}
