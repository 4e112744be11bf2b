package com.zenmeren.cointeractiveviewer.webservice.checkavailability;

public class COICheckAvailabilityResult {

    public String getCode() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public Integer getLimitPublications() {
        return null;
    }

    public COICheckAvailabilityResultStatusType getStatus() {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }
}
