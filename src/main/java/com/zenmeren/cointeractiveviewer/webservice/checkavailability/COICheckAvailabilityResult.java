package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

import org.w3c.dom.Element;

/**
 * The CDS answer on an application's availability. The code is the checksum (MD5) of the only
 * library allowed while updates are blocked.
 */
public class COICheckAvailabilityResult {

    private boolean success;
    private COICheckAvailabilityResultStatusType status;
    private String code;
    private Integer limitPublications;
    private String errorMessage;

    COICheckAvailabilityResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** From the result element the CDS answers; absent attributes stay null. */
    COICheckAvailabilityResult(Element result) {
        success = "OK".equals(result.getAttribute("code"));
        if (result.hasAttribute("status")) {
            status = COICheckAvailabilityResultStatusType.valueOf(result.getAttribute("status"));
        }
        if (result.hasAttribute("checksum")) {
            code = result.getAttribute("checksum");
        }
        if (result.hasAttribute("limitPublications")) {
            limitPublications = Integer.valueOf(result.getAttribute("limitPublications"));
        }
        if (result.hasAttribute("message")) {
            errorMessage = result.getAttribute("message");
        }
    }

    public String getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getLimitPublications() {
        return limitPublications;
    }

    public COICheckAvailabilityResultStatusType getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }
}
