/*
 * Posts a request element that carries the applicationId to the check-availability path under the
 * CDS base URL. It then turns the reply into a COICheckAvailabilityResult on the calling thread.
 */
package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.commons.utils.HttpUtils;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;

/**
 * Asks the CDS (the application's CDS base URL) whether an application is available.
 */
public class COICheckAvailabilityService {

    public static final String CHECK_AVAILABILITY_PATH = "coicds-check-application-availability";

    public COICheckAvailabilityService() {
    }

    /**
     * A non-200 reply gives a result whose error message is the status line, and its body is never
     * read; only a 200 body is parsed as XML. A parse failure is thrown to the caller.
     */
    public COICheckAvailabilityResult checkApplication(String applicationId) throws Exception {
        HttpResponse response = HttpUtils.postXMLNode(String.format("%s/%s", COInteractiveViewerApplication.getInstance().getCDSBaseUrl(),
                CHECK_AVAILABILITY_PATH), "request", "applicationId", applicationId);
        if (response.getStatusLine().getStatusCode() != 200) {
            return new COICheckAvailabilityResult(response.getStatusLine().toString());
        }
        return new COICheckAvailabilityResult(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(response.getEntity().getContent()).getDocumentElement());
    }
}
