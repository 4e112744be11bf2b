/*
 * Holds the outcome of resolving a share token. It is built either from a plain message when the
 * HTTP call fails, or from the attributes of the result element the CDS returns.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

import org.w3c.dom.Element;

/**
 * The CDS answer to a share token: the application id and URLs, or an error message.
 */
public class CDSResolveApplicationResult {

    private boolean success;
    private String errorMessage;
    private String applicationId;
    private String applicationManagerUrl;
    private String cdsConfigUrl;

    /**
     * Error-only form: success stays false, and the id and both URLs stay null.
     */
    CDSResolveApplicationResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** From the result element the CDS answers. */
    CDSResolveApplicationResult(Element result) {
        // Success holds only when the code attribute is exactly "OK"; any other or missing code is
        // a failure.
        success = "OK".equals(result.getAttribute("code"));
        // The message is read whatever the code, so a successful result may also carry one.
        errorMessage = result.getAttribute("message");
        applicationId = result.getAttribute("applicationId");
        applicationManagerUrl = result.getAttribute("applicationManagerUrl");
        cdsConfigUrl = result.getAttribute("cdsConfigUrl");
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationManagerUrl() {
        return applicationManagerUrl;
    }

    public String getCdsConfigUrl() {
        return cdsConfigUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
