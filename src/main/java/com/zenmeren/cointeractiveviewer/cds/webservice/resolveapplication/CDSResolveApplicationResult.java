package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

public class CDSResolveApplicationResult {

    public String getApplicationId() {
        return null;
    }

    public String getApplicationManagerUrl() {
        return null;
    }

    public String getCdsConfigUrl() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public boolean isSuccess() {
        return false;
    }
}
