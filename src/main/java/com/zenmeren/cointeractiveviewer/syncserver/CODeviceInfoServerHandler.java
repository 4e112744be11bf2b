/*
 * Answers a sync-server HTTP request with an XML description of this device, without reading
 * anything from the request. SimpleXMLSerializer writes a result element with code SUCCESS
 * wrapping one deviceInfo element of attributes into a StringWriter. That text becomes a NanoHTTPD
 * response typed as application/xml.
 */
package com.zenmeren.cointeractiveviewer.syncserver;

import android.os.Build;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import fi.iki.elonen.NanoHTTPD;

import java.io.StringWriter;

public class CODeviceInfoServerHandler extends COInteractiveBaseSyncServiceRequestHandler {

	// XML Nodes
	public static final String NODE_DEVICE_INFO = "deviceInfo";

	// XML Attributes
	public static final String ATTR_DEVICE_MODEL = "model";
	public static final String ATTR_DEVICE_NAME = "name";
	public static final String ATTR_DEVICE_LOCALIZED_MODEL = "localizedModel";
	public static final String ATTR_DEVICE_SYSTEM_NAME = "systemName";
	public static final String ATTR_DEVICE_SYSTEM_VERSION = "systemVersion";
	public static final String ATTR_PLATFORM = "platform";
	public static final String ATTR_DEVICE_ID = "deviceId";

	@Override
	public NanoHTTPD.Response handleRequest(NanoHTTPD.IHTTPSession session) {

		StringWriter stringWriter = new StringWriter();
		SimpleXMLSerializer serializer = new SimpleXMLSerializer(stringWriter);
		serializer.startDocument("UTF-8");
		serializer.startNode("result");
		serializer.addAttribute("code", "SUCCESS");
		serializer.startNode(NODE_DEVICE_INFO);
		serializer.addAttribute(ATTR_DEVICE_MODEL, Build.MODEL);
		// Falls back to the hardware model when no device name is cached, so the name attribute is
		// always written.
		if (COInteractiveViewerApplicationCache.getInstance().getDeviceName() != null) {
			serializer.addAttribute(ATTR_DEVICE_NAME, COInteractiveViewerApplicationCache.getInstance().getDeviceName());
		} else {
			serializer.addAttribute(ATTR_DEVICE_NAME, Build.MODEL);
		}
		// The systemVersion attribute carries the application's version string from
		// getApplicationVersion.
		serializer.addAttribute(ATTR_DEVICE_SYSTEM_VERSION, COInteractiveViewerApplication.getInstance()
				.getApplicationVersion());
		serializer.addAttribute(ATTR_PLATFORM, "android");
		serializer.addAttribute(ATTR_DEVICE_ID, COInteractiveViewerApplication.getInstance().getUniqueDeviceId());
		// The two closes end deviceInfo and then result, matching the two opens, and endDocument
		// runs before the writer is read so the XML is complete.
		serializer.closeNode();
		serializer.closeNode();
		serializer.endDocument();
		NanoHTTPD.Response response = new NanoHTTPD.Response(stringWriter.toString());
		response.setMimeType("application/xml");
		// Sets the MIME type and also adds an explicit Content-type header naming the same type.
		response.addHeader("Content-type", "application/xml");
		return response;
	}
}
