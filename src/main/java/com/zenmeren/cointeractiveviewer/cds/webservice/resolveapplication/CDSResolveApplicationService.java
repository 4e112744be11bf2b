/*
 * Posts an XML request carrying the share token to the resolve path under the application's CDS
 * base URL. A non-200 status becomes an error result holding the status line. Otherwise the body
 * is parsed as XML and its root element is read into the result.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.commons.utils.HttpUtils;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;

/**
 * Asks the CDS (the application's CDS base URL) which application a share token stands for.
 */
public class CDSResolveApplicationService {

    public static final String RESOLVE_APPLICATION_PATH = "coicds-resolve-application";

    public CDSResolveApplicationService() {
    }

    public CDSResolveApplicationResult resolveApplication(String shareToken) throws Exception {
        // The base URL and path are joined with a single slash.
        HttpResponse response = HttpUtils.postXMLNode(String.format("%s/%s", COInteractiveViewerApplication.getInstance().getCDSBaseUrl(),
                RESOLVE_APPLICATION_PATH), "request", "shareToken", shareToken);
        // A 200 only means the body is parsed; whether the token resolved is decided by the code
        // attribute.
        if (response.getStatusLine().getStatusCode() != 200) {
            return new CDSResolveApplicationResult(response.getStatusLine().toString());
        }
        // Unreadable XML throws to the caller.
        return new CDSResolveApplicationResult(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(response.getEntity().getContent()).getDocumentElement());
    }
}
